// Stand-in for Fabric API's key binding registry; the host finds a binding by its key's name.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    public static final Map<String, class_304> BY_KEY = new HashMap<>();

    public static class_304 registerKeyBinding(class_304 binding) {
        BY_KEY.put(binding.method_16007().getString(), binding);
        return binding;
    }
}
