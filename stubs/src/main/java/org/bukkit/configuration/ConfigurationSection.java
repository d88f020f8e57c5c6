/*
 * Stand-in for the server API: a section of settings read by dotted paths. A path that names no
 * value of the asked type gives the caller's default, or null / an empty list where there is none.
 */
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    private final Map<?, ?> values;

    public ConfigurationSection(Map<?, ?> values) {
        this.values = values;
    }

    /**
     * An empty path finds nothing here, so getConfigurationSection("") gives null, while Bukkit's
     * MemorySection returns the section itself for an empty path.
     */
    private Object get(String path) {
        Object current = values;
        for (String part : path.split("\\.", -1)) {
            if (!(current instanceof Map<?, ?> map)) return null;
            current = null;
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (String.valueOf(entry.getKey()).equals(part)) current = entry.getValue();
            }
        }
        return current;
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            keys.add(key);
            if (deep && entry.getValue() instanceof Map<?, ?> child) {
                for (String childKey : new ConfigurationSection(child).getKeys(true)) keys.add(key + "." + childKey);
            }
        }
        return keys;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? new ConfigurationSection(map) : null;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof Map ? def : String.valueOf(value);
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number value ? value.longValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number value ? value.doubleValue() : def;
    }

    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object element : list) if (element != null && !(element instanceof Map)) result.add(String.valueOf(element));
        }
        return result;
    }

    public List<Integer> getIntegerList(String path) {
        List<Integer> result = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object element : list) if (element instanceof Number number) result.add(number.intValue());
        }
        return result;
    }
}
