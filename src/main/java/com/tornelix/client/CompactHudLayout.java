/*
 * Computes the compact HUD geometry from screen size, GUI scale, the user's HUD scale and party
 * size. setting and nextScale keep the stored scale within 0.75–1.25, and of() turns the inputs
 * into a pose scale plus rectangles for party frames, target frame, ability strip and resource
 * bar. The rectangles are in pose-scaled units, so the renderer applies poseScale before drawing
 * at these coordinates.
 */
package com.tornelix.client;

public final class CompactHudLayout {
    /**
     * STRIP_WIDTH is 4*25 + 3*2 = 106, enough for four cells with a gap between each pair.
     */
    public static final int CELL = 25, GAP = 2, STRIP_WIDTH = CELL * 4 + GAP * 3, ROW = 20;

    public record Rect(int x, int y, int width, int height) {
        public int right() {
            return x + width;
        }

        public int bottom() {
            return y + height;
        }

        /**
         * Edges are exclusive: two rectangles that only touch, where one's right equals the
         * other's x, do not overlap.
         */
        public boolean overlaps(Rect other) {
            return x < other.right() && right() > other.x && y < other.bottom() && bottom() > other.y;
        }
    }

    public record Layout(float poseScale, int width, int height, int vanillaTop, Rect party, Rect target,
            Rect abilities, Rect resources) {}

    /**
     * Unparseable, NaN or infinite input yields 1; anything else is clamped, so "2" becomes 1.25
     * and "0.5" becomes 0.75.
     */
    public static double setting(String value) {
        try {
            double v = Double.parseDouble(value);
            return Double.isFinite(v) ? Math.clamp(v, .75, 1.25) : 1;
        } catch (RuntimeException e) {
            return 1;
        }
    }

    public static double nextScale(double v) {
        // Cycles 1 → 0.75 → 1.25 → 1; anything between .875 and 1.125 goes to .75, anything at or
        // below .875 to 1.25, the rest to 1.
        return v > .875 && v < 1.125 ? .75 : v <= .875 ? 1.25 : 1;
    }

    public static Layout of(int width, int height, double guiScale, double hudScale, int partySize) {
        // Height must be at least 45 so that height - 44 in the fit limit stays positive; too
        // small or invalid input returns null and the caller draws nothing.
        if (width < 1 || height < 45 || !Double.isFinite(guiScale) || guiScale <= 0)
            return null;
        // Undo the GUI scale above 2 and apply the user's HUD scale, but never exceed what fits on screen
        float pose = (float) Math.min(Math.min(2, guiScale) * setting(Double.toString(hudScale)) / guiScale,
                Math.min(width / 260D, (height - 44) / 160D));
        // With guiScale 3 and hudScale 1 the first term is 2*1/3 ≈ 0.667, which wins on an 854x480
        // screen whose fit limit is min(3.28, 2.725).
        int w = (int) Math.floor(width / pose), h = (int) Math.floor(height / pose),
                vanilla = (int) Math.floor((height - 40) / pose), abilityY = vanilla - GAP - CELL,
                abilityX = (w - STRIP_WIDTH) / 2, rows = Math.clamp(partySize, 0, 4);
        return new Layout(pose, w, h, vanilla, new Rect(6, 6, 132, rows * ROW),
                new Rect(6, 6 + (rows == 0 ? 0 : rows * ROW + 4), 132, 23),
                new Rect(abilityX, abilityY, STRIP_WIDTH, CELL), new Rect(abilityX, abilityY - 16, STRIP_WIDTH, 13));
    }
}
