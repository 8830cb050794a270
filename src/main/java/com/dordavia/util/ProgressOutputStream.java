package com.dordavia.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reports a running total, not a delta. Writes of 100 and then 50 bytes give ticks of 100 and 150.
 * listener must not be null.
 */
public final class ProgressOutputStream extends FilterOutputStream {
    private final TickListener listener;

    private long bytesWritten;

    public ProgressOutputStream(OutputStream out, TickListener listener) {
        super(out);
        this.listener = listener;
        this.bytesWritten = 0L;
    }

    public final void write(int paramInt)
            throws IOException {
        this.out.write(paramInt);
        this.bytesWritten = (1L + this.bytesWritten);
        this.listener.onTick(this.bytesWritten);
    }

    /**
     * Overridden so a bulk write is forwarded in one call and counted once by its length.
     */
    public final void write(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
            throws IOException {
        this.out.write(paramArrayOfByte, paramInt1, paramInt2);
        this.bytesWritten = (paramInt2 + this.bytesWritten);
        this.listener.onTick(this.bytesWritten);
    }
}
