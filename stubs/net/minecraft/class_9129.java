// Stand-in for the game's packet buffer, over a Netty ByteBuf.
package net.minecraft;

import io.netty.buffer.ByteBuf;

public final class class_9129 {
    private final ByteBuf buf;

    public class_9129(ByteBuf buf) {
        this.buf = buf;
    }

    public int readableBytes() {
        return buf.readableBytes();
    }

    public void method_52979(byte[] into) {
        buf.readBytes(into);
    }

    public void method_52983(byte[] from) {
        buf.writeBytes(from);
    }
}
