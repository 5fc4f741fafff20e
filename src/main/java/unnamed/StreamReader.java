package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class StreamReader {
    /** A count in the model files: a 4-byte big-endian int. */
    public static int readCount(InputStream in) throws IOException {
        int v = 0;
        for (int i = 0; i < 4; i++) {
            int b = in.read();
            if (b < 0) {
                throw new EOFException();
            }
            // Example: bytes 00 00 01 02 give 258; a first byte of 0x80 or more makes the result
            // negative.
            v = (v << 8) | b;
        }
        return v;
    }
}
