package com.ixdevex.pengpeng;

import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Device stand-in for the microphone: Robolectric's MediaRecorder records nothing, this one writes,
 * when the recording stops, an AMR-NB file of silent 20 ms frames for the time it ran, where the
 * recorder was told to.
 */
@Implements(MediaRecorder.class)
public class MicrophoneShadow extends ShadowMediaRecorder {

    private long started;

    @Implementation
    @Override
    protected void start() {
        super.start();
        started = System.currentTimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
            for (long t = started; t < System.currentTimeMillis(); t += 20) {
                out.write(0x3c); // a 12.2 kbit/s frame: its header, then 31 bytes of silence
                out.write(new byte[31]);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
