/*
 * Creates direct, native-order NIO buffers and typed views of them, and packs ints and floats into
 * byte arrays in either a fixed byte order or the platform's own.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BufferUtils {
    /**
     * The order is set on the byte buffer before asFloatBuffer, because a view takes the byte
     * order its source has when the view is made. Each float takes 4 bytes.
     */
    public static FloatBuffer allocFloatBuffer(int numFloats) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(numFloats * 4);
        buffer.order(ByteOrder.nativeOrder());
        return buffer.asFloatBuffer();
    }
    
    /**
     * Changes raw's own byte order as a side effect, and the view starts at raw's current
     * position.
     */
    public static FloatBuffer toFloatBuffer(ByteBuffer raw) {
        raw.order(ByteOrder.nativeOrder());
        return raw.asFloatBuffer();
    }
    
    public static ShortBuffer allocShortBuffer(int numShorts) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(numShorts * 2);
        buffer.order(ByteOrder.nativeOrder());
        return buffer.asShortBuffer();
    }

    public static ShortBuffer toShortBuffer(ByteBuffer raw) {
        raw.order(ByteOrder.nativeOrder());
        return raw.asShortBuffer();
    }
    
    public static ByteBuffer allocByteBuffer(int numBytes) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(numBytes);
        buffer.order(ByteOrder.nativeOrder());
        return buffer;
    }
    
    /**
     * Writes the most significant byte first, so 0x01020304 becomes 01 02 03 04 at
     * offset..offset+3. The little-endian writer stores the same bytes reversed.
     */
    public static void writeIntBigEndian(int v, byte[] buffer, int offset) {
        buffer[offset + 0] = (byte)(v >> 24);
        buffer[offset + 1] = (byte)(v >> 16);
        buffer[offset + 2] = (byte)(v >>  8);
        buffer[offset + 3] = (byte)v;
    }
    
    public static void writeIntLittleEndian(int v, byte[] buffer, int offset) {
        buffer[offset + 3] = (byte)(v >> 24);
        buffer[offset + 2] = (byte)(v >> 16);
        buffer[offset + 1] = (byte)(v >>  8);
        buffer[offset + 0] = (byte)v;
    }
    
    /**
     * Reads only bytes 0..3. The 0xFF masks stop negative bytes from sign-extending into the
     * higher bits.
     */
    public static int readIntBigEndian(byte[] buffer) {
        return ((buffer[0] & 0xFF) << 24) + ((buffer[1] & 0xFF) << 16) +
         ((buffer[2] & 0xFF) << 8) + (buffer[3] & 0xFF);
    }
    
    public static byte[] toBytes(float[] floats) {
        return floatsToBytes(floats, 0, floats.length);
    }
    
    public static byte[] floatsToBytes(float[] floats, int offset, int length) {
        byte []buffer = new byte[length * 4];
        int bufOff = 0;
        int limit = offset + length;
        
        // Writing in the platform's order means the bytes read back as the same floats through a
        // native-order buffer such as the ones made above.
        if (ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN) {
            for (int i=offset; i < limit; i++, bufOff += 4) {
                writeIntBigEndian(Float.floatToIntBits(floats[i]), buffer, bufOff);
            }
        } else {
            for (int i=offset; i < limit; i++, bufOff += 4) {
                writeIntLittleEndian(Float.floatToIntBits(floats[i]), buffer, bufOff);
            }
        }
        
        return buffer;
    }
}
