// Stand-in for brigadier: only the members this mod calls.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
