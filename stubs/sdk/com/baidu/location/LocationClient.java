/*
 * Stand-in for the Baidu location SDK's client, a device stand-in: start() reports one fix, taken
 * from the system properties yaojs.latitude, yaojs.longitude and yaojs.address, to every
 * registered listener on the main thread. Without a latitude it reports null (no fix).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** Nothing keeps running here after the one fix, so there is nothing to stop. */
    public void stop() {
    }

    public void start() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String lat = System.getProperty("yaojs.latitude");
                // Only needAddress is read from the options; the mode and coordinate type, which
                // the SDK applies, are ignored here.
                BDLocation fix = lat == null ? null : new BDLocation(Double.parseDouble(lat),
                        Double.parseDouble(System.getProperty("yaojs.longitude", "0")),
                        option != null && option.needAddress ? System.getProperty("yaojs.address", "") : null);
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }
}
