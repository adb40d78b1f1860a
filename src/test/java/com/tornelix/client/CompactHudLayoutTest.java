/*
 * Pins down CompactHudLayout: how a scale setting string is parsed and clamped, the order
 * nextScale cycles through, and how of() turns a window size, GUI scale, HUD scale and a fifth
 * argument into a pose scale, a widened width and target, ability and resource rects that don't
 * collide, or null when nothing usable fits.
 */
package com.tornelix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class CompactHudLayoutTest {
    @Test
    void settingFallsBackAndClamps() {
        // Unparseable text, "NaN" among it, falls back to 1, while "2" is clamped down to the
        // largest step, 1.25.
        assertEquals(1, CompactHudLayout.setting("big"));
        assertEquals(1, CompactHudLayout.setting("NaN"));
        assertEquals(1.25, CompactHudLayout.setting("2"));
    }

    @Test
    void nextScaleCycles() {
        assertEquals(.75, CompactHudLayout.nextScale(1));
        assertEquals(1.25, CompactHudLayout.nextScale(.75));
        assertEquals(1, CompactHudLayout.nextScale(1.25));
    }

    @Test
    void layoutUndoesGuiScaleAndFits() {
        var big = CompactHudLayout.of(1440, 810, 3, 1, 0);
        // At GUI scale 3 the pose is 2/3, so the width in HUD units is 1440 / (2/3) = 2160.
        assertEquals(2 / 3f, big.poseScale());
        assertEquals(2160, big.width());
        assertEquals(new CompactHudLayout.Rect(6, 6, 132, 23), big.target());
        var strip = big.abilities();
        // The strip is centred, x = (2160 - 106) / 2 = 1027, and its bottom edge, y + 25, ends 2
        // units above vanillaTop.
        assertEquals(new CompactHudLayout.Rect((2160 - 106) / 2, big.vanillaTop() - 27, 106, 25), strip);
        assertFalse(strip.overlaps(big.resources()));
        // A fifth argument of 9 moves the target from y 6 down to 6 + 80 + 4 = 90.
        assertEquals(6 + 80 + 4, CompactHudLayout.of(1440, 810, 3, 1, 9).target().y());
        // A small window caps the pose at what fits: 260 wide at GUI scale 1 allows 1, not 1.25.
        assertEquals(1f, CompactHudLayout.of(260, 500, 1, 1.25, 0).poseScale());
    }

    @Test
    void unusableSizesGiveNull() {
        // A height of 44 leaves no room and a NaN GUI scale cannot be undone; both give null
        // instead of a layout.
        assertNull(CompactHudLayout.of(500, 44, 2, 1, 0));
        assertNull(CompactHudLayout.of(500, 500, Double.NaN, 1, 0));
    }

    @Test
    void edgeSharingRectsDoNotOverlap() {
        var a = new CompactHudLayout.Rect(0, 0, 10, 10);
        // Rects are half-open: one ending at x 10 and one starting there share no pixel, while
        // corners meeting at 9,9 share one.
        assertFalse(a.overlaps(new CompactHudLayout.Rect(10, 0, 5, 5)));
        assertEquals(true, a.overlaps(new CompactHudLayout.Rect(9, 9, 5, 5)));
    }
}
