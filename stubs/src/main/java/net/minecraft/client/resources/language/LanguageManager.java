// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.client.resources.language;

/** Only the selected language code; no lang files are read. */
public class LanguageManager {
    private final String selected;

    public LanguageManager(String selected) { this.selected = selected; }

    public String m_264236_() { return selected; }
}
