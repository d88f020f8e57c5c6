package x.y;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

record LicenseConfig(
        String serverUrl,
        String product,
        int connectTimeoutMs,
        int requestTimeoutMs,
        int checkIntervalHours
) {
    static LicenseConfig load(Path dataFolder) throws IOException {
        Files.createDirectories(dataFolder);
        Path file = dataFolder.resolve(C.d("", -1494446878));
        if (!Files.exists(file)) {
            Files.writeString(file, C.d("", 1107516985), StandardCharsets.UTF_8);
        }
        Map<String, String> raw = new HashMap<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String trimmed = line.strip();
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                continue;
            }
            int cut = trimmed.indexOf(58);
            if (cut <= 0) {
                continue;
            }
            raw.put(trimmed.substring(0, cut).trim(), stripQuotes(trimmed.substring(cut + 1).trim()));
        }
        String serverUrl = raw.getOrDefault(C.d("", 570748955), C.d("", -1649525102)).replaceAll(C.d("", -244657695), "");
        String product = raw.getOrDefault(C.d("", 462858295), C.d("", -322011606)).trim();
        return new LicenseConfig(
                serverUrl,
                product,
                integer(raw.get(C.d("", -1603494207)), 3000, 1000, 15000),
                integer(raw.get(C.d("", -237624093)), 6000, 2000, 30000),
                integer(raw.get(C.d("", 1430612251)), 6, 1, 24)
        );
    }

    private static String stripQuotes(String value) {
        if (value.length() >= 2 && (value.startsWith("\"") && value.endsWith("\"") || value.startsWith("'") && value.endsWith("'"))) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    private static int integer(String value, int fallback, int min, int max) {
        try {
            int parsed = Integer.parseInt(value);
            return Math.max(min, Math.min(max, parsed));
        } catch (Exception ignored) {
            return fallback;
        }
    }
}
