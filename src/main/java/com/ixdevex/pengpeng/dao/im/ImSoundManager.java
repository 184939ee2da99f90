/*
 * Plays the outgoing and incoming message sounds through a SoundPool and manages transient audio
 * focus. The constructor loads both clips and stores their pool ids in static fields, so the most
 * recently built instance sets the ids that other code reads. playSoundDelayed posts a delayed
 * message to this Handler, and handleMessage plays the sound when it arrives, on the thread whose
 * Looper the Handler was created with.
 */
package com.ixdevex.pengpeng.dao.im;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.PpPrefenrence;

public class ImSoundManager extends Handler {
    SoundPool soundPool;
    private Context context;

    public static int gameSoundId = 0;
    public static int receiveSoundId = 0;

    /**
     * construct
     *
     * @param context
     */
    public ImSoundManager(Context context) {
        this.context = context;
        // At most three sounds can play at once, all on the music stream.
        this.soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);

        try {
            // load returns the pool id at once while decoding continues in the background.
            gameSoundId = this.soundPool.load(this.context, R.raw.msg_out, 1);
            receiveSoundId = this.soundPool.load(this.context, R.raw.msg_in, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * request or release audio focus<br />
     * Call with true to request focus, false to release it.
     *
     * @param context
     * @param mute
     * @return true if the request or release succeeded, false if not
     */
    public static boolean setAudioFocus(Context context, boolean mute) {
        boolean result = false;

        // Returns false without touching focus when there is no context or the platform predates
        // the focus API.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            return result;
        }

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mute) {
            result = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            result = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am.abandonAudioFocus(null);
        }

        LogInfo.debug("pauseMusic mute=" + mute + " result=" + result);
        return result;
    }

    /**
     * 延迟播放消息提示音
     *
     * @param soundId
     */
    public void playSoundDelayed(int soundId) {
        if (PpPrefenrence.isSoundEnabled(context)) {
            // Only one pending play is kept: a second call within 800 ms is dropped, even if it
            // has a different sound id.
            if (!this.hasMessages(1)) {
                this.sendMessageDelayed(this.obtainMessage(1, soundId, soundId), 800);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                LogInfo.debug("ImSoundManager.play=" + msg.arg1 + ",game=" + gameSoundId + ",rcv=" + receiveSoundId);
                // Plays at full left and right volume, priority 100, no loop, normal rate.
                soundPool.play(msg.arg1, 1f, 1f, 100, 0, 1);
                break;
            case 2:
                setAudioFocus(context, false);
                break;
        }
    }
}
