// Stand-in of Minecraft 1.20.1 for running bellera here: a literal or translatable text that can be styled.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String key;
    private final Object[] args; // null for a literal, whose key is its text
    private final List<ChatFormatting> formats = new ArrayList<>();

    MutableComponent(String key, Object[] args) { this.key = key; this.args = args; }

    public String getKey() { return key; }
    public List<ChatFormatting> formats() { return formats; }

    /**
     * Each call appends to a list, so repeats and order count in equals, unlike Minecraft, which
     * merges each format into one Style.
     */
    public MutableComponent m_130940_(ChatFormatting format) { formats.add(format); return this; } // withStyle

    @Override public MutableComponent m_6881_() {
        MutableComponent c = new MutableComponent(key, args);
        c.formats.addAll(formats);
        return c;
    }

    /** The translation with %s and %n$s filled from the arguments (%% is a percent sign); the key when untranslated. */
    @Override public String getString() {
        if (args == null) return key;
        String pattern = Language.getInstance().getOrDefault(key);
        StringBuilder b = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) { b.append(c); continue; }
            char d = pattern.charAt(i + 1);
            if (d == '%') { b.append('%'); i++; continue; }
            if (d == 's') { b.append(arg(next++)); i++; continue; }
            int j = i + 1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
            if (j > i + 1 && j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
                b.append(arg(Integer.parseInt(pattern.substring(i + 1, j)) - 1));
                i = j + 1;
            } else b.append(c);
        }
        return b.toString();
    }

    private String arg(int i) {
        // An index out of range gives empty text here; in Minecraft the format fails, and the
        // translated pattern is shown unfilled.
        if (i < 0 || i >= args.length) return "";
        return args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
    }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent m && m.key.equals(key) && Arrays.equals(m.args, args) && m.formats.equals(formats);
    }
    @Override public int hashCode() { return Objects.hash(key, Arrays.hashCode(args), formats); }
    @Override public String toString() { return getString(); }
}
