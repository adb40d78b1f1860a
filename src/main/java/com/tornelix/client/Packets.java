/*
 * Defines the two custom payloads the client exchanges: Input is sent to the server and State is
 * received from it, and each carries an opaque byte array whose layout HudWire defines. Both
 * codecs write the bytes raw with no length prefix and, when decoding, take every remaining byte
 * through read, which applies a per-direction size cap.
 */
package com.tornelix.client;

import com.tornelix.protocol.HudWire;

import io.netty.handler.codec.DecoderException;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

final class Packets {
    /**
     * Consumes all readable bytes, so a payload is exactly the rest of the buffer; an empty or
     * oversized body throws DecoderException before any array is allocated.
     */
    private static byte[] read(class_9129 buf, int max) {
        int n = buf.readableBytes();
        if (n < 1 || n > max)
            throw new DecoderException("Tornelix packet size");
        byte[] data = new byte[n];
        buf.method_52979(data);
        return data;
    }

    record Input(byte[] data) implements class_8710 {
        static final class_8710.class_9154<Input> ID = new class_8710.class_9154<>(
                class_2960.method_60654("tornelix:input_v1"));
        static final class_9139<class_9129, Input> CODEC = class_9139.method_56437(
                (buf, p) -> buf.method_52983(p.data()), b -> new Input(read(b, HudWire.MAX_REQUEST)));

        /**
         * Returns the shared ID, which the networking layer uses to match this payload to the
         * codec registered for it.
         */
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    record State(byte[] data) implements class_8710 {
        static final class_8710.class_9154<State> ID = new class_8710.class_9154<>(
                class_2960.method_60654("tornelix:state_v1"));
        static final class_9139<class_9129, State> CODEC = class_9139.method_56437(
                (buf, p) -> buf.method_52983(p.data()), b -> new State(read(b, HudWire.MAX_FRAME)));

        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
}
