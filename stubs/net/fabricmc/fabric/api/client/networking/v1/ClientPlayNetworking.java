// Stand-in for Fabric API's client play networking: payloads pass through the registered codecs
// to and from the connection that the host opens.
package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_9129;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    private static Connection connection;

    public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        // A second handler for the same id replaces the first; Fabric API keeps the first and
        // returns false.
        RECEIVERS.put(id, handler);
    }

    public static boolean canSend(class_8710.class_9154<?> id) {
        return connection != null && connection.takes().contains(id.id()) && PayloadTypeRegistry.playC2S().codec(id) != null;
    }

    public static void send(class_8710 payload) {
        ByteBuf buf = Unpooled.buffer();
        PayloadTypeRegistry.playC2S().codec(payload.method_56479()).encode(new class_9129(buf), payload);
        // With no connection this throws NullPointerException, where Fabric API throws
        // IllegalStateException when not in game.
        connection.server().accept(payload.method_56479().id(), ByteBufUtil.getBytes(buf));
    }

    // Host side: open or drop the connection (null), and hand the receiver a payload from the server.
    public static void connect(Connection open) {
        connection = open;
    }

    @SuppressWarnings("unchecked")
    public static void deliver(class_2960 channel, byte[] data) {
        var id = new class_8710.class_9154<>(channel);
        class_8710 payload = PayloadTypeRegistry.playS2C().codec(id).decode(new class_9129(Unpooled.wrappedBuffer(data)));
        ((PlayPayloadHandler<class_8710>) RECEIVERS.get(id)).receive(payload, class_310::method_1551);
    }

    public record Connection(Set<class_2960> takes, BiConsumer<class_2960, byte[]> server) {}

    public interface Context {
        class_310 client();
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }
}
