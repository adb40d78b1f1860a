/*
 * Maps each ability id to the object drawn as its icon in the ability strip, building it once from
 * a fixed switch and reusing the cached instance on every later frame.
 */
package com.tornelix.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_1802;

final class AbilityIcons {
    /**
     * Filled lazily by get and never emptied, so every distinct id seen, including unknown ones,
     * stays cached for the life of the class.
     */
    private static final Map<String, class_1799> CACHE = new HashMap<>();

    static class_1799 get(String id) {
        // A null id makes the string switch throw NullPointerException, so callers must pass a
        // non-null id.
        return CACHE.computeIfAbsent(id, key -> new class_1799(switch (key) {
            case "spark" -> class_1802.field_8183;
            case "fireball" -> class_1802.field_8814;
            case "ice" -> class_1802.field_8178;
            case "meteor" -> class_1802.field_8354;
            case "camouflage" -> class_1802.field_17503;
            case "dash" -> class_1802.field_8153;
            case "trap" -> class_1802.field_8786;
            case "taunt" -> class_1802.field_39057;
            case "life" -> class_1802.field_8597;
            case "blessing" -> class_1802.field_8137;
            case "cleanse" -> class_1802.field_8103;
            case "summon" -> class_1802.field_8398;
            case "reap" -> class_1802.field_22026;
            case "curse" -> class_1802.field_17515;
            case "rage" -> class_1802.field_8475;
            case "whirlwind" -> class_1802.field_22025;
            case "piercing" -> class_1802.field_8107;
            case "faith" -> class_1802.field_8255;
            case "unyielding" -> class_1802.field_8523;
            // Ids not listed fall through here, so an unknown ability id still gets a fallback
            // icon instead of failing.
            default -> class_1802.field_8529;
        }));
    }
}
