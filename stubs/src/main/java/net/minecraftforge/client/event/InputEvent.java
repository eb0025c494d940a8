// Stand-in for Forge 47 (Minecraft 1.20.1): only the members this mod calls.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
    /** A keyboard key was pressed (action 1), released (0) or repeated (2). */
    public static class Key extends InputEvent {
        public Key(int key, int scanCode, int action, int modifiers) {}
    }
}
