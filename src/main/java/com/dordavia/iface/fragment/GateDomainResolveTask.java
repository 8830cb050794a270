/*
 * Resolves the text in the IP field as a host name, stores the result in cachedSn and posts
 * message 1 so GateDomainCheckHandler can act on it.
 */
package com.dordavia.iface.fragment;

import android.os.Handler;

import com.dordavia.util.AppUtils;

final class GateDomainResolveTask implements Runnable {
    final EditDeviceGateFragment fragment;
    final Handler handler;

    GateDomainResolveTask(EditDeviceGateFragment editFragment, Handler domainHandler) {
        this.fragment = editFragment;
        this.handler = domainHandler;
    }

    @Override
    public final void run() {
        this.fragment.cachedSn = AppUtils.resolveHost(this.fragment.ipInput.getText().toString());
        // Without a handler the result is still stored, but nothing is told of it.
        if (this.handler != null) {
            this.handler.sendEmptyMessage(1);
        }
    }
}
