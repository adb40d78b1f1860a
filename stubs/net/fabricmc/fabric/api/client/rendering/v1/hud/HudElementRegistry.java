// Stand-in for Fabric API's HUD element registry. The stand-in game draws no HUD of its own, so
// the elements are drawn in the order attached.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public final class HudElementRegistry {
    public static final Map<class_2960, HudElement> ELEMENTS = new LinkedHashMap<>();

    public static void attachElementBefore(class_2960 before, class_2960 id, HudElement element) {
        ELEMENTS.put(id, element);
    }

    public interface HudElement {
        void render(class_332 context, class_9779 tickCounter);
    }
}
