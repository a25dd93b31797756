/*
 * Plain stand-in for Baidu location (com.baidu.location), a device service that can't be had:
 * start and restart report to the listeners, on the main thread, the position given by the app's
 * settings (string resources location_latitude and location_longitude); stop drops a pending report.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BDLocation location = new BDLocation(setting("location_latitude"), setting("location_longitude"), 10f);
                for (BDLocationListener listener : listeners) listener.onReceiveLocation(location);
            }
        });
    }

    public void restart() {
        start();
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    private double setting(String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return Double.parseDouble(context.getString(id));
    }
}
