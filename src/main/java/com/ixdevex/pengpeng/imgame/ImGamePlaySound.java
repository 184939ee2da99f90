/*
 * Plays game sounds by file path, keeping one prepared MediaPlayer per path in a shared map.
 * Different paths sound together, while a second play of the same path restarts it. Every method
 * that touches the map is synchronized on the instance, and so is the completion callback's
 * removal. A player leaves the map and is released when it is stopped, fails, or finishes its last
 * loop. pausedByCall holds the call state, so sounds started during a call stay silent until the
 * call ends.
 */
package com.ixdevex.pengpeng.imgame;

import android.content.Context;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;

import com.ixdevex.pengpeng.model.event.PhoneCallStateEvent;
import com.ixdevex.pplib.utils.LogInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Plays the sounds a game page asks for, several at once, one player per path. loop is how many
 * times a sound plays (below 0: until stopped). The listener hears when a sound has finished.
 * A phone call pauses every sound; the idle state resumes them.
 */
public class ImGamePlaySound {

    public interface ImGamePlaySoundCompleteListener {
        void onSoundComplete(String path, String type);
    }

    private final ImGamePlaySoundCompleteListener listener;
    private final Map<String, MediaPlayer> players = new HashMap<>();
    private boolean pausedByCall;

    public ImGamePlaySound(Context context, ImGamePlaySoundCompleteListener listener) {
        this.listener = listener;
    }

    public synchronized void play(final String path, final int loop, final String type) {
        // Replaces any player already on this path, so one path never has two players.
        stop(path);
        MediaPlayer created = null;
        try {
            final MediaPlayer player = new MediaPlayer();
            created = player;
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                // Counts the plays left for this player. With loop 3 it goes 2, 1, 0 after each
                // completion, so the sound plays three times; loop 0 and loop 1 both give one
                // play.
                int left = loop;

                @Override
                public void onCompletion(MediaPlayer mp) {
                    left--;
                    if (loop < 0 || left > 0) {
                        mp.seekTo(0);
                        mp.start();
                        return;
                    }
                    synchronized (ImGamePlaySound.this) {
                        // The identity check stops this player from removing a newer player that a
                        // later play() of the same path put here.
                        if (players.get(path) == mp) {
                            players.remove(path);
                        }
                    }
                    mp.release();
                    if (listener != null) {
                        listener.onSoundComplete(path, type);
                    }
                }
            });
            player.prepare();
            players.put(path, player);
            // During a call the player is only prepared; onPhoneCallState starts it when the line
            // goes idle.
            if (!pausedByCall) {
                player.start();
            }
        } catch (Exception e) {
            LogInfo.log("ImGamePlaySound.play failed: " + path + " " + e);
            // If start threw after the put, the player is taken out of the map again before it is
            // released.
            if (created != null) {
                players.remove(path);
                created.release();
            }
        }
    }

    public synchronized void stop(String path) {
        MediaPlayer player = players.remove(path);
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                // not started
            }
            player.release();
        }
    }

    /**
     * Stops every sound.
     */
    public synchronized void stop() {
        Iterator<String> it = players.keySet().iterator();
        while (it.hasNext()) {
            MediaPlayer player = players.get(it.next());
            it.remove();
            try {
                player.stop();
            } catch (Exception e) {
                // not started
            }
            player.release();
        }
    }

    public synchronized void onPhoneCallState(PhoneCallStateEvent event) {
        boolean inCall = event.phoneState != TelephonyManager.CALL_STATE_IDLE;
        if (inCall == pausedByCall) {
            return;
        }
        pausedByCall = inCall;
        for (MediaPlayer player : players.values()) {
            try {
                if (inCall) {
                    player.pause();
                } else {
                    player.start();
                }
            } catch (Exception e) {
                // released meanwhile
            }
        }
    }
}
