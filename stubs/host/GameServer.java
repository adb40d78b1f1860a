// Stand-in for the game server's side of the HUD, in the launcher's process: opens a session on a
// hello, sends states of its own small model, takes or refuses casts, and closes on a leave.
package host;

import com.tornelix.protocol.HudWire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;

public final class GameServer {
    static final class_2960 INPUT = class_2960.method_60654(HudWire.INPUT), STATE = class_2960.method_60654(HudWire.STATE);
    private static final int MAX_MANA = 100, TICK_MS = 50;
    // Between them: a ready power, a locked one, a passive one and one that costs more than MAX_MANA.
    private static final List<HudWire.Power> POWERS = List.of(new HudWire.Power(0, "fireball", "Fireball", 20, 3_000, true, false),
            new HudWire.Power(1, "meteor", "Meteor", 40, 8_000, false, false), new HudWire.Power(2, "faith", "Faith", 0, 0, true, true),
            new HudWire.Power(3, "summon", "Summon", 150, 20_000, true, false));
    private static final HudWire.Unit ALLY = new HudWire.Unit(UUID.randomUUID(), "Ally", 5, 20, 0, true),
            AWAY = new HudWire.Unit(UUID.randomUUID(), "Away", 20, 20, 0, false),
            TARGET = new HudWire.Unit(UUID.randomUUID(), "Training Dummy", 340, 500, 0, true);
    public final List<HudWire.Request> requests = new ArrayList<>();
    private final HudWire.Unit self;
    private final long[] readyAt = new long[4];
    private String dimension;
    private UUID token;
    private long tick, sent, lastCast;
    private float mana = 60;

    GameServer(UUID player, String name) {
        self = new HudWire.Unit(player, name, 17, 20, 4, true);
    }

    // The player joins, or moves to a new world: any session is closed.
    void join(String dimension) {
        this.dimension = dimension;
        token = null;
    }

    void receive(class_2960 channel, byte[] data) {
        try {
            HudWire.Request r = HudWire.readRequest(data);
            requests.add(r);
            String result = switch (r.kind()) {
                case 0 -> {
                    if (token == null) {
                        token = UUID.randomUUID();
                        sent = lastCast = 0;
                    }
                    yield "hello";
                }
                case 1 -> cast(r);
                default -> {
                    if (r.token().equals(token))
                        token = null;
                    yield "leave";
                }
            };
            System.out.println("[server] kind " + r.kind() + " slot " + r.slot() + " sequence " + r.sequence() + ": " + result);
        } catch (IOException e) {
            System.out.println("[server] bad request: " + e.getMessage());
        }
    }

    // Checked as the client checks it; then the cost is taken and the cooldown starts.
    private String cast(HudWire.Request r) {
        if (!r.token().equals(token) || r.sequence() <= lastCast)
            return "refused, stale";
        lastCast = r.sequence();
        HudWire.Power p = POWERS.get(r.slot());
        String why = !p.unlocked() ? "locked" : p.passive() ? "passive" : readyAt[r.slot()] > tick ? "on cooldown"
                : mana < p.cost() ? "too little Мана" : null;
        if (why != null)
            return "refused, " + why;
        mana -= p.cost();
        readyAt[r.slot()] = tick + p.cooldownMs() / TICK_MS;
        return "taken";
    }

    void tick() throws IOException {
        tick++;
        mana = Math.min(MAX_MANA, mana + .25f);
        if (token == null || tick % 5 != 0)
            return;
        List<HudWire.Power> powers = POWERS.stream().map(p -> new HudWire.Power(p.slot(), p.id(), p.name(), p.cost(),
                Math.max(0, readyAt[p.slot()] - tick) * TICK_MS, p.unlocked(), p.passive())).toList();
        ClientPlayNetworking.deliver(STATE, HudWire.write(new HudWire.State(token, ++sent, self, dimension, "mage", "Мана",
                mana, MAX_MANA, true, true, List.of(self, ALLY, AWAY), TARGET, powers)));
    }
}
