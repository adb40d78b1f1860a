package com.tornelix.protocol;

import java.util.UUID;

public final class HudView {
    public record Rect(int x, int y, int width, int height) {
        public boolean overlaps(Rect other) {
            return x < other.x + other.width && x + width > other.x && y < other.y + other.height && y + height > other.y;
        }
    }

    public record Layout(Rect party, Rect target, Rect abilities, Rect resource) {}
    private HudWire.State state;
    private long received;

    public void clear() {
        state = null;
        received = 0L;
    }

    public boolean accept(HudWire.State next, UUID player, String dimension, long now) {
        if (!next.self().id().equals(player) || !next.dimension().equals(dimension)) return false;
        // A new token starts a fresh series, so its sequence is not compared with the old one.
        // Within one token, only a strictly higher sequence replaces the held state.
        if (state == null || !state.token().equals(next.token())
                || next.sequence() > state.sequence()) {
            state = next;
            received = now;
            return true;
        }
        return false;
    }

    // A state older than 1.5 seconds is treated as stale.
    public HudWire.State current(long now) {
        // A clock that reads earlier than the receive time also yields null.
        return state == null || now < received || now - received > 1_500L ? null : state;
    }

    public long cooldown(HudWire.Power power, long now) {
        // The cooldown counts from when the state arrived. For example, 3000 ms received 1000 ms
        // ago leaves 2000, and it never goes below 0.
        return Math.max(0, power.cooldownMs() - Math.max(0, now - received));
    }

    public static double fraction(float value, float maximum) {
        // A NaN, infinite, zero or negative maximum yields 0 rather than dividing.
        return Float.isFinite(value) && Float.isFinite(maximum) && maximum > 0
                ? Math.clamp(value / maximum, 0f, 1f) : 0d;
    }

    // Fixed anchors in scaled GUI coordinates; the GUI must be at least 240x180.
    public static Layout layout(int screenWidth, int screenHeight) {
        if (screenWidth < 240 || screenHeight < 180) throw new IllegalArgumentException("GUI too small");
        // The ability bar is 48*4+6 = 198 wide, and the party column narrows to 98 below 420.
        int slot = 48, gap = 6, width = slot * 4 + gap, left = screenWidth < 420 ? 98 : 118;
        // At 240 wide this gives centerWidth min(138, 118) = 118 and centerLeft max(114, 61) =
        // 114.
        int centerWidth = Math.min(138, screenWidth - left - 24), centerLeft = Math.max(left + 16, (screenWidth - centerWidth) / 2);
        // Where the bars share columns with the party column, they stay below its bottom edge, so
        // below a height of 212 the ability bar sits at 6 + 104 + 22 = 132.
        int abilityY = (screenWidth - width) / 2 < 6 + left ? Math.max(screenHeight - 80, 132) : screenHeight - 80;
        return new Layout(new Rect(6, 6, left, 104),
                new Rect(centerLeft, 6, centerWidth, 27), new Rect((screenWidth - width) / 2, abilityY, width, 38),
                new Rect((screenWidth - width) / 2, abilityY - 22, width, 19));
    }

}
