// Stand-in for the Tencent location SDK, which can't be had: there is no location service, so the position comes from the system
// properties pengpeng.location.lat and pengpeng.location.lng (decimal degrees). Each request is answered
// at once through the listener with error 0 and that position; when they are unset or not numbers there
// is no fix, and the listener hears nothing.
package com.tencent.map.geolocation;

import android.content.Context;

public class TencentLocationManager {
    private static TencentLocationManager instance;

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        final double lat;
        final double lng;
        try {
            lat = Double.parseDouble(System.getProperty("pengpeng.location.lat"));
            lng = Double.parseDouble(System.getProperty("pengpeng.location.lng"));
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
        final long time = System.currentTimeMillis();
        listener.onLocationChanged(new TencentLocation() {
            public double getLatitude() { return lat; }
            public double getLongitude() { return lng; }
            public long getTime() { return time; }
            public float getAccuracy() { return 0f; }
            public String getProvider() { return "setting"; }
            public String getNation() { return ""; }
            public String getProvince() { return ""; }
            public String getCity() { return ""; }
            public String getDistrict() { return ""; }
            public String getTown() { return ""; }
            public String getVillage() { return ""; }
            public String getStreet() { return ""; }
            public String getStreetNo() { return ""; }
        }, 0, "OK");
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
    }
}
