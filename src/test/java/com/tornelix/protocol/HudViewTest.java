/*
 * Checks HudView, which filters HudWire states, ages them out, counts cooldowns and lays out the
 * fixed HUD. A state from another player or dimension, or one repeating the last sequence, is
 * refused, while a new token restarts the count. A state lasts 1500 ms from arrival, and layout
 * keeps its four rects apart from the smallest size up.
 */
package com.tornelix.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class HudViewTest {
    static final String OVERWORLD = "minecraft:overworld";

    @Test
    void acceptsOnlyNewerStatesForThisPlayerAndDimension() {
        var view = new HudView();
        var five = HudWireTest.state(5, List.of(), List.of());
        UUID self = five.self().id();
        // A random player id or another dimension is refused even for a fresh view.
        assertFalse(view.accept(five, UUID.randomUUID(), OVERWORLD, 0));
        assertFalse(view.accept(five, self, "minecraft:the_end", 0));
        assertTrue(view.accept(five, self, OVERWORLD, 0));
        // Sequence 5 again is refused, later or not; 6 is taken.
        assertFalse(view.accept(HudWireTest.state(5, List.of(), List.of()), self, OVERWORLD, 10));
        assertTrue(view.accept(HudWireTest.state(6, List.of(), List.of()), self, OVERWORLD, 10));
        // A new token with sequence 1 is taken although 1 < 6, and becomes current.
        var newToken = new HudWire.State(UUID.randomUUID(), 1, five.self(), OVERWORLD, "", "", 0, 0, false, false,
                List.of(), null, List.of());
        assertTrue(view.accept(newToken, self, OVERWORLD, 20));
        assertSame(newToken, view.current(20));
    }

    @Test
    void stateGoesStaleAndCooldownCountsDown() {
        var view = new HudView();
        var power = new HudWire.Power(0, "x", "X", 0, 3000, true, false);
        var state = HudWireTest.state(1, List.of(), List.of(power));
        view.accept(state, state.self().id(), OVERWORLD, 1000);
        // Accepted at 1000, the state stays current through 2500, 1500 ms on, and is gone at 2501
        // and at 999, before it arrived.
        assertSame(state, view.current(2500));
        assertNull(view.current(2501));
        assertNull(view.current(999));
        // Cooldowns count from arrival: at 2000, 1000 ms on, 3000 - 1000 = 2000 remain; before
        // arrival the full 3000 shows, and at 9000 it bottoms out at 0.
        assertEquals(2000, view.cooldown(power, 2000));
        assertEquals(3000, view.cooldown(power, 500));
        assertEquals(0, view.cooldown(power, 9000));
        view.clear();
        assertNull(view.current(1000));
    }

    @Test
    void fractionIsClampedAndSafe() {
        // value / max, kept within 0 and 1; a max of 0 gives 0 rather than a division by zero.
        assertEquals(.5, HudView.fraction(5, 10));
        assertEquals(1, HudView.fraction(15, 10));
        assertEquals(0, HudView.fraction(5, 0));
    }

    @Test
    void fixedLayout() {
        // 240 x 180 is the smallest size accepted; one pixel narrower or shorter throws.
        var small = HudView.layout(240, 180);
        assertEquals(new HudView.Rect(6, 6, 98, 104), small.party());
        assertEquals(new HudView.Rect(114, 6, 118, 27), small.target());
        assertEquals(new HudView.Rect(21, 132, 198, 38), small.abilities());
        assertEquals(new HudView.Rect(21, 110, 198, 19), small.resource());
        // The party panel is 98 wide at width 240 and 118 at width 420.
        assertEquals(118, HudView.layout(420, 180).party().width());
        for (var layout : List.of(small, HudView.layout(1920, 1080)))
            assertFalse(layout.party().overlaps(layout.target()) || layout.abilities().overlaps(layout.resource())
                    || layout.party().overlaps(layout.abilities()) || layout.party().overlaps(layout.resource()));
        assertThrows(IllegalArgumentException.class, () -> HudView.layout(239, 180));
        assertThrows(IllegalArgumentException.class, () -> HudView.layout(240, 179));
    }
}
