/*
 * Plays voice files through one MediaPlayer held by a singleton and switches between the
 * voice-call stream and the music stream as proximity sensor readings change. Each startPlayback
 * releases any previous player, builds a new one and prepares it synchronously; playback starts in
 * the prepared callback. Audio focus is requested at each start and given up in
 * onPlaybackComplete, which also notifies the current listener. lastNear, updated by
 * onSensorChanged, picks the stream for each new play call.
 */
package com.ixdevex.pengpeng.aaclow;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.dao.im.ImSoundManager;
import com.ixdevex.pplib.utils.LogInfo;

public class AmrPlayer implements SensorEventListener {
    /**
     * Created lazily without synchronization, so it is meant to be used from one thread.
     */
    private static AmrPlayer instance = null;

    public static AmrPlayer getInstance() {
        if (instance == null) {
            instance = new AmrPlayer();
        }
        return instance;
    }

    private MediaPlayer mediaPlayer = null;
    boolean playing = false;

    private String path;
    private Listener listener;

    /**
     * Shared by play and sensor changes; it overwrites path, listener and the player, so a new
     * call replaces whatever was playing.
     */
    private void startPlayback(String path, boolean earpieceMode, final int seekPosition, Listener listener) {
        this.path = path;
        this.playing = true;
        this.listener = listener;
        try {
            ImSoundManager.setAudioFocus(PengpengApplication.getInstance(), true);
            if(mediaPlayer!=null){
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            if (earpieceMode) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    // Seeking happens after start, so a sensor-triggered restart resumes near
                    // where playback was.
                    if (seekPosition > 0) {
                        mediaPlayer.seekTo(seekPosition);
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    playing = false;
                    onPlaybackComplete();
                }
            });
            mediaPlayer.prepare();
        } catch (Exception e) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            playing = false;
            e.printStackTrace();
            onPlaybackComplete();
        }
    }


    public void play(final String path, Listener listener) {
        if (path != null) {
            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                }
                // Starts in earpiece mode if the sensor last reported near.
                startPlayback(path, lastNear, 0, listener);
            } catch (Exception e) {
                onPlaybackComplete();
            }
        }
    }

    /**
     * Null once playback completes, fails or is stopped.
     */
    public String getPlayingPath() {
        if (playing) {
            return path;
        }
        return null;
    }

    public void onPlaybackComplete() {
        ImSoundManager.setAudioFocus(PengpengApplication.getInstance(), false);
        if (listener != null) {
            listener.onFinished();
        }
    }


    public interface Listener {
        public void onFinished();
    }

    /**
     * Does not call onPlaybackComplete, so the listener gets no onFinished; a missing player is
     * swallowed by the catch.
     */
    public void stop() {
        try {
            playing = false;
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        } catch (Exception e) {

        }
    }

    private boolean lastNear = false;

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        float distance = sensorEvent.values[0];
        // Near means a reading in [0, 0.5): 0.0 is near, 5.0 is far, and negative readings count
        // as far.
        boolean near = distance >= 0.0 && distance < 0.5;
        LogInfo.log("P-Sensor Changed: " + near);
        // Restarts only while playing and only when the state flips. Going near restarts from the
        // beginning on the voice-call stream; going far resumes at the current position on the
        // music stream, e.g. 4200 ms.
        if (playing && near != lastNear) {
            try {
                if (near) {
                    startPlayback(path, near, 0, listener);
                } else {
                    startPlayback(path, near, mediaPlayer.getCurrentPosition(), listener);
                }
            } catch (Exception e) {

            }
        }
        // Updated even when nothing is playing, so the next play call uses the current mode.
        lastNear = near;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
