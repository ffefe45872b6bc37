// Stand-in for Minecraft's AbstractWidget (SRG names): a clickable rectangle with a message.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** setMessage */
    public void m_93666_(Component message) {
        this.message = message;
    }

    /** render: a dark box with the message centred */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(x, y, x + width, y + height, 0xC0202830);
        g.m_280509_(x, y + height - 1, x + width, y + height, 0xFF8090A0);
        renderDecoration(g);
        g.m_280137_(Minecraft.m_91087_().f_91062_, message.getString(), x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }

    protected void renderDecoration(GuiGraphics g) {
    }

    /** mouseClicked */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Any mouse button counts here, and nothing checks active or visible; the game only clicks
        // an active, visible widget with a valid button.
        if (mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) return false;
        m_5716_(mouseX, mouseY);
        return true;
    }

    /** onClick */
    public void m_5716_(double mouseX, double mouseY) {
    }
}
