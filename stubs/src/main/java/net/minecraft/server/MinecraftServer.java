// Stand-in for Minecraft 1.20.1 with Forge 47: only the members this mod calls.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * The server in memory: levels (the first added is the overworld), the player list, the commands, the
 * advancements read from the class path, and a tick count. execute(Runnable) runs the task at once, as
 * vanilla does on the server thread; tell(TickTask) queues it until the tick's work is done.
 */
public class MinecraftServer implements Executor {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final long seed;
    private int tickCount;
    private final List<TickTask> queued = new ArrayList<>();

    /** Stand-in host constructor: the advancements are read from the thread's context class loader. */
    public MinecraftServer() { this(0L); }

    public MinecraftServer(long seed) {
        this.seed = seed;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        advancements.loadFromClassPath(loader != null ? loader : MinecraftServer.class.getClassLoader());
    }

    /** Stand-in: makes the level of that dimension (seeded from the server seed and the dimension id). */
    public ServerLevel addLevel(ResourceKey<Level> dimension) {
        ServerLevel level = new ServerLevel(this, dimension, seed ^ dimension.location().hashCode());
        levels.put(dimension, level);
        return level;
    }

    public ServerLevel m_129783_() { return levels.values().iterator().next(); }

    public ServerLevel overworld() { return m_129783_(); }

    public PlayerList m_6846_() { return playerList; }

    public Commands getCommands() { return commands; }

    public ServerAdvancementManager m_129889_() { return advancements; }

    public ServerAdvancementManager getAdvancements() { return m_129889_(); }

    public int m_129921_() { return tickCount; }

    public int getTickCount() { return m_129921_(); }

    @Override public void execute(Runnable task) { task.run(); }

    /** tell: queues the task; the end of the tick (vanilla: the wait for the next one) runs it. */
    public void m_6937_(TickTask task) { queued.add(task); }

    /**
     * One server tick: ServerTickEvent START; the tick count advances; every entity of every level ticks;
     * PlayerTickEvent START and END for each player; ServerTickEvent END; then each level's game and day time advance; then the queued tasks run.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        tickCount++; // as vanilla: after the start event, before the levels and players tick
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            for (Entity e : level.getAllEntities()) {
                if (!e.isRemoved()) e.m_8119_();
            }
        }
        for (ServerPlayer p : new ArrayList<>(playerList.m_11314_())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        for (ServerLevel level : levels.values()) level.tickTime();
        List<TickTask> due = new ArrayList<>(queued);
        queued.clear();
        due.forEach(TickTask::run);
    }
}
