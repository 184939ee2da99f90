package com.ixdevex.pengpeng;

import android.os.Environment;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Device stand-in for the storage: its external storage is mounted, as on a phone (Robolectric's device has
 * none), from before the app is created, in the start and in each test. Robolectric finds it through
 * META-INF/services.
 */
public class DeviceStorage implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }
}
