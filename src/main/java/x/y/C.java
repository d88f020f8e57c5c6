package x.y;

/** Short name for {@link StringDecoder#decode(String, int)}, used by most classes. */
final class C {
    private C() {}

    static String d(String value, int key) {
        return StringDecoder.decode(value, key);
    }
}
