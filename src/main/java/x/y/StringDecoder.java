package x.y;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class StringDecoder {
    private StringDecoder() {}

    public static String decode(String value, int key) {
        byte[] data = Base64.getDecoder().decode(value);
        int state = key ^ 0x6d2b79f5;
        for (int i = 0; i < data.length; i++) {
            state = state * 1664525 + 1013904223;
            data[i] ^= (byte) (state >>> 24);
        }
        return new String(data, StandardCharsets.UTF_8);
    }
}
