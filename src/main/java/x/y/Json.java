package x.y;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Минимальный JSON-парсер и сериализатор. */
final class Json {
    private Json() {}

    static Object parse(String source) {
        Parser parser = new Parser(source);
        Object value = parser.value();
        parser.ws();
        if (!parser.end()) throw new IllegalArgumentException(StringDecoder.decode("", 2009944720));
        return value;
    }

    static Map<String, Object> object(String source) {
        Object value = parse(source);
        if (value instanceof Map<?, ?> map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> typed = (Map<String, Object>) map;
            return typed;
        }
        throw new IllegalArgumentException(StringDecoder.decode("", 7478319));
    }

    static String stringify(Object value) {
        StringBuilder out = new StringBuilder();
        write(out, value);
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    private static void write(StringBuilder out, Object value) {
        if (value == null) out.append(StringDecoder.decode("", 174676355));
        else if (value instanceof String s) string(out, s);
        else if (value instanceof Number || value instanceof Boolean) out.append(value);
        else if (value instanceof Map<?, ?> map) {
            out.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (!first) out.append(',');
                first = false;
                string(out, String.valueOf(entry.getKey()));
                out.append(':');
                write(out, entry.getValue());
            }
            out.append('}');
        } else if (value instanceof Iterable<?> iterable) {
            out.append('[');
            boolean first = true;
            for (Object element : iterable) {
                if (!first) out.append(',');
                first = false;
                write(out, element);
            }
            out.append(']');
        } else string(out, String.valueOf(value));
    }

    private static void string(StringBuilder out, String value) {
        out.append('"');
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case '"' -> out.append(StringDecoder.decode("", 1339256544));
                case '\\' -> out.append(StringDecoder.decode("", 1474857117));
                case '\b' -> out.append(StringDecoder.decode("", -638148987));
                case '\f' -> out.append(StringDecoder.decode("", -969486925));
                case '\n' -> out.append(StringDecoder.decode("", 1163303247));
                case '\r' -> out.append(StringDecoder.decode("", 574386399));
                case '\t' -> out.append(StringDecoder.decode("", 950731233));
                default -> {
                    if (ch < 0x20) out.append(String.format(StringDecoder.decode("", -1476710282), (int) ch));
                    else out.append(ch);
                }
            }
        }
        out.append('"');
    }

    private static final class Parser {
        private final String text;
        private int pos;

        private Parser(String text) { this.text = text == null ? "" : text; }

        private boolean end() { return pos >= text.length(); }

        private void ws() {
            while (!end() && Character.isWhitespace(text.charAt(pos))) pos++;
        }

        private Object value() {
            ws();
            if (end()) throw error(StringDecoder.decode("", -1023990434));
            char ch = text.charAt(pos);
            return switch (ch) {
                case '{' -> object();
                case '[' -> array();
                case '"' -> string();
                case 't' -> literal(StringDecoder.decode("", -1721303358), Boolean.TRUE);
                case 'f' -> literal(StringDecoder.decode("", 486474663), Boolean.FALSE);
                case 'n' -> literal(StringDecoder.decode("", -1659405467), null);
                default -> number();
            };
        }

        private Map<String, Object> object() {
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            expect('{');
            ws();
            if (take('}')) return map;
            while (true) {
                ws();
                String key = string();
                ws();
                expect(':');
                map.put(key, value());
                ws();
                if (take('}')) return map;
                expect(',');
            }
        }

        private List<Object> array() {
            ArrayList<Object> list = new ArrayList<>();
            expect('[');
            ws();
            if (take(']')) return list;
            while (true) {
                list.add(value());
                ws();
                if (take(']')) return list;
                expect(',');
            }
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            while (!end()) {
                char ch = text.charAt(pos++);
                if (ch == '"') return out.toString();
                if (ch == '\\') {
                    if (end()) throw error(StringDecoder.decode("", 1760265506));
                    char escape = text.charAt(pos++);
                    switch (escape) {
                        case '"', '\\', '/' -> out.append(escape);
                        case 'b' -> out.append('\b');
                        case 'f' -> out.append('\f');
                        case 'n' -> out.append('\n');
                        case 'r' -> out.append('\r');
                        case 't' -> out.append('\t');
                        case 'u' -> {
                            if (pos + 4 > text.length()) throw error(StringDecoder.decode("", 110456549));
                            out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                            pos += 4;
                        }
                        default -> throw error(StringDecoder.decode("", -542182976));
                    }
                } else out.append(ch);
            }
            throw error(StringDecoder.decode("", -787390697));
        }

        private Object number() {
            int start = pos;
            take('-'); // знак минус относится к числу
            while (!end() && Character.isDigit(text.charAt(pos))) pos++;
            boolean decimal = false;
            if (take('.')) {
                decimal = true;
                while (!end() && Character.isDigit(text.charAt(pos))) pos++;
            }
            if (!end() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
                decimal = true;
                pos++;
                if (!end() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) pos++;
                while (!end() && Character.isDigit(text.charAt(pos))) pos++;
            }
            if (start == pos) throw error(StringDecoder.decode("", 430543374));
            String value = text.substring(start, pos);
            try {
                return decimal ? (Object) Double.parseDouble(value) : (Object) Long.parseLong(value);
            } catch (NumberFormatException exception) {
                throw error(StringDecoder.decode("", -1214220135));
            }
        }

        private Object literal(String expected, Object value) {
            if (!text.startsWith(expected, pos)) throw error(StringDecoder.decode("", 1658286331));
            pos += expected.length();
            return value;
        }

        private boolean take(char expected) {
            if (!end() && text.charAt(pos) == expected) { pos++; return true; }
            return false;
        }

        private void expect(char expected) {
            if (!take(expected)) throw error("Expected '" + expected + "'");
        }

        private IllegalArgumentException error(String message) {
            return new IllegalArgumentException(message + " at " + pos);
        }
    }
}
