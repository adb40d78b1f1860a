/*
 * Client entry point for a compact HUD driven by server state: it loads the saved enabled flag and
 * scale, then registers the payload codecs, a State receiver, key bindings, a tick handler and a
 * HUD element. State frames are parsed on the receiving thread and handed to the client thread,
 * where HudView accepts them and the server's token is adopted. Each tick sends a hello every 2
 * seconds while enabled, handles the toggle and resize keys, and sends cast requests only when the
 * slot looks castable locally. render reads the same HudView snapshot and lays it out through
 * CompactHudLayout.
 */
package com.tornelix.client;

import com.tornelix.protocol.HudView;
import com.tornelix.protocol.HudWire;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_9779;

public final class TornelixClient implements ClientModInitializer {
    private static long now() {
        return System.nanoTime() / 1_000_000L;
    }

    private final HudView view = new HudView();
    /**
     * One binding per ability slot 0–3; tick and render index this array by slot number.
     */
    private final class_304[] casts = new class_304[4];
    private class_304 toggle, resize;
    private double hudScale = 1;
    private boolean enabled = true;
    /**
     * helloAt starts at -10_000 ms so the 2,000 ms check in tick passes on the first tick;
     * sequence numbers the cast requests sent under the current token.
     */
    private long helloAt = -10_000, sequence;
    /**
     * Compared by identity with the client's current level in tick to detect a world change.
     */
    private Object lastLevel;
    /**
     * Adopted from accepted State frames; cast and disable requests are only sent while it is
     * non-null.
     */
    private UUID token;
    private final Path config = FabricLoader.getInstance().getConfigDir().resolve("tornelix-client.properties");

