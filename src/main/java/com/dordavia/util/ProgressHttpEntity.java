/*
 * Multipart request body that reports upload progress: writeTo wraps the target stream so the
 * listener gets the running byte count while the parts are written.
 */
package com.dordavia.util;

import java.io.IOException;
import java.io.OutputStream;

public final class ProgressHttpEntity extends org.apache.http.entity.mime.MultipartEntity {
    private final TickListener listener;

    public ProgressHttpEntity(TickListener tickListener) {
        this.listener = tickListener;
    }

    public final void writeTo(OutputStream out) throws IOException {
        super.writeTo(new ProgressOutputStream(out, this.listener));
    }
}
