package com.elveza.android.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The content of an INI file (the server list): "[section]" headers followed by "key=value" lines;
 * lines starting with ';' or '#' are comments. The original text is kept: {@link #toString()}
 * gives it back, so two contents compare by their text.
 */
public class IniData implements Serializable {

    private final String text;
    private final LinkedHashMap<String, LinkedHashMap<String, String>> sections =
            new LinkedHashMap<String, LinkedHashMap<String, String>>();

    private IniData(String text) {
        this.text = text == null ? "" : text;
        LinkedHashMap<String, String> current = null;
        for (String raw : this.text.split("\r?\n")) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                current = new LinkedHashMap<String, String>();
                sections.put(line.substring(1, line.length() - 1).trim(), current);
            } else if (current != null) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        }
    }

    public static IniData fromString(String text) {
        return new IniData(text);
    }

    public List<String> getSectionNames() {
        return new ArrayList<String>(sections.keySet());
    }

    /** The keys and values of a section, in file order; empty when there is no such section. */
    public Map<String, String> getSection(String name) {
        Map<String, String> section = sections.get(name);
        return section == null ? Collections.<String, String>emptyMap() : Collections.unmodifiableMap(section);
    }

    public String get(String section, String key) {
        return getSection(section).get(key);
    }

    @Override
    public String toString() {
        return text;
    }
}
