/* Stand-in for ZXing's com.google.zxing.client.result.VCardResultParser: zxing core is served, but
 * matchSingleVCardPrefixedField is not public there, so this class replaces it with only that
 * lookup: find the first vCard line "PREFIX[;params]:value" in the raw text and return its value. */
package com.google.zxing.client.result;

import java.util.ArrayList;
import java.util.List;

public final class VCardResultParser {

    private VCardResultParser() {
    }

    /**
     * Finds the first line whose property name equals prefix (case-insensitive), optionally
     * followed by ";"-separated parameters, then ":" and the value. Folded lines (a line break
     * followed by a space or tab) are joined first. vCard escapes (\n, \;, \,, \\) are decoded; with
     * parseFieldDivider, unescaped ";" separators of a structured value become line breaks.
     *
     * @return null when no line matches; otherwise a list whose element 0 is the value (trimmed if
     *         trim is set), followed by the raw parameters of the line, such as "CHARSET=UTF-8".
     */
    public static List<String> matchSingleVCardPrefixedField(CharSequence prefix, String rawText,
                                                             boolean trim, boolean parseFieldDivider) {
        if (prefix == null || rawText == null) return null;
        String name = prefix.toString();
        String unfolded = rawText.replaceAll("(\\r\\n|\\r|\\n)[ \\t]", "");
        for (String line : unfolded.split("\\r\\n|\\r|\\n")) {
            if (line.length() <= name.length() || !line.regionMatches(true, 0, name, 0, name.length())) {
                continue;
            }
            char next = line.charAt(name.length());
            if (next != ':' && next != ';') continue;
            int colon = line.indexOf(':', name.length());
            if (colon < 0) continue;

            List<String> result = new ArrayList<>();
            String value = decode(line.substring(colon + 1), parseFieldDivider);
            result.add(trim ? value.trim() : value);
            if (next == ';') {
                for (String param : line.substring(name.length() + 1, colon).split(";")) {
                    if (!param.isEmpty()) result.add(param);
                }
            }
            return result;
        }
        return null;
    }

    private static String decode(String raw, boolean parseFieldDivider) {
        StringBuilder out = new StringBuilder(raw.length());
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == '\\' && i + 1 < raw.length()) {
                char escaped = raw.charAt(++i);
                out.append(escaped == 'n' || escaped == 'N' ? '\n' : escaped);
            } else if (c == ';' && parseFieldDivider) {
                out.append('\n');
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
