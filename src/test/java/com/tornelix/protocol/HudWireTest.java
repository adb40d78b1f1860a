/*
 * Checks HudWire's binary format: states and requests round-trip through write/read and
 * request/readRequest, malformed frames fail with IOException, and the record constructors refuse
 * out-of-range values. state() builds a valid State with a fixed token, self unit and dimension,
 * varying only sequence, party and powers; HudViewTest builds its states with it too.
 */
package com.tornelix.protocol;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class HudWireTest {
    static final UUID TOKEN = UUID.randomUUID();
    static final HudWire.Unit SELF = new HudWire.Unit(UUID.randomUUID(), "A", 5, 20, 30, true);

    static HudWire.State state(long sequence, List<HudWire.Unit> party, List<HudWire.Power> powers) {
        return new HudWire.State(TOKEN, sequence, SELF, "minecraft:overworld", "mage", "Мана", 10, 50, true, false,
                party, null, powers);
    }

    @Test
    void stateRoundTrips() throws IOException {
        var state = new HudWire.State(TOKEN, 7, SELF, "minecraft:the_nether", "mage", "Мана", 10, 50, true, false,
                List.of(SELF, new HudWire.Unit(UUID.randomUUID(), "Б", 0, 0, 0, false)),
                new HudWire.Unit(UUID.randomUUID(), "T", 1, 2, 0, true),
                List.of(new HudWire.Power(3, "ice", "Ice", 5, 1500, true, false), new HudWire.Power(0, "x", "X", 0, 0, false, true)));
        assertEquals(state, HudWire.read(HudWire.write(state)));
        // The helper's state, with empty party and powers and no target, survives the trip as
        // well.
        assertEquals(state(1, List.of(), List.of()), HudWire.read(HudWire.write(state(1, List.of(), List.of()))));
    }

    @Test
    void requestsOfEachKind() throws IOException {
        // A hello carries no token, so it is just the version 1 and kind 0; it reads back with
        // sequence 0 and slot -1.
        assertArrayEquals(new byte[] {1, 0}, HudWire.request(0, null, 0, -1));
        assertEquals(new HudWire.Request(0, null, 0, -1), HudWire.readRequest(new byte[] {1, 0}));
        assertEquals(new HudWire.Request(1, TOKEN, 9, 3), HudWire.readRequest(HudWire.request(1, TOKEN, 9, 3)));
        // A leave keeps only its token: the sequence 5 and slot 2 passed in come back as 0 and -1.
        assertEquals(new HudWire.Request(2, TOKEN, 0, -1), HudWire.readRequest(HudWire.request(2, TOKEN, 5, 2)));
        // Slot 4 lies past the four power slots and kind 3 is unknown, so request() throws before
        // writing.
        assertThrows(IllegalArgumentException.class, () -> HudWire.request(1, TOKEN, 1, 4));
        assertThrows(IllegalArgumentException.class, () -> HudWire.request(3, TOKEN, 1, 0));
        byte[] cast = HudWire.request(1, TOKEN, 1, 0);
        // Offset 26 = 1 + 1 + 16 + 8, past version, kind, token and sequence, holds the slot; 4
        // there must make readRequest fail.
        cast[26] = 4;
        assertThrows(IOException.class, () -> HudWire.readRequest(cast));
        // {1, 3} names an unknown kind, {2, 0} an unknown version.
        assertThrows(IOException.class, () -> HudWire.readRequest(new byte[] {1, 3}));
        assertThrows(IOException.class, () -> HudWire.readRequest(new byte[] {2, 0}));
    }

    @Test
    void badFramesAreRefused() throws IOException {
        byte[] frame = HudWire.write(state(1, List.of(), List.of()));
        // A frame one byte short or one byte long, an empty one and one past MAX_FRAME are all
        // refused.
        assertThrows(IOException.class, () -> HudWire.read(Arrays.copyOf(frame, frame.length - 1)));
        assertThrows(IOException.class, () -> HudWire.read(Arrays.copyOf(frame, frame.length + 1)));
        assertThrows(IOException.class, () -> HudWire.read(new byte[0]));
        assertThrows(IOException.class, () -> HudWire.read(new byte[HudWire.MAX_FRAME + 1]));
        // The self unit's hp follows version, token, sequence, id and the name "A".
        ByteBuffer.wrap(frame).putFloat(1 + 16 + 8 + 16 + 3, Float.NaN);
        // Unit's own check rejects the NaN, and read wraps that IllegalArgumentException as the
        // IOException's cause.
        assertInstanceOf(IllegalArgumentException.class, assertThrows(IOException.class, () -> HudWire.read(frame)).getCause());
    }

    @Test
    void recordsRefuseBadValues() {
        var p = new HudWire.Power(0, "x", "X", 0, 0, true, false);
        // Refused: hp 21 over a max of 20, a name with a § formatting code, slot 4, sequence 0, a
        // repeated party member or power, and five powers.
        assertThrows(IllegalArgumentException.class, () -> new HudWire.Unit(TOKEN, "A", 21, 20, 0, true));
        assertThrows(IllegalArgumentException.class, () -> new HudWire.Unit(TOKEN, "§cA", 1, 20, 0, true));
        assertThrows(IllegalArgumentException.class, () -> new HudWire.Power(4, "x", "X", 0, 0, true, false));
        assertThrows(IllegalArgumentException.class, () -> state(0, List.of(), List.of()));
        assertThrows(IllegalArgumentException.class, () -> state(1, List.of(SELF, SELF), List.of()));
        assertThrows(IllegalArgumentException.class, () -> state(1, List.of(), List.of(p, p)));
        assertThrows(IllegalArgumentException.class, () -> state(1, List.of(), List.of(p, p, p, p, p)));
    }
}
