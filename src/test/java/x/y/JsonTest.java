package x.y;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class JsonTest {
    @Test
    void parsesObjectsArraysNumbersAndEscapedStrings() {
        Map<String, Object> parsed = Json.object(" {\"list\": [1, -2.5, 3e2, {}], \"text\": \"a\\\"b\\\\c\\nd\\u0041\\/\"} ");

        // 1 becomes 1L, while 3e2 becomes 300.0 even though it has no fraction.
        assertEquals(List.of(1L, -2.5, 300.0, Map.of()), parsed.get("list"));
        assertEquals("a\"b\\c\ndA/", parsed.get("text"));
    }

    @Test
    void malformedInputThrowsWithItsPosition() {
        // Each pair holds an input and the position its error must report. For example, in {"a" 1}
        // the parser expects a colon where the 1 stands, at index 5.
        for (String[] input : new String[][] {{"{\"a\" 1}", "5"}, {"[1,", "3"}, {"\"open", "5"}, {"\"\\q\"", "3"}, {"[-]", "2"}}) {
            IllegalArgumentException error = assertThrows(IllegalArgumentException.class, () -> Json.parse(input[0]));
            assertTrue(error.getMessage().endsWith(" at " + input[1]), input[0] + ": " + error.getMessage());
        }
        // object rejects valid JSON whose top level is not an object.
        assertThrows(IllegalArgumentException.class, () -> Json.object("[1]"));
    }

    @Test
    void stringifiedMapsListsAndNumbersParseBack() {
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("count", 7L);
        value.put("ratio", -0.25);
        value.put("items", List.of(1L, List.of(), Map.of("name", "value")));

        assertEquals(value, Json.parse(Json.stringify(value)));
    }
}
