package com.quarelix.client;

/**
 * Art der ausgelösten Warnung.
 */
public enum AlertType {
    /**
     * Each type has its own cooldown timestamp in AlertManager.
     */
    TPS,
    RAM,
    CPU
}
