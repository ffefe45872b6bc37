// Stand-in for Minecraft's KeyMapping with Forge's conflict-context constructor (SRG names):
// counts the presses of its key until they are consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraftforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    private final IKeyConflictContext context;
    private final int keyCode;
    private final AtomicInteger clickCount = new AtomicInteger();

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.context = context;
        this.keyCode = keyCode;
    }

    /** A key press reaches the mapping only while its context is active. */
    public void press(int code) {
        if (code == keyCode && context.isActive()) clickCount.incrementAndGet();
    }

    /** consumeClick */
    public boolean m_90859_() {
        return clickCount.getAndUpdate(c -> Math.max(0, c - 1)) > 0;
    }
}
