// Stand-in for Minecraft's AbstractSliderButton (SRG names): a 0..1 value set by clicking along
// the track, with a handle drawn at the value.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    /** value, 0..1 */
    protected double f_93577_;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    /** updateMessage */
    protected abstract void m_5695_();

    /** applyValue */
    protected abstract void m_5697_();

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        double value = Math.max(0.0, Math.min(1.0, (mouseX - (x + 4)) / (width - 8)));
        if (value != f_93577_) {
            f_93577_ = value;
            m_5697_();
        }
        m_5695_();
    }

    @Override
    protected void renderDecoration(GuiGraphics g) {
        int handleX = x + (int) (f_93577_ * (width - 8));
        g.m_280509_(handleX, y, handleX + 8, y + height, 0xFFC8D0DC);
    }
}
