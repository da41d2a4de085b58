/**
 * Fixed-point numbers with 8 fraction bits.
 */
public final class FixedPoint {

    public static final int ONE = 1 << 8;

    public static int toFixed(int value) {
        return value << 8;
    }

    public static int toInt(int fixed) {
        return fixed >> 8;
    }

    public static int multiply(int a, int b) {
        // The raw product carries 16 fraction bits, and the shift brings it back to 8, so ONE
        // times ONE gives ONE.
        return (a * b) >> 8;
    }
}
