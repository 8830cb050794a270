/*
 * Stream wrapper that counts the bytes passed through and calls the listener with the running
 * total after each write succeeds; a null listener throws after the bytes are written.
 */
package com.dordavia.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ProgressOutputStream extends FilterOutputStream {
    private final TickListener listener;

    private long bytesWritten;

    public ProgressOutputStream(OutputStream out, TickListener listener) {
        super(out);
        this.listener = listener;
        this.bytesWritten = 0L;
    }

    public final void write(int b)
            throws IOException {
        this.out.write(b);
        this.bytesWritten = (1L + this.bytesWritten);
        this.listener.onTick(this.bytesWritten);
    }

    /**
     * Overriding the array form forwards the block in one call and counts it once;
     * FilterOutputStream's default would send it byte by byte through write(int).
     */
    public final void write(byte[] buffer, int offset, int count)
            throws IOException {
        this.out.write(buffer, offset, count);
        this.bytesWritten = (count + this.bytesWritten);
        this.listener.onTick(this.bytesWritten);
    }
}
