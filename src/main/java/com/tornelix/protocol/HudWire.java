/*
 * Encodes and decodes two binary formats: short requests and HUD state frames. Both begin with a
 * VERSION byte. Readers reject null, empty or oversized payloads, a wrong version and trailing
 * bytes. Each decoded record is rebuilt through its compact constructor, so decoded data passes
 * the same bounds checks as data built by a caller. Field order in each writer must match its
 * reader exactly.
 */
package com.tornelix.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public final class HudWire {
    public record Unit(UUID id, String name, float hp, float maximum, float absorption, boolean online) {
        /**
         * Each float must be finite and between 0 and 1,000,000, and hp may not exceed maximum.
         * Absorption is checked only against the fixed bound, so it may exceed maximum.
         */
        public Unit { Objects.requireNonNull(id); text(name, 48); number(hp, 1_000_000); number(maximum, 1_000_000); number(absorption, 1_000_000); if (hp > maximum) throw new IllegalArgumentException("hp > maximum"); }
    }

    public record Power(int slot, String id, String name, int cost, long cooldownMs, boolean unlocked, boolean passive) {
        /**
         * Slot stays within 0–3 because the wire format stores it as one unsigned byte. The
         * cooldown cap of 86,400,000 ms is one day.
         */
        public Power { if (slot < 0 || slot > 3 || cost < 0 || cost > 10_000 || cooldownMs < 0 || cooldownMs > 86_400_000L) throw new IllegalArgumentException("power"); text(id, 32); text(name, 48); }
    }

    public record State(UUID token, long sequence, Unit self, String dimension, String path, String resourceName, float resource, float maximum, boolean skillLoaded, boolean weaponReady, List<Unit> party, Unit target, List<Power> powers) {
        /**
         * Because List.copyOf is used, a null list or a null element fails here. Party and powers
         * are limited to four entries each, party ids must be distinct, and power slots must be
         * distinct. The target may be null.
         */
        public State { Objects.requireNonNull(token); Objects.requireNonNull(self); if (sequence < 1) throw new IllegalArgumentException("sequence"); text(dimension, 128); text(path, 32); text(resourceName, 24); number(resource, 1_000_000); number(maximum, 1_000_000); if (resource > maximum) throw new IllegalArgumentException("resource"); party = List.copyOf(party); powers = List.copyOf(powers); if (party.size() > 4 || powers.size() > 4) throw new IllegalArgumentException("count"); Set<UUID> ids = new HashSet<>(); for (Unit u : party) if (!ids.add(u.id())) throw new IllegalArgumentException("duplicate member"); Set<Integer> slots = new HashSet<>(); for (Power p : powers) if (!slots.add(p.slot())) throw new IllegalArgumentException("duplicate slot"); }
    }
    /**
     * Kind 0 carries no token, sequence 0 and slot -1. Kind 2 carries only a token. Kind 1 carries
     * all four fields.
     */
    public record Request(int kind, UUID token, long sequence, int slot) {}

    /**
     * The largest request, kind 1, is 1 + 1 + 16 + 8 + 1 = 27 bytes, which is well under
     * MAX_REQUEST.
     */
    public static final int VERSION = 1, MAX_FRAME = 8192, MAX_REQUEST = 64;
    public static final String INPUT = "tornelix:input_v1", STATE = "tornelix:state_v1";
    private HudWire() {}

    private static void number(float v, float max) { if (!Float.isFinite(v) || v < 0 || v > max) throw new IllegalArgumentException("number"); }
    /**
     * The length limit counts UTF-16 chars, not encoded bytes. Any ISO control character or '§'
     * anywhere in the string is rejected.
     */
    private static void text(String v, int max) { if (v == null || v.length() > max || v.codePoints().anyMatch(c -> Character.isISOControl(c) || c == '§')) throw new IllegalArgumentException("text"); }
    /**
     * A UUID is written as two big-endian longs, most significant first, for 16 bytes in total.
     */
    private static void uuid(DataOutputStream o, UUID id) throws IOException { o.writeLong(id.getMostSignificantBits()); o.writeLong(id.getLeastSignificantBits()); }
    private static UUID uuid(DataInputStream i) throws IOException { return new UUID(i.readLong(), i.readLong()); }
    private static void unit(DataOutputStream o, Unit u) throws IOException { uuid(o, u.id()); o.writeUTF(u.name()); o.writeFloat(u.hp()); o.writeFloat(u.maximum()); o.writeFloat(u.absorption()); o.writeBoolean(u.online()); }
    /**
     * The Unit constructor re-validates the decoded values, so a bad float or name throws
     * IllegalArgumentException.
     */
    private static Unit unit(DataInputStream i) throws IOException { return new Unit(uuid(i), i.readUTF(), i.readFloat(), i.readFloat(), i.readFloat(), i.readBoolean()); }

    private static DataInputStream input(byte[] p, int max) throws IOException { if (p == null || p.length == 0 || p.length > max) throw new IOException("size"); return new DataInputStream(new ByteArrayInputStream(p)); }
    /**
     * Nothing may follow the last expected field. On a ByteArrayInputStream, available() is
     * exactly the number of unread bytes.
     */
    private static void end(DataInputStream i) throws IOException { if (i.available() != 0) throw new IOException("trailing data"); }

    /**
     * The session may be null only for kind 0. That gives a 2-byte request, kind 2 gives 18 bytes,
     * and kind 1 gives 27 bytes.
     */
    public static byte[] request(int kind, UUID session, long sequence, int slot) {
        try { var b = new ByteArrayOutputStream(); var o = new DataOutputStream(b); o.writeByte(VERSION); o.writeByte(kind);
            // Any kind other than 0 needs a session before the kind is checked. So an unknown kind
            // with a null session fails with a NullPointerException instead of "kind".
            if (kind != 0) { Objects.requireNonNull(session); uuid(o, session); if (kind == 1) { if (sequence < 1 || slot < 0 || slot > 3) throw new IllegalArgumentException("action"); o.writeLong(sequence); o.writeByte(slot); } else if (kind != 2) throw new IllegalArgumentException("kind"); }
            // An in-memory stream is not expected to fail, so any IOException is rethrown
            // unchecked.
            return b.toByteArray(); } catch (IOException e) { throw new UncheckedIOException(e); }
    }
    /**
     * The slot is read unsigned, so checking only the upper bound of 3 is enough. A sequence below
     * 1 is rejected, matching what request() enforces.
     */
    public static Request readRequest(byte[] p) throws IOException { DataInputStream i = input(p, MAX_REQUEST); if (i.readUnsignedByte() != VERSION) throw new IOException("version"); int kind = i.readUnsignedByte(); UUID s = null; long n = 0; int slot = -1; if (kind == 1 || kind == 2) { s = uuid(i); if (kind == 1) { n = i.readLong(); slot = i.readUnsignedByte(); if (n < 1 || slot > 3) throw new IOException("action"); } } else if (kind != 0) throw new IOException("kind"); end(i); return new Request(kind, s, n, slot); }

    /**
     * The party and power counts fit in one byte because State caps each at four. A boolean flag
     * comes before the optional target. The MAX_FRAME check runs only after the whole frame is
     * encoded.
     */
    public static byte[] write(State state) throws IOException { var b = new ByteArrayOutputStream(); var o = new DataOutputStream(b); o.writeByte(VERSION); uuid(o, state.token()); o.writeLong(state.sequence()); unit(o, state.self()); o.writeUTF(state.dimension()); o.writeUTF(state.path()); o.writeUTF(state.resourceName()); o.writeFloat(state.resource()); o.writeFloat(state.maximum()); o.writeBoolean(state.skillLoaded()); o.writeBoolean(state.weaponReady()); o.writeByte(state.party().size()); for (Unit u : state.party()) unit(o, u); o.writeBoolean(state.target() != null); if (state.target() != null) unit(o, state.target()); o.writeByte(state.powers().size()); for (Power p : state.powers()) { o.writeByte(p.slot()); o.writeUTF(p.id()); o.writeUTF(p.name()); o.writeInt(p.cost()); o.writeLong(p.cooldownMs()); o.writeBoolean(p.unlocked()); o.writeBoolean(p.passive()); } byte[] bytes = b.toByteArray(); if (bytes.length > MAX_FRAME) throw new IOException("size"); return bytes; }
    /**
     * Counts above four are rejected before the loops run. A truncated frame ends in an
     * EOFException. Any IllegalArgumentException from the record constructors is rethrown as
     * IOException, so callers handle a single exception type.
     */
    public static State read(byte[] p) throws IOException { try { DataInputStream i = input(p, MAX_FRAME); if (i.readUnsignedByte() != VERSION) throw new IOException("version"); UUID token = uuid(i); long seq = i.readLong(); Unit self = unit(i); String dim = i.readUTF(), path = i.readUTF(), res = i.readUTF(); float cur = i.readFloat(), max = i.readFloat(); boolean skill = i.readBoolean(), weapon = i.readBoolean(); int partyN = i.readUnsignedByte(); if (partyN > 4) throw new IOException("party count"); List<Unit> party = new ArrayList<>(); for (int n = 0; n < partyN; n++) party.add(unit(i)); Unit target = i.readBoolean() ? unit(i) : null; int powerN = i.readUnsignedByte(); if (powerN > 4) throw new IOException("power count"); List<Power> powers = new ArrayList<>(); for (int n = 0; n < powerN; n++) powers.add(new Power(i.readUnsignedByte(), i.readUTF(), i.readUTF(), i.readInt(), i.readLong(), i.readBoolean(), i.readBoolean())); end(i); return new State(token, seq, self, dim, path, res, cur, max, skill, weapon, party, target, powers); } catch (IllegalArgumentException e) { throw new IOException("invalid frame", e); } }

}
