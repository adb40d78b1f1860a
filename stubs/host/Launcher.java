// Stand-in for the game's main: starts the mod from fabric.mod.json as Fabric Loader does, and
// drives a client in a world, connected to the stand-in GameServer, at 20 ticks a second.
// Standard input holds a command a line: a key name (R, Z, X, V, F7, F8), wait N, shot FILE,
// world, leave or join; the end of input stops it.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public final class Launcher {
    private static final class_2960 OVERWORLD = class_2960.method_60655("minecraft", "overworld");
    public final class_310 client;
    public final GameServer server;
    private ClientPlayNetworking.Connection connection;

    public Launcher(Path gameDir, int width, int height, double guiScale, String name) throws Exception {
        // A new game: no listeners are left from an earlier one in this process.
        ClientTickEvents.END_CLIENT_TICK.clear();
        ClientPlayConnectionEvents.JOIN.clear();
        ClientPlayConnectionEvents.DISCONNECT.clear();
        FabricLoader.getInstance().setGameDir(gameDir);
        client = new class_310(new class_310.Window(width, height, guiScale));
        client.field_1724 = new class_310.Player(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        server = new GameServer(client.field_1724.method_5667(), name);
        try (var in = new InputStreamReader(Launcher.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            // Only string entries and only this one fabric.mod.json are read; Fabric Loader also
            // accepts an entry object with a value field and runs the entrypoints of every mod.
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("client"))
                ((ClientModInitializer) Class.forName(e.getAsString()).getConstructor().newInstance()).onInitializeClient();
        }
        command("join");
    }

    // Returns the ticks to run before the next command.
    public int command(String line) throws IOException {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "wait" -> {
                return Integer.parseInt(words[1]);
            }
            case "shot" -> ImageIO.write(shot(), "png", new File(words[1]));
            case "world" -> {
                client.field_1687 = new class_310.World(new class_310.Key(OVERWORLD));
                server.join(OVERWORLD.toString());
            }
            case "join" -> {
                command("world");
                connection = new ClientPlayNetworking.Connection(Set.of(GameServer.INPUT), server::receive);
                ClientPlayNetworking.connect(connection);
                ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, connection, client);
            }
            case "leave" -> {
                ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, client);
                ClientPlayNetworking.connect(null);
                server.join(null);
                client.field_1687 = null;
            }
            case "" -> {}
            default -> {
                class_304 key = KeyBindingHelper.BY_KEY.get(words[0]);
                if (key == null)
                    System.out.println("unknown command: " + line);
                else
                    key.press();
            }
        }
        return 0;
    }

    public void tick() throws IOException {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        client.runTasks();
        server.tick();
    }

    // The window's pixels: a plain backdrop with the HUD elements drawn over it.
    public BufferedImage shot() {
        var window = client.method_22683();
        float scale = (float) window.method_4495();
        var image = new BufferedImage(Math.round(window.method_4486() * scale), Math.round(window.method_4502() * scale),
                BufferedImage.TYPE_INT_ARGB);
        var graphics = new class_332(image, scale);
        graphics.method_25294(0, 0, window.method_4486(), window.method_4502(), 0xff5b7f4b);
        HudElementRegistry.ELEMENTS.values().forEach(e -> e.render(graphics, new class_9779() {}));
        return image;
    }

    // Options: --gameDir, --width and --height (scaled), --scale (GUI scale), --username.
    public static void main(String[] args) throws Exception {
        Map<String, String> o = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2)
            o.put(args[i], args[i + 1]);
        Launcher game = new Launcher(Path.of(o.getOrDefault("--gameDir", "run")), Integer.parseInt(o.getOrDefault("--width", "427")),
                Integer.parseInt(o.getOrDefault("--height", "240")), Double.parseDouble(o.getOrDefault("--scale", "2")),
                o.getOrDefault("--username", "Player"));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (var in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null;)
                    lines.add(line);
            } catch (IOException ignored) {
            }
            lines.add("\0");
        });
        reader.setDaemon(true);
        reader.start();
        int wait = 0;
        for (long next = System.nanoTime();; next += 50_000_000L) {
            while (wait == 0 && !lines.isEmpty()) {
                String line = lines.poll();
                if (line.equals("\0"))
                    return;
                wait = game.command(line);
            }
            if (wait > 0)
                wait--;
            game.tick();
            Thread.sleep(Math.max(0, (next + 50_000_000L - System.nanoTime()) / 1_000_000L));
        }
    }
}
