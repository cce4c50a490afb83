/*
 * Moves bytes between streams. copyBuffered pumps an input stream into an output stream through
 * one buffer and returns the byte count. copy and readAllBytes call it with a 1024-byte buffer,
 * and closeQuietly closes a stream while swallowing IOException.
 */
package app.util2;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class StreamUtils {
    public static void closeQuietly(final Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        }
        catch (IOException ex) {}
    }
    
    public static long copy(final InputStream inputStream, final OutputStream outputStream) throws IOException {
        return copyBuffered(inputStream, outputStream, false, 1024);
    }
    
    /**
     * bufferSize must be above zero: a negative size fails on allocation, and with zero each read
     * returns 0, so the loop never ends. For example, 2500 bytes may arrive as 1024, 1024 and 452,
     * giving 2500.
     */
    public static long copyBuffered(final InputStream inputStream, final OutputStream outputStream, final boolean closeStreams, final int bufferSize) throws IOException {
        final byte[] array = new byte[bufferSize];
        long total = 0L;
        try {
            while (true) {
                final int read = inputStream.read(array, 0, bufferSize);
                if (read == -1) {
                    break;
                }
                total += read;
                outputStream.write(array, 0, read);
            }
        }
        finally {
            // Closing runs in finally, so with closeStreams set, both streams are closed even when
            // a read or write throws.
            if (closeStreams) {
                closeQuietly(inputStream);
                closeQuietly(outputStream);
            }
        }
        return total;
    }
    
    public static byte[] readAllBytes(final InputStream inputStream, final boolean closeStreams) throws IOException {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        copyBuffered(inputStream, byteArrayOutputStream, closeStreams, 1024);
        return byteArrayOutputStream.toByteArray();
    }
}
