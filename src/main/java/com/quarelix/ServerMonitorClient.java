package com.quarelix;

import net.fabricmc.api.ClientModInitializer;

/**
 * Client entry point; the client side sets up nothing.
 */
public class ServerMonitorClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
    }
}
