// Stand-in for the game client: player, world, screen, options, text renderer, window, and the
// tasks queued for the client thread, which the host runs.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_310 {
    private static class_310 running;
    public Player field_1724;
    public World field_1687;
    public Object field_1755;
    public final Options field_1690 = new Options();
    public final class_327 field_1772 = new class_327();
    private final Window window;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public class_310(Window window) {
        this.window = window;
        running = this;
    }

    public static class_310 method_1551() {
        return running;
    }

    public Window method_22683() {
        return window;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    // Host side: run what execute queued.
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null;)
            task.run();
    }

    public static class Player {
        private final UUID id;
        public boolean dead;
        public final List<String> chat = new ArrayList<>();

        public Player(UUID id) {
            this.id = id;
        }

        public UUID method_5667() {
            return id;
        }

        public boolean method_29504() {
            return dead;
        }

        /**
         * The overlay flag is ignored and every message goes to the chat list and stdout, whereas
         * the game shows overlay messages above the hotbar, not in chat.
         */
        public void method_7353(class_2561 text, boolean overlay) {
            chat.add(text.getString());
            System.out.println("[chat] " + text.getString());
        }
    }

    public record World(Key method_27983) {}

    public record Key(class_2960 method_29177) {}

    public record Window(int method_4486, int method_4502, double method_4495) {}

    public static class Options {
        public boolean field_1842;
    }
}
