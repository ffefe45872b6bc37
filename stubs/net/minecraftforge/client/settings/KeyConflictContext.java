// Stand-in for Forge's KeyConflictContext: IN_GAME keys act only while no screen is open.
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    IN_GAME {
        public boolean isActive() { return Minecraft.m_91087_().f_91080_ == null; }
    }
}
