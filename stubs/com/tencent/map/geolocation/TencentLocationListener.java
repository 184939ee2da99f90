// Stand-in for the Tencent location SDK, which can't be had: the listener the app implements; error 0 means a fix.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