    public void onInitializeClient() {
        // A missing file keeps the defaults, and an IOException while reading is swallowed,
        // leaving whatever was set so far.
        try {
            if (Files.exists(config)) {
                Properties p = new Properties();
                try (var in = Files.newInputStream(config)) {
                    p.load(in);
                }
                // parseBoolean yields false for any value other than "true" (ignoring case), so a
                // garbled entry disables the HUD.
                enabled = Boolean.parseBoolean(p.getProperty("enabled", "true"));
                hudScale = CompactHudLayout.setting(p.getProperty("hud-scale", "1"));
            }
        } catch (IOException ignored) {
        }
        PayloadTypeRegistry.playC2S().register(Packets.Input.ID, Packets.Input.CODEC);
        PayloadTypeRegistry.playS2C().register(Packets.State.ID, Packets.State.CODEC);
        ClientPlayNetworking.registerGlobalReceiver(Packets.State.ID, (p, context) -> {
            // Parsing runs on the receiving thread and a malformed frame is dropped via
            // IOException; everything that touches view, token or sequence runs in execute on the
            // client thread, the same thread as tick and render.
            try {
                HudWire.State s = HudWire.read(p.data());
                context.client().execute(() -> {
                    class_310 m = context.client();
                    if (!enabled || m.field_1724 == null || m.field_1687 == null)
                        return;
                    // Only when accept returns true and the token differs is the new token adopted
                    // and sequence restarted, so the first cast under a new token carries 1.
                    if (view.accept(s, m.field_1724.method_5667(),
                            m.field_1687.method_27983().method_29177().toString(), now())
                            && !s.token().equals(token)) {
                        token = s.token();
                        sequence = 0;
                    }
                });
            } catch (IOException ignored) {
            }
        });
        // Both disconnect and join clear state, so nothing from one server carries into the next
        // connection.
        ClientPlayConnectionEvents.DISCONNECT.register((h, c) -> reset());
        ClientPlayConnectionEvents.JOIN.register((h, s, c) -> reset());
        class_304.class_11900 category = class_304.class_11900.method_74698(
                class_2960.method_60655("tornelix_client", "controls"));
        // Default key codes for cast slots 0–3, in slot order.
        int[] keys = new int[] {82, 90, 88, 86};
        for (int i = 0; i < 4; i++)
            casts[i] = KeyBindingHelper.registerKeyBinding(new class_304("key.tornelix_client.cast_" + i,
                    class_3675.class_307.field_1668, keys[i], category));
        toggle = KeyBindingHelper.registerKeyBinding(new class_304("key.tornelix_client.toggle",
                class_3675.class_307.field_1668, 297, category));
        resize = KeyBindingHelper.registerKeyBinding(new class_304("key.tornelix_client.resize",
                class_3675.class_307.field_1668, 296, category));
        ClientTickEvents.END_CLIENT_TICK.register(this::tick);
        HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT,
                class_2960.method_60655("tornelix_client", "hud"), this::render);
    }

    /**
     * Restores the freshly constructed state except enabled and hudScale, which persist; resetting
     * helloAt makes the next tick send a hello at once.
     */
    private void reset() {
        view.clear();
        token = null;
        sequence = 0;
        helloAt = -10_000;
        lastLevel = null;
    }

    /**
     * Requests are silently dropped while the server cannot receive the input channel.
     */
    private void send(byte[] data) {
        if (ClientPlayNetworking.canSend(Packets.Input.ID))
            ClientPlayNetworking.send(new Packets.Input(data));
    }

    private void tick(class_310 minecraft) {
        // Any change of level identity, including to or from null, clears the view and token, so a
        // token from one world is never used in another.
        if (minecraft.field_1687 != lastLevel) {
            view.clear();
            token = null;
            sequence = 0;
            helloAt = -10_000;
            lastLevel = minecraft.field_1687;
        }
        boolean t = false, gameReady = minecraft.field_1724 != null && minecraft.field_1687 != null
                && minecraft.field_1755 == null && !minecraft.field_1724.method_29504();
        // Drains every queued press, so several presses in one tick count as one toggle, and
        // presses made while gameReady is false are discarded rather than deferred.
        while (toggle.method_1436())
            t = true;
        if (t && gameReady) {
            // A type-2 request with the still-valid token is sent before disabling; clearing
            // helloAt lets re-enabling send a hello later in this same tick.
            if (enabled && token != null)
                send(HudWire.request(2, token, 0, -1));
            enabled = !enabled;
            view.clear();
            token = null;
            helloAt = -10_000;
            save(minecraft);
            minecraft.field_1724.method_7353(class_2561.method_43470(
                    enabled ? "Tornelix HUD включён" : "Tornelix HUD выключен"), false);
        }
        boolean r = false;
        while (resize.method_1436())
            r = true;
        if (r && gameReady) {
            // The chat message shows the new scale as a percentage, e.g. 0.75 becomes "75%".
            hudScale = CompactHudLayout.nextScale(hudScale);
            save(minecraft);
            minecraft.field_1724.method_7353(class_2561.method_43470(
                    "Tornelix: масштаб " + Math.round(hudScale * 100) + "%"), false);
        }
        long n = now();
        // The hello is a type-0 request without a token, resent every 2,000 ms while enabled
        // whether or not a token is already held.
        if (enabled && minecraft.field_1724 != null && minecraft.field_1687 != null && n - helloAt >= 2_000
                && ClientPlayNetworking.canSend(Packets.Input.ID)) {
            send(HudWire.request(0, null, 0, -1));
            helloAt = n;
        }
        // view.current returns null when there is no state to show; presses are then still drained
        // below but nothing is sent.
        HudWire.State s = view.current(n);
        for (int i = 0; i < 4; i++) {
            boolean pressed = false;
            // Presses are drained every tick even when no request can go out, so a blocked press
            // never fires on a later tick.
            while (casts[i].method_1436())
                pressed = true;
            if (!pressed || !gameReady || !enabled || s == null || token == null)
                continue;
            final int slot = i;
            HudWire.Power p = s.powers().stream().filter(x -> x.slot() == slot).findFirst().orElse(null);
            // These checks match render's ready flag, so a key sends only when its cell is drawn
            // as ready; sequence is incremented before sending, so numbering starts at 1.
            if (p != null && p.unlocked() && !p.passive() && s.skillLoaded() && s.weaponReady()
                    && view.cooldown(p, n) == 0 && s.resource() >= p.cost())
                send(HudWire.request(1, token, ++sequence, i));
        }
    }

    /**
     * Loads the existing file first so unrelated keys survive, then rewrites only enabled and
     * hud-scale; it is reached only from tick while gameReady, so the player used for the error
     * message is non-null.
     */
    private void save(class_310 m) {
        try {
            Files.createDirectories(config.getParent());
            Properties p = new Properties();
            if (Files.exists(config))
                try (var in = Files.newInputStream(config)) {
                    p.load(in);
                }
            p.setProperty("enabled", Boolean.toString(enabled));
            p.setProperty("hud-scale", Double.toString(hudScale));
            try (var out = Files.newOutputStream(config)) {
                p.store(out, "Tornelix compact HUD; hud-scale: 0.75, 1.0, 1.25");
            }
        } catch (IOException e) {
            m.field_1724.method_7353(class_2561.method_43470("Не удалось сохранить настройку HUD"), false);
        }
    }

    private void render(class_332 graphics, class_9779 delta) {
        class_310 m = class_310.method_1551();
        long n = now();
        HudWire.State s = view.current(n);
        // Drawing is skipped when disabled, without state, without player or level, while
        // field_1690.field_1842 is set, or while any screen is open.
        if (!enabled || s == null || m.field_1724 == null || m.field_1687 == null || m.field_1690.field_1842
                || m.field_1755 != null)
            return;
        List<HudWire.Unit> party = s.party();
        // A party consisting only of the player is not shown
        if (party.size() == 1 && party.getFirst().id().equals(s.self().id()))
            party = List.of();
        // Passes three window values as width, height and GUI scale; a null layout means the
        // screen is too small to draw anything.
        var layout = CompactHudLayout.of(m.method_22683().method_4486(), m.method_22683().method_4502(),
                m.method_22683().method_4495(), hudScale, party.size());
        if (layout == null)
            return;
        // The push and pop wrap drawing in try/finally, so the scale is undone even if drawing
        // throws and later HUD elements stay unscaled.
        graphics.method_51448().pushMatrix();
        try {
            graphics.method_51448().scale(layout.poseScale(), layout.poseScale());
            int i = 0;
            for (HudWire.Unit u : party)
                unit(graphics, u, layout.party().x(), layout.party().y() + CompactHudLayout.ROW * i++,
                        layout.party().width(), 18, 0xff479958);
            if (s.target() != null) {
                var t = layout.target();
                unit(graphics, s.target(), t.x(), t.y(), t.width(), t.height(), 0xffb43d39);
            }
            var rs = layout.resources();
            panel(graphics, rs.x(), rs.y(), rs.width(), rs.height());
            // The 106-wide panel splits into halves of 53: health sits at x+2 and the resource at
            // x+54, each bar 50 wide.
            int halfW = rs.width() / 2;
            bar(graphics, rs.x() + 2, rs.y() + 2, halfW - 3, 9, s.self().hp(), s.self().maximum(), 0xff963c43);
            bar(graphics, rs.x() + halfW + 1, rs.y() + 2, halfW - 3, 9, s.resource(), s.maximum(),
                    s.resourceName().equals("Мана") ? 0xff286fb5 : 0xff478050);
            text(graphics, health(s.self()), rs.x() + 3, rs.y() + 2, 0xffffffff, halfW - 5);
            text(graphics, amount(s.resource()) + "/" + amount(s.maximum()), rs.x() + halfW + 2, rs.y() + 2,
                    0xffffffff, halfW - 5);
            var strip = layout.abilities();
            for (HudWire.Power p : s.powers()) {
                // Each cell is offset by slot * 27, so slot 3 starts at 81 and ends at 106, the
                // strip's right edge.
                int x = strip.x() + p.slot() * (CompactHudLayout.CELL + CompactHudLayout.GAP), y = strip.y();
                long cooldown = view.cooldown(p, n);
                boolean ready = p.unlocked() && !p.passive() && s.skillLoaded() && s.weaponReady() && cooldown == 0
                        && s.resource() >= p.cost();
                // Border priority is ready, locked, passive, weapon not ready, then too little
                // resource; anything else, such as a cooldown or an unloaded skill, falls back to
                // grey.
                int border = ready ? 0xffdbb772
                        : !p.unlocked() ? 0xff626874
                        : p.passive() ? 0xff6aa499
                        : !s.weaponReady() ? 0xffaf6357 : s.resource() < p.cost() ? 0xff458abe : 0xff626874;
                panel(graphics, x, y, CompactHudLayout.CELL, CompactHudLayout.CELL);
                graphics.method_25294(x + 1, y + 1, x + CompactHudLayout.CELL - 1, y + 2, border);
                graphics.method_51427(AbilityIcons.get(p.id()), x + 4, y + 5);
                // Dim abilities that cannot be cast right now
                if (!ready && !p.passive())
                    graphics.method_25294(x + 2, y + 3, x + CompactHudLayout.CELL - 2, y + 24,
                            p.unlocked() ? 0x700a0e17 : 0xa00a0e17);
                if (!p.unlocked())
                    lock(graphics, x + 17, y + 15);
                else if (cooldown > 0)
                    text(graphics, cooldown < 1000 ? String.format(Locale.ROOT, "%.1f", cooldown / 1000D)
                            : Long.toString((cooldown + 999) / 1000), x + 2, y + 15, 0xffffe1a3, 21);
                else if (p.passive())
                    graphics.method_25294(x + 19, y + 20, x + 23, y + 23, 0xff6aa499);
                // The label is the bound key's display text, and its backdrop grows with the text
                // width up to 21.
                String key = casts[p.slot()].method_16007().getString();
                graphics.method_25294(x + 1, y + 2, x + 3 + Math.min(21, m.field_1772.method_1727(key)), y + 11,
                        0xb010151c);
                text(graphics, key, x + 2, y + 2, ready ? 0xffffdfa1 : 0xffc1c5cc, 21);
            }
        } finally {
            graphics.method_51448().popMatrix();
        }
    }

    /**
     * Offline units show a dash and no bar; the name gets whatever width the right-hand text
     * leaves, and that text is capped at 76.
     */
    private static void unit(class_332 g, HudWire.Unit u, int x, int y, int w, int h, int color) {
        panel(g, x, y, w, h);
        String right = u.online() ? health(u) : "—";
        int rightW = Math.min(76, class_310.method_1551().field_1772.method_1727(right));
        text(g, u.name(), x + 3, y + 3, 0xffeae6dc, w - rightW - 10);
        text(g, right, x + w - rightW - 3, y + 3, u.online() ? 0xfff1efea : 0xff90949c, rightW);
        if (u.online())
            bar(g, x + 3, y + h - 5, w - 6, 3, u.hp(), u.maximum(),
                    HudView.fraction(u.hp(), u.maximum()) < .3 ? 0xffb43d39 : color);
    }

    // Small padlock icon drawn from rectangles
    private static void lock(class_332 g, int x, int y) {
        int c = 0xffc4c4bd;
        g.method_25294(x + 1, y, x + 5, y + 1, c);
        g.method_25294(x, y + 1, x + 2, y + 4, c);
        g.method_25294(x + 4, y + 1, x + 6, y + 4, c);
        g.method_25294(x, y + 3, x + 6, y + 8, c);
        g.method_25294(x + 2, y + 4, x + 4, y + 6, 0xff444955);
    }

    /**
     * Values of 1000 or more get one decimal and a k, e.g. 1500 becomes "1.5k"; smaller values
     * round up, so 0.4 health shows as 1 rather than 0.
     */
    private static String amount(float value) {
        return value >= 1000 ? String.format(Locale.ROOT, "%.1fk", value / 1000.0)
                : Integer.toString((int) Math.ceil(value));
    }

    private static String health(HudWire.Unit u) {
        // Absorption is appended only when positive, e.g. "20/20+4".
        return amount(u.hp()) + "/" + amount(u.maximum()) + (u.absorption() > 0 ? "+" + amount(u.absorption()) : "");
    }

    private static void panel(class_332 g, int x, int y, int w, int h) {
        // A translucent fill with a one-unit line along the top and another along the bottom.
        g.method_25294(x, y, x + w, y + h, 0xb8111820);
        g.method_25294(x, y, x + w, y + 1, 0xffaa8751);
        g.method_25294(x, y + h - 1, x + w, y + h, 0xff66543a);
    }

    private static void bar(class_332 g, int x, int y, int w, int h, float v, float max, int color) {
        g.method_25294(x, y, x + w, y + h, 0xee272c33);
        // The fill width truncates w * fraction, so any fraction below 1/w draws no fill at all.
        g.method_25294(x, y, x + (int) (w * HudView.fraction(v, max)), y + h, color);
    }

    private static void text(class_332 g, String s, int x, int y, int color, int width) {
        class_327 f = class_310.method_1551().field_1772;
        // Draws whatever method_27523 returns for the string and the given width, which keeps
        // labels inside their cells.
        g.method_51433(f, f.method_27523(s, width), x, y, color, false);
    }
}
