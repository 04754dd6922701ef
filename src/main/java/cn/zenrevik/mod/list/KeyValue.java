/*
 * Parses key=value lines into a map, either from one CRLF-separated string or from lines already
 * split. A repeated key keeps its last value, and getValue and containsKey read the map
 * afterwards.
 */
package cn.zenrevik.mod.list;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyValue {
    private Map<String, String> map = new HashMap();

    public KeyValue(String content) {
        int pos = 0;
        while (true) {
            // With no CRLF left, the rest of the string is the final line; the loop stops once pos
            // reaches the end. For "a=1\r\nb=2", a is stored with end 3, then pos moves to 5, b is
            // stored with end 8, and pos 10 ends it.
            int end = content.indexOf("\r\n", pos);
            if (end == -1) {
                end = content.length();
                if (pos >= end) {
                    return;
                }
            }
            int sep = content.indexOf(61, pos);
            // The sep < end check keeps an '=' from a later line from being used, and sep > pos
            // skips lines with an empty key or no '='.
            if (sep > pos && sep < end) {
                this.map.put(content.substring(pos, sep), content.substring(sep + 1, end));
            }
            pos = end + 2;
        }
    }

    public KeyValue(List<String> lines) {
        for (String line : lines) {
            // Unlike the string constructor, a line starting with '=' here is stored under an
            // empty key.
            int sep = line.indexOf(61, 0);
            if (-1 != sep) {
                String key = line.substring(0, sep);
                String value = line.substring(sep + 1);
                this.map.put(key, value);
            }
        }
    }

    boolean containsKey(String key) {
        // Stored values are substrings and never null, so this is true exactly when the key was
        // parsed.
        if (this.map.get(key) != null) {
            return true;
        }
        return false;
    }

    public String getValue(String key) {
        return this.map.get(key);
    }
}
