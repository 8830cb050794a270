/*
 * Runs service messages on the given looper, branching on message.what. Most codes act only while
 * LocationService.serviceStarted is true. Codes 0 and 1 are checked after the switch and run in
 * any case. Handled codes either call LocationService accessors or drive singletons:
 * OnDemandLocator, OfflineLocator, RequestDispatcher, LastLocationCache and GeofenceManager.
 */
package com.baidu.location;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class LocationMessageHandler extends Handler {

    final LocationService owner;

    public LocationMessageHandler(LocationService locationService, Looper looper) {
        super(looper);
        this.owner = locationService;
    }
    /***
     * 消息循环处理
     */
    @Override
    public final void handleMessage(Message message) {
        // Codes not listed in the switch are ignored here and only passed on to super.
        if (LocationService.serviceStarted) {
            switch (message.what) {
                case 11:
                    LocationService.access$000(message);
                    break;
                case 12:
                    LocationService.access$600(message);
                    break;
                case 15:
                    LocationService.access$700(message);
                    break;
                case 22:
                    OnDemandLocator app = OnDemandLocator.getInstance();
                    LogUtil.log("baidu_location_service", "on request location ...");
                    // If the session singleton does not exist yet, it is created here, so its
                    // Handler binds to this looper's thread.
                    LocationSession.getInstance();
                    int locationType = LocationTypeResolver.getInstance().resolve(message);
                    // arg1 is recorded before the type is checked, so it is stored even when the
                    // type turns out to be illegal.
                    app.lastRequestArg = message.arg1;
                    switch (locationType) {
                        // Type 1 with network calls handleRequest, and also calls locate only in
                        // "all" mode; without network it falls through to locate.
                        case 1:
                            if (NetworkState.getInstance().isAvailable()) {
                                app.handleRequest(message);
                                if (!LogUtil.mode.equals("all")) {
                                    break;
                                }
                            }
                            app.locate();
                            break;
                        case 2:
                            app.locate();
                            break;
                        // Type 3 needs the network: without it nothing happens; with it,
                        // handleRequest runs, plus locate in "all" mode.
                        case 3:
                            if (!NetworkState.getInstance().isAvailable()) {
                                break;
                            } else {
                                app.handleRequest(message);
                                if (!LogUtil.mode.equals("all")) {
                                    break;
                                } else {
                                    app.locate();
                                    break;
                                }
                            }
                        // An unknown type throws out of handleMessage, so the code 0/1 checks and
                        // super.handleMessage are skipped.
                        default:
                            throw new IllegalArgumentException(String.format("this type %d is illegal",
                                    locationType));
                    }
                    break;
                case 25:
                    OfflineLocator.getInstance().handle(message);
                    break;
                case 28:
                    RequestDispatcher.getInstance().dispatch(message);
                    break;
                case 41:
                    OnDemandLocator locator = OnDemandLocator.getInstance();
                    // Stops the on-demand locator only if it is active, then marks it inactive.
                    if (locator.active) {
                        locator.stopLocating();
                        locator.active = false;
                        break;
                    }
                    break;
                case 57:
                    LocationService.access$800(message);
                    break;
                case 110:
                    LocationSession.getInstance().start();
                    break;
                case 111:
                    LocationSession.getInstance().stop();
                    break;
                case 201:
                    LastLocationCache snapshotCache = LastLocationCache.getInstance();
                    // Code 201 snapshots the current data and info with a timestamp; code 202
                    // clears the snapshot and zeroes the time.
                    snapshotCache.savedData = snapshotCache.currentData;
                    snapshotCache.savedInfo = snapshotCache.currentInfo;
                    snapshotCache.saveTime = System.currentTimeMillis();
                    break;
                case 202:
                    LastLocationCache resetCache = LastLocationCache.getInstance();
                    resetCache.savedData = null;
                    resetCache.savedInfo = null;
                    resetCache.saveTime = 0;
                    break;
                case 203:
                    LastLocationCache replyCache = LastLocationCache.getInstance();
                    // Code 203 fills the snapshot from current data only when either saved part is
                    // missing, then stores replyTo on the channel.
                    if (replyCache.savedData == null || replyCache.savedInfo == null) {
                        replyCache.savedData = replyCache.currentData;
                        replyCache.savedInfo = replyCache.currentInfo;
                    }
                    ReplyChannel channel = replyCache.replyChannel;
                    channel.messenger = message.replyTo;
                    // An already active channel gets a 204 reply, and send failures are ignored;
                    // otherwise the channel is activated and reports using the errInfo string from
                    // the bundle.
                    if (channel.active) {
                        Message reply = Message.obtain(null, 204);
                        try {
                            channel.messenger.send(reply);
                            break;
                        } catch (Exception e) {
                            break;
                        }
                    } else {
                        channel.active = true;
                        channel.errorInfo = message.getData().getString("errInfo");
                        channel.report();
                        break;
                    }
                case 206:
                    GeofenceManager geofenceManager = GeofenceManager.getInstance();
                    Context applicationContext = AppContext.getContext();
                    // Registration happens once: later 206 messages, even with a different
                    // replyTo, leave the first client and receiver in place.
                    if (!geofenceManager.registered) {
                        geofenceManager.clientMessenger = message.replyTo;
                        geofenceManager.registered = true;
                        geofenceManager.strategyReceiver = new GeofenceReceiver(geofenceManager);
                        applicationContext.registerReceiver(geofenceManager.strategyReceiver,
                                new IntentFilter("com.baidu.locsdk.geofence.geofencestrategyservice"));
                        GeofenceManager.startStrategy(applicationContext, 0);
                        break;
                    }
                    break;
                case 207:
                    AppContext.getContext();
                    ServiceHelper.update();
                    break;
            }
        }
        // Codes 0 and 1 are handled even while the service is not started.
        if (message.what == 0) {
            LocationService.access$500();
        }
        if (message.what == 1) {
            LocationService.access$400(this.owner);
        }
        super.handleMessage(message);
    }
}
