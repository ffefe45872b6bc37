/*
 * Shows a translucent rounded panel with three gauges, three threshold sliders and two HUD
 * buttons. m_7856_ copies the config into sliders and fields, so edits stay local until m_7379_
 * sets each config value and saves the spec. Each frame reads the smoothed ClientData values.
 * While ClientData reports stale data, the gauges show fixed positions and "--".
 */
package com.quarelix.client.gui;

import com.quarelix.client.ClientConfig;
import com.quarelix.client.ClientData;
import com.quarelix.client.HudPosition;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Halbtransparentes, zentriertes Monitor-Fenster für TPS / RAM / CPU.
 */
public class ServerMonitorScreen extends Screen {

    private static final int PANEL_W = 260;
    private static final int PANEL_H = 280;
    private static final int PANEL_RADIUS = 24;
    private static final int GLASS_FILL = 0x8058657A;
    private static final int GLASS_BORDER = 0x66FFFFFF;

    private int panelX;
    private int panelY;

    private ThresholdSlider tpsSlider;
    private ThresholdSlider ramSlider;
    private ThresholdSlider cpuSlider;
    private boolean hudEnabled;
    private HudPosition hudPosition;
    private Button hudToggleButton;
    private Button hudPositionButton;

    public ServerMonitorScreen() {
        super(Component.m_237113_("Server Monitor"));
    }

    @Override
    protected void m_7856_() {
        // Centres the panel but keeps it at least 4 px from the left and top. With f_96544_ = 240,
        // (240 - 280) / 2 = -20, which becomes 4.
        panelX = Math.max(4, (this.f_96543_ - PANEL_W) / 2);
        panelY = Math.max(4, (this.f_96544_ - PANEL_H) / 2);

        // Copies the HUD settings into fields, so button clicks change only this screen's state
        // until m_7379_ writes them back.
        hudEnabled = ClientConfig.HUD_ENABLED.get();
        hudPosition = ClientConfig.HUD_POSITION.get();

        // Sliders are inset 14 px on each side, so sliderW = 260 - 28 = 232.
        int sliderX = panelX + 14;
        int sliderW = PANEL_W - 28;

        // Each slider's range matches the defineInRange bounds of its config value.
        tpsSlider = new ThresholdSlider(sliderX, panelY + 143, sliderW, 18,
            "Min. TPS", 0.0, 20.0, ClientConfig.MIN_TPS.get(), "", "%.1f");
        ramSlider = new ThresholdSlider(sliderX, panelY + 166, sliderW, 18,
            "Max. RAM", 0.0, 100.0, ClientConfig.MAX_RAM.get(), "%", "%.0f");
        cpuSlider = new ThresholdSlider(sliderX, panelY + 189, sliderW, 18,
            "Max. CPU", 0.0, 100.0, ClientConfig.MAX_CPU.get(), "%", "%.0f");

        this.m_142416_(tpsSlider);
        this.m_142416_(ramSlider);
        this.m_142416_(cpuSlider);

        // Two buttons share this row: (232 - 8) / 2 = 112 px each, with an 8 px gap.
        int hudRowY = panelY + 214;
        int hudButtonW = (sliderW - 8) / 2;
        // The label is built from the current field, so the handler flips the field first and then
        // rebuilds the label.
        hudToggleButton = Button.m_253074_(Component.m_237113_(hudToggleLabel()), button -> {
            hudEnabled = !hudEnabled;
            button.m_93666_(Component.m_237113_(hudToggleLabel()));
        }).m_252987_(sliderX, hudRowY, hudButtonW, 18).m_253136_();

        hudPositionButton = Button.m_253074_(Component.m_237113_(hudPositionLabel()), button -> {
            hudPosition = hudPosition.toggle();
            button.m_93666_(Component.m_237113_(hudPositionLabel()));
        }).m_252987_(sliderX + hudButtonW + 8, hudRowY, hudButtonW, 18).m_253136_();

        this.m_142416_(hudToggleButton);
        this.m_142416_(hudPositionButton);

        // This button only calls m_7379_, where every value is written and saved.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Speichern & Schließen"), button -> this.m_7379_())
            .m_252987_(panelX + PANEL_W / 2 - 70, panelY + 240, 140, 18)
            .m_253136_());
    }

    private String hudToggleLabel() {
        return "Dauer-HUD: " + (hudEnabled ? "An" : "Aus");
    }

    private String hudPositionLabel() {
        return "Position: " + hudPosition.displayName();
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Fill, border and gloss are drawn first, so the gauges, text and widgets drawn later sit
        // on top of the glass.
        RenderUtil.fillRoundedRect(guiGraphics, panelX, panelY, PANEL_W, PANEL_H, PANEL_RADIUS, GLASS_FILL);
        RenderUtil.strokeRoundedRect(guiGraphics, panelX, panelY, PANEL_W, PANEL_H, PANEL_RADIUS, GLASS_BORDER);

        // Glanzstreifen oben
        RenderUtil.fillRoundedRect(guiGraphics, panelX + 2, panelY + 2, PANEL_W - 4, 22, PANEL_RADIUS - 4, 0x33FFFFFF);

        guiGraphics.m_280653_(this.f_96547_, Component.m_237113_("§lServerMonitor"), panelX + PANEL_W / 2, panelY + 8, 0xFFFFFFFF);

        int gaugeY = panelY + 85;
        int radius = 28;

        // Staleness is read once per frame so all three gauges agree. When stale, the TPS needle
        // shows 20, the loads show 0, and the text is "--".
        boolean stale = ClientData.isStale();

        // The threshold comes from the live slider, not the config, so the colour zones move while
        // dragging. TPS passes false because low values are its warning side.
        GaugeWidget.render(guiGraphics, this.f_96547_, panelX + 42, gaugeY, radius,
            stale ? 20.0 : ClientData.displayTps, 0.0, 20.0, tpsSlider.getDoubleValue(),
            false, "TPS", stale ? "--" : String.format("%.1f", ClientData.displayTps));

        GaugeWidget.render(guiGraphics, this.f_96547_, panelX + PANEL_W / 2, gaugeY, radius,
            stale ? 0.0 : ClientData.displayRam, 0.0, 100.0, ramSlider.getDoubleValue(),
            true, "RAM", stale ? "--" : String.format("%.0f%%", ClientData.displayRam));

        GaugeWidget.render(guiGraphics, this.f_96547_, panelX + PANEL_W - 42, gaugeY, radius,
            stale ? 0.0 : ClientData.displayCpu, 0.0, 100.0, cpuSlider.getDoubleValue(),
            true, "CPU", stale ? "--" : String.format("%.0f%%", ClientData.displayCpu));

        if (stale) {
            guiGraphics.m_280653_(this.f_96547_, Component.m_237113_("§7Warte auf Serverdaten..."),
                panelX + PANEL_W / 2, panelY + 128, 0xFFAAAAAA);
        }

        // super is called last so the sliders and buttons render above the panel.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        // Sets each value from the sliders and fields, then saves SPEC. AlertManager's next check
        // uses the new thresholds.
        ClientConfig.MIN_TPS.set(tpsSlider.getDoubleValue());
        ClientConfig.MAX_RAM.set(ramSlider.getDoubleValue());
        ClientConfig.MAX_CPU.set(cpuSlider.getDoubleValue());
        ClientConfig.HUD_ENABLED.set(hudEnabled);
        ClientConfig.HUD_POSITION.set(hudPosition);
        ClientConfig.SPEC.save();

        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(null);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
