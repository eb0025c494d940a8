// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.server;

/** A task queued on the server at a tick (the tick is not needed here: the stand-in runs it at the end of that tick). */
public class TickTask implements Runnable {
    private final Runnable runnable;

    public TickTask(int tick, Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() { runnable.run(); }
}
