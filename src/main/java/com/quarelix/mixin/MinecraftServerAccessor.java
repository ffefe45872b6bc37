/*
 * Mixin accessor that exposes a private long array of MinecraftServer; callers cast the server to
 * this interface.
 */
package com.quarelix.mixin;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MinecraftServer.class)
public interface MinecraftServerAccessor {
    @Accessor("field_47136") // tick times array
    long[] getTickTimes();
}
