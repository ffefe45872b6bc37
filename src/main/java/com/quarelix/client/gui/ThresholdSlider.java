package com.quarelix.client.gui;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Schieberegler für einen Schwellenwert zwischen min und max. Die Beschriftung zeigt den Wert im
 * angegebenen Format mit Einheit, z. B. "Max. RAM: 90%".
 */
public class ThresholdSlider extends AbstractSliderButton {

    private final String label;
    private final double min;
    private final double max;
    private final String suffix;
    private final String format;

    public ThresholdSlider(int x, int y, int width, int height, String label, double min, double max,
                           double initial, String suffix, String format) {
        super(x, y, width, height, Component.m_237113_(label), (Mth.m_14008_(initial, min, max) - min) / (max - min));
        this.label = label;
        this.min = min;
        this.max = max;
        this.suffix = suffix;
        this.format = format;
        m_5695_();
    }

    /** Der eingestellte Wert im Bereich min..max. */
    public double getDoubleValue() {
        return min + f_93577_ * (max - min);
    }

    @Override
    protected void m_5695_() {
        m_93666_(Component.m_237113_(label + ": " + String.format(format, getDoubleValue()) + suffix));
    }

    /** Der Bildschirm liest den Wert erst beim Speichern, daher ist hier nichts zu tun. */
    @Override
    protected void m_5697_() {
    }
}
