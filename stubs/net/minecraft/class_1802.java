// Stand-in for the game's item registry: the items AbilityIcons names, each with its own colour.
package net.minecraft;

import java.awt.Color;

public final class class_1802 {
    private static int count;

    /**
     * Each call steps the hue by .05, so every item here is only a distinct flat colour; the
     * game's items carry registry ids and textures instead.
     */
    private static class_1792 item() {
        return new class_1792(Color.HSBtoRGB(count++ * .05f, .6f, .9f));
    }

    public static final class_1792 field_8183 = item();
    public static final class_1792 field_8814 = item();
    public static final class_1792 field_8178 = item();
    public static final class_1792 field_8354 = item();
    public static final class_1792 field_17503 = item();
    public static final class_1792 field_8153 = item();
    public static final class_1792 field_8786 = item();
    public static final class_1792 field_39057 = item();
    public static final class_1792 field_8597 = item();
    public static final class_1792 field_8137 = item();
    public static final class_1792 field_8103 = item();
    public static final class_1792 field_8398 = item();
    public static final class_1792 field_22026 = item();
    public static final class_1792 field_17515 = item();
    public static final class_1792 field_8475 = item();
    public static final class_1792 field_22025 = item();
    public static final class_1792 field_8107 = item();
    public static final class_1792 field_8255 = item();
    public static final class_1792 field_8523 = item();
    public static final class_1792 field_8529 = item();
}
