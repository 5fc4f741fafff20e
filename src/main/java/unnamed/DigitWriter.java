/*
 * Writes an int's decimal digits, right-aligned, into an int array.
 */
package unnamed;

public class DigitWriter {
    /**
     * Fills output leftward from end-1 and returns the index of the first digit. For example, 407
     * with end 5 sets [2..4] to 4, 0, 7 and returns 2.
     */
    public static int writeDigits(int number, int[] output, int end) {
        int off;
        if (number < 10) {
            off = end - 1;
            output[off] = number;
        } else {
            int valueLocal = number;
            do {
                int digit = valueLocal % 10;
                valueLocal /= 10;
                off = end - 1;
                output[off] = digit;
                end--;
            } while (valueLocal > 0);
        }
        return off;
    }
    
    public static int writeDigits(int number, int[] output) {
        return writeDigits(number, output, output.length);
    }
}
