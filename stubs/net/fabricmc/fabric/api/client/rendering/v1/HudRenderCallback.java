// Stand-in for Fabric API's HudRenderCallback: drawn each frame over the game.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.GuiGraphics;

public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = Event.create(l -> (g, d) -> l.forEach(h -> h.onHudRender(g, d)));

    void onHudRender(GuiGraphics guiGraphics, float tickDelta);
}
