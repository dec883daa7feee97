// Stand-in for the Tencent location SDK (com.tencent.map.geolocation.TencentLocationManager): no positioning engine;
// a registered listener gets a fix on the main looper, taken from the system properties tencent.location.lat /
// tencent.location.lng (degrees; default Yibin city centre) and tencent.location.accuracy (metres, default 30).
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TencentLocationManager {

    private static TencentLocationManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TencentLocationListener> listeners = new ArrayList<>();

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    /** Returns 0: the listener is registered; the fix follows on the main looper. */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        final Fix fix = new Fix(property("tencent.location.lat", 28.7513), property("tencent.location.lng", 104.6417),
                (float) property("tencent.location.accuracy", 30));
        // Only one fix is posted for each call in this stub, unlike the Tencent SDK, which keeps
        // sending fixes at the request's interval until removeUpdates is called.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onLocationChanged(fix, TencentLocation.ERROR_OK, "OK");
                }
            }
        });
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        listeners.remove(listener);
    }

    private static double property(String name, double def) {
        try {
            return Double.parseDouble(System.getProperty(name, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static class Fix implements TencentLocation {
        private final double lat;
        private final double lng;
        private final float accuracy;

        Fix(double lat, double lng, float accuracy) {
            this.lat = lat;
            this.lng = lng;
            this.accuracy = accuracy;
        }

        @Override
        public double getLatitude() {
            return lat;
        }

        @Override
        public double getLongitude() {
            return lng;
        }

        @Override
        public float getAccuracy() {
            return accuracy;
        }

        @Override
        public float getBearing() {
            // Always 0 in this stub, unlike the Tencent SDK, which reports the direction of
            // travel.
            return 0;
        }
    }
}
