/*
 * Drives the mod end to end through host.Launcher. Each test may write a config file, starts a
 * game, then feeds it key presses and world commands and ticks it. It then checks what reached
 * game.server.requests, the chat, the saved config file, and the colour of one HUD pixel in a
 * screenshot. Requests carry kind 0 for a hello, 1 for a cast and 2 for a leave, as GameServer
 * handles them.
 */
package com.tornelix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tornelix.protocol.HudWire;

import host.Launcher;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_9129;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each test starts the mod from fabric.mod.json on the stand-in launcher, with a 427x240 window
// at GUI scale 2.
class TornelixClientTest {
    /**
     * Top border colours of an ability cell: READY once a state shows it castable, WAITING while
     * its cooldown runs.
     */
    private static final int READY = 0xffdbb772, WAITING = 0xff626874;
    @TempDir
    Path dir;

    private Launcher start(String config) throws Exception {
        // The file must exist before the Launcher is built, since the mod reads it as it starts.
        if (config != null) {
            Files.createDirectories(dir.resolve("config"));
            Files.writeString(config(), config);
        }
        return new Launcher(dir, 427, 240, 2, "Tester");
    }

    private Path config() {
        return dir.resolve("config/tornelix-client.properties");
    }

    private static void run(Launcher game, int ticks) throws Exception {
        for (int i = 0; i < ticks; i++)
            game.tick();
    }

    private static void press(Launcher game, String key) throws Exception {
        game.command(key);
        game.tick();
    }

    private static HudWire.Request last(Launcher game) {
        return game.server.requests.getLast();
    }

    // The top border of ability cell 0, in window pixels; 0 when no HUD is drawn.
    private static int border(Launcher game) {
        // Recomputes the layout for this test window: 427 x 240 at GUI scale 2, HUD scale 1 and a
        // fifth argument of 3.
        var strip = CompactHudLayout.of(427, 240, 2, 1, 3).abilities();
        // Shot pixels are GUI units times the GUI scale of 2, so the point 12 units right of and 1
        // below the strip's corner is read at twice those coordinates.
        int pixel = game.shot().getRGB((strip.x() + 12) * 2, (strip.y() + 1) * 2);
        // The backdrop colour means no HUD was drawn there, so it is reported as 0.
        return pixel == 0xff5b7f4b ? 0 : pixel;
    }

    @Test
    void configIsReadAtStart() throws Exception {
        Launcher game = start("hud-scale=huge\nother=kept\n");
        // "huge" is no scale, so the setting starts at 1 and the first F7 steps to 75%; the
        // rewrite keeps the unrelated key other=kept.
        press(game, "F7");
        assertEquals("Tornelix: масштаб 75%", game.client.field_1724.chat.getLast());
        String saved = Files.readString(config());
        assertTrue(saved.contains("hud-scale=0.75") && saved.contains("other=kept"), saved);

        // enabled=yes does not switch the HUD on: ten ticks pass with no hello and nothing drawn.
        game = start("enabled=yes\n");
        run(game, 10);
        assertEquals(List.of(), game.server.requests);
        assertEquals(0, border(game));
    }

    @Test
    void helloThenStateIsDrawn() throws Exception {
        Launcher game = start(null);
        // After one tick a hello has gone out, but no state has come back to draw.
        run(game, 1);
        assertEquals(0, last(game).kind());
        assertEquals(0, border(game));
        // GameServer sends a state on every fifth tick while a session is open, so one has arrived
        // and been drawn by tick 7.
        run(game, 6);
        assertEquals(READY, border(game));
    }

    @Test
    void castCarriesSequenceAndShowsCooldown() throws Exception {
        Launcher game = start(null);
        run(game, 6);
        // R sends a cast: kind 1, the open session's token, sequence 1 and slot 0.
        press(game, "R");
        assertEquals(new HudWire.Request(1, last(game).token(), 1, 0), last(game));
        // The next state carries the 3000 ms cooldown the server started, so the border turns
        // WAITING.
        run(game, 5);
        assertEquals(WAITING, border(game));
        // On cooldown, and the locked, passive and too costly cells: nothing is sent.
        for (String key : List.of("R", "Z", "X", "V"))
            press(game, key);
        assertEquals(1, last(game).kind());
    }

    @Test
    void toggleSendsLeaveAndSaves() throws Exception {
        Launcher game = start(null);
        run(game, 6);
        // F8 sends a leave for the open session, announces it in chat and saves enabled=false.
        press(game, "F8");
        assertEquals(2, last(game).kind());
        assertEquals("Tornelix HUD выключен", game.client.field_1724.chat.getLast());
        assertTrue(Files.readString(config()).contains("enabled=false"));
        int requests = game.server.requests.size();
        // While switched off no hello is retried: 50 ticks add no request.
        run(game, 50);
        assertEquals(requests, game.server.requests.size());
        assertEquals(0, border(game));
        // Switching back on sends a fresh hello at once and saves enabled=true.
        press(game, "F8");
        assertEquals(0, last(game).kind());
        assertTrue(Files.readString(config()).contains("enabled=true"));
    }

    @Test
    void resizeCyclesAndSaves() throws Exception {
        Launcher game = start(null);
        for (int i = 0; i < 3; i++)
            press(game, "F7");
        // Three presses walk the whole cycle from 1 back to 1, each announced in chat, and the
        // last one saves 1.0.
        assertEquals(List.of("Tornelix: масштаб 75%", "Tornelix: масштаб 125%", "Tornelix: масштаб 100%"),
                game.client.field_1724.chat);
        assertTrue(Files.readString(config()).contains("hud-scale=1.0"));
    }

    @Test
    void worldChangeAndDisconnectReset() throws Exception {
        Launcher game = start(null);
        run(game, 6);
        // Each reset lets a hello go at once, not 2 seconds after the last.
        game.command("world");
        run(game, 1);
        assertEquals(2, game.server.requests.size());
        game.command("leave");
        // After a disconnect, six ticks bring no hello and the HUD is no longer drawn.
        run(game, 6);
        assertEquals(0, border(game));
        assertEquals(2, game.server.requests.size());
        game.command("join");
        // Joining again sends the third request, and it is a hello.
        run(game, 1);
        assertEquals(3, game.server.requests.size());
        assertEquals(0, last(game).kind());
    }

    @Test
    void packetsRefuseEmptyAndOversizedPayloads() throws Exception {
        start(null);
        var state = class_2960.method_60654(HudWire.STATE);
        // The state codec refuses an empty payload and one over 8192 bytes; exactly 8192 bytes
        // gets through without an exception.
        assertThrows(DecoderException.class, () -> ClientPlayNetworking.deliver(state, new byte[0]));
        assertThrows(DecoderException.class, () -> ClientPlayNetworking.deliver(state, new byte[8193]));
        ClientPlayNetworking.deliver(state, new byte[8192]);
        // The input codec allows at most 64 bytes.
        assertThrows(DecoderException.class,
                () -> Packets.Input.CODEC.decode(new class_9129(Unpooled.wrappedBuffer(new byte[65]))));
        assertEquals(64, Packets.Input.CODEC.decode(new class_9129(Unpooled.wrappedBuffer(new byte[64]))).data().length);
    }
}
