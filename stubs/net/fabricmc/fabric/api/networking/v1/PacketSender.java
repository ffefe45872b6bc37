// Stand-in for Fabric API's PacketSender; nothing sends through it here.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
