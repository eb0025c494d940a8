// Stand-in for Minecraft 1.20.1: only the members this mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** Fixed glyph widths: every code point is 6 px wide, lines are 9 px high. */
public class Font {
    public static final int GLYPH_WIDTH = 6;
    public final int f_96540_ = 9;

    public Font() {}

    /** width */
    public int m_92895_(String text) {
        return text.codePointCount(0, text.length()) * GLYPH_WIDTH;
    }

    /** split: wraps by words to maxWidth (a word wider than a line is cut), breaking at new lines too. */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (m_92895_(candidate) <= maxWidth) { line.setLength(0); line.append(candidate); continue; }
                if (line.length() > 0) { lines.add(seq(line.toString())); line.setLength(0); }
                while (m_92895_(word) > maxWidth && word.length() > 1) {
                    String head = m_92834_(word, maxWidth);
                    if (head.isEmpty()) head = word.substring(0, word.offsetByCodePoints(0, 1));
                    lines.add(seq(head));
                    word = word.substring(head.length());
                }
                line.append(word);
            }
            lines.add(seq(line.toString()));
        }
        return lines;
    }

    private static FormattedCharSequence seq(String s) { return FormattedCharSequence.forward(s, Style.EMPTY); }

    /** plainSubstrByWidth: the longest start of text that fits in maxWidth. */
    public String m_92834_(String text, int maxWidth) {
        int fit = Math.max(0, maxWidth) / GLYPH_WIDTH;
        int cps = text.codePointCount(0, text.length());
        return fit >= cps ? text : text.substring(0, text.offsetByCodePoints(0, fit));
    }

    // Stand-in only: the plain text of a sequence (GuiGraphics records it).
    public static String text(FormattedCharSequence seq) {
        StringBuilder sb = new StringBuilder();
        seq.accept((index, style, cp) -> { sb.appendCodePoint(cp); return true; });
        return sb.toString();
    }
}
