/*
 * Sends each byte written to this stream to up to two target streams, skipping a null target, and
 * flushes both after every write. Writes, flushes and closes always reach the first stream before
 * the second, and an exception from the first stops the call before the second is touched.
 */
package magic.launcher;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes everything written to this stream to two different streams.
 */
public final class TeeOutputStream extends OutputStream
{
    /**
     * First target; null means writes go only to the second.
     */
    private OutputStream out1 = null;

    private OutputStream out2 = null;

    /**
     * Stays true after construction, so each write is followed by a flush of both targets.
     */
    private boolean autoFlush = true;

    public TeeOutputStream(OutputStream stream1, OutputStream stream2) {
        this(stream1, stream2, true);
    }

    /**
     * All three fields are set from this constructor; the public two-argument one delegates here.
     */
    private TeeOutputStream(OutputStream stream1, OutputStream stream2, boolean isAutoFlushed) {

        out1      = stream1;
        out2      = stream2;
        autoFlush = true;
    }

    @Override
    public final void write(byte[] b, int off, int len) throws IOException
    {
        // If the first write throws, the second target does not receive these bytes and no flush
        // happens.
        if (out1 != null) out1.write(b, off, len);
        if (out2 != null) out2.write(b, off, len);
        if (autoFlush) flush();
    }

    @Override
    public final void write(byte[] b) throws IOException
    {
        if (out1 != null) out1.write(b);
        if (out2 != null) out2.write(b);
        if (autoFlush) flush();
    }

    @Override
    public final void write(int b) throws IOException
    {
        if (out1 != null) out1.write(b);
        if (out2 != null) out2.write(b);
        if (autoFlush) flush();
    }

    @Override
    public final void close() throws IOException {
        // Flushing first pushes buffered data out before either stream is closed.
        flush();
        // If closing the first target throws, the second is left open.
        if (out1 != null) out1.close();
        if (out2 != null) out2.close();
    }

    @Override
    public final void flush() throws IOException {
        if (out1 != null) out1.flush();
        if (out2 != null) out2.flush();
    }
}
