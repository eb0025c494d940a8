// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import javax.annotation.Nullable;
import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
    @Nullable private final String text;
    @Nullable private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(@Nullable String text, @Nullable String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** withStyle(ChatFormatting): nothing here draws chat, so no style is kept. */
    public MutableComponent m_130940_(ChatFormatting f) { return this; }
    public MutableComponent withStyle(ChatFormatting f) { return m_130940_(f); }

    /** withStyle(ChatFormatting...) */
    public MutableComponent m_130944_(ChatFormatting... fs) { for (ChatFormatting f : fs) m_130940_(f); return this; }

    /** append(Component) */
    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }

    /** append(String) */
    public MutableComponent m_130946_(String s) { return m_7220_(Component.m_237113_(s)); }

    @Override public MutableComponent m_6881_() {
        MutableComponent c = new MutableComponent(text, key, args);
        c.siblings.addAll(siblings);
        return c;
    }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder();
        if (key == null) sb.append(text);
        else {
            // Unlike Minecraft, which looks the key up in the language table and fills its
            // placeholders with the arguments, this stub never translates: it writes the raw key
            // and then each argument after a space.
            sb.append(key);
            for (Object a : args) sb.append(' ').append(a instanceof Component c ? c.getString() : String.valueOf(a));
        }
        for (Component s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    /**
     * Minecraft's MutableComponent.toString describes the structure (contents, siblings, style);
     * here it gives the same flat text as getString.
     */
    @Override public String toString() { return getString(); }
}
