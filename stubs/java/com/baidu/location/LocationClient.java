// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location). After start() it reports the
// device position once, on the main thread, to the registered listeners. The position comes from the
// system property "stub.location" ("lat,lng"; default a point in Hangzhou); a value that is not two
// numbers reports a failed fix (both 4.9E-324, as the SDK does).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
    public static final String POSITION_PROPERTY = "stub.location";

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = readPosition();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
                listener.onReceiveLocation(location);
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        mainHandler.post(report);
    }

    public void stop() {
        mainHandler.removeCallbacks(report);
    }

    static BDLocation readPosition() {
        String[] parts = System.getProperty(POSITION_PROPERTY, "30.2741,120.1551").split(",");
        try {
            if (parts.length == 2)
                return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            // falls through to a failed fix
        }
        return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE);
    }
}
