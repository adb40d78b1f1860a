// Stand-in for Fabric API's connection events; the host fires them as it joins and leaves.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>(all -> (h, s, c) -> all.forEach(l -> l.onPlayReady(h, s, c)));
    public static final Event<Disconnect> DISCONNECT = new Event<>(all -> (h, c) -> all.forEach(l -> l.onPlayDisconnect(h, c)));

    public interface Join {
        void onPlayReady(ClientPlayNetworking.Connection handler, ClientPlayNetworking.Connection sender, class_310 client);
    }

    public interface Disconnect {
        void onPlayDisconnect(ClientPlayNetworking.Connection handler, class_310 client);
    }
}
