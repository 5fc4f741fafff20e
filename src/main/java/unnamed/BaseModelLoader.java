package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BaseModelLoader {
    // Model file byte order (set during load)
    public static ByteOrder fileByteOrder = ByteOrder.LITTLE_ENDIAN;

    // Device's native byte order
    public static ByteOrder nativeByteOrder = ByteOrder.nativeOrder();

    public static BaseModelLoader instance = null;

    public BaseModelLoader() {
        BaseModelLoader.instance = this;
    }

    /**
     * Reads up to the requested amount from the stream, making at most 100 read calls.
     * Returns the total number of bytes actually read.
     */
    public static int readFully(InputStream in, int size, byte[] buf)
            throws IOException {
        int totalRead = 0;
        int retries = 100;

        // Stops at end of stream, or after 100 reads even if fewer than size bytes arrived;
        // callers ignore the returned count, so a short read leaves stale bytes from earlier data
        // in buf.
        while (totalRead < size) {
            int read = in.read(buf, totalRead, size - totalRead);
            if (read == -1) {
                break;
            }
            totalRead += read;

            if (--retries == 0) {
                break;
            }
        }

        return totalRead;
    }

    /**
     * Converts raw bytes to a short buffer, byte-swapping if needed.
     */
    public static ByteBuffer toShortBuffer(byte[] data, int length) {
        // Capacity equals length; length should be even, since the swap loop reads data[i + 1] and
        // would overrun on an odd count.
        ByteBuffer buf = ByteBuffer.allocateDirect(length);
        buf.order(nativeByteOrder);

        // The swap is done in place on the caller's array, so buf holds swapped bytes afterwards.
        if (fileByteOrder != nativeByteOrder) {
            // Swap byte pairs (16-bit)
            for (int i = 0; i < length; i += 2) {
                byte tmp = data[i];
                data[i] = data[i + 1];
                data[i + 1] = tmp;
            }
        }

        // Position is reset so GL reads the buffer from its first byte.
        buf.put(data, 0, length);
        ((Buffer) buf).position(0);
        return buf;
    }

    /**
     * Converts raw bytes to a float buffer, byte-swapping if needed.
     */
    public static ByteBuffer toFloatBuffer(byte[] data, int length) {
        ByteBuffer buf = ByteBuffer.allocateDirect(length);
        buf.order(nativeByteOrder);

        // Reverses each 4-byte group, e.g. bytes A B C D become D C B A; length should be a
        // multiple of 4.
        if (fileByteOrder != nativeByteOrder) {
            // Swap byte quads (32-bit)
            for (int i = 0; i < length; i += 4) {
                byte tmp = data[i];
                data[i] = data[i + 3];
                data[i + 3] = tmp;
                tmp = data[i + 1];
                data[i + 1] = data[i + 2];
                data[i + 2] = tmp;
            }
        }

        buf.put(data, 0, length);
        ((Buffer) buf).position(0);
        return buf;
    }

    /**
     * Reads a single mesh part from the stream.
     * Mesh format: [flag][count][indices][count][vertices][count][texCoords][count][normals]
     */
    protected void readMesh(MeshPart mesh, InputStream in, byte[] buf)
            throws IOException {
        // A zero flag marks an absent mesh; the rest of its fields are then never read and stay
        // null.
        boolean hasData = StreamReader.readCount(in) != 0;
        if (!hasData) {
            mesh.valid = false;
            return;
        }

        mesh.valid = true;

        // Read vertex indices
        int vertexCount = StreamReader.readCount(in);
        // Counts are element counts: 2 bytes per index, 4 bytes per float. Each block must fit in
        // buf, or the read throws.
        readFully(in, vertexCount * 2, buf);
        mesh.indices = toShortBuffer(buf, vertexCount * 2);
        mesh.vertexCount = vertexCount;

        // Read vertices
        int numCoords = StreamReader.readCount(in);
        readFully(in, numCoords * 4, buf);
        mesh.vertices = toFloatBuffer(buf, numCoords * 4);

        // Read texture coordinates
        numCoords = StreamReader.readCount(in);
        readFully(in, numCoords * 4, buf);
        mesh.texCoords = toFloatBuffer(buf, numCoords * 4);

        // Read normals
        numCoords = StreamReader.readCount(in);
        readFully(in, numCoords * 4, buf);
        mesh.normals = toFloatBuffer(buf, numCoords * 4);
    }
}
