package com.quarelix.client;

import com.quarelix.network.ServerDataPayload;

/**
 * Verarbeitet eingehende Serverdaten auf der Client-Seite und führt
 * anschließend die Warnungsprüfung aus.
 */
public final class ClientPacketHandler {

    private ClientPacketHandler() {
    }

    public static void handleServerData(ServerDataPayload message) {
        // update must run first because check reads ClientData. The reverse order would judge the
        // previous packet's values.
        ClientData.update(message.tps(), message.ramPercent(), message.cpuPercent());
        AlertManager.check();
    }
}
