/*
 * Runs a single-player shake-to-match round: sounds, a per-second countdown, repeated location
 * requests and the handling of the server's match result. The constructor registers for events and
 * loads four asset sounds into a SoundPool. restartGame starts the background sound, then
 * startCountdown schedules ShakeCountdownTask every second, and startGame posts timeoutTask to
 * send the first request. Incoming -109 packets either reschedule timeoutTask after a FAIL or fill
 * matchedUser on OK and call showResult. showResult sets inShakePhase, which switches the
 * countdown task to its chat-jump path. The fields below are shared between the Timer thread's
 * task and the manager's posted callbacks.
 */
package com.ixdevex.pengpeng.game.shake;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Message;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.im.ImSoundManager;
import com.ixdevex.pengpeng.model.LBSModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.preload.multi.MGameShake;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.shareprefenrence.PrefenrenceFactory;
import com.ixdevex.pengpeng.utils.shareprefenrence.PrfcShake;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.cache.ImageCacheManager;
import com.ixdevex.pplib.dao.db.base.DbDaoMuliImpl;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class ShakeSingleEngine extends BaseEngine {

    /**
     * The manager passed to the constructor, cast once; showResult uses it to reach the result
     * views.
     */
    private ShakeSingleGameManager gameManager;
    /**
     * Sent as the mType of outgoing packets, used as the key for the last-matched preferences, and
     * compared with gameType when the chat count is chosen.
     */
    public int targetUserId = -1;
    /**
     * Stays -1 until an OK result carries a gtype above 0; it picks the statistics label, the
     * result view and the chat count.
     */
    public int gameType = -1;
    public ArrayList<String> shakeTags;

    /**
     * SoundPool.load returns the *SoundId fields and SoundPool.play returns the *StreamId fields.
     * Only stream ids can be stopped, and they stay 0 until the matching sound is played.
     */
    SoundPool soundPool;
    int failSoundId = 0;
    int succeedSoundId = 0;
    int shakeSoundId = 0;
    int bgSoundId = 0;
    int failStreamId = 0;
    int succeedStreamId = 0;
    int shakeStreamId = 0;
    int bgStreamId = 0;

    /**
     * Set to 1 by startGame and raised by each timeout request. Both uploadLocation and the chat
     * jump set it back to 0, and uploadLocation sends a packet only while it is above 0.
     */
    int shakeTimes = 0;

    /**
     * Set by onPause and cleared by onResume; while set, playSucceedSound stays silent.
     */
    private boolean inBackground = false;

    /**
     * Exceptions are caught here, including the NullPointerException that follows destroy setting
     * soundPool to null.
     */
    public void onResume() {
        inBackground = false;
        try {
            if (soundEnabled && gameActive) {
                soundPool.autoResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause() {
        inBackground = true;
        try {
            if (soundEnabled && gameActive) {
                soundPool.autoPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Timer timer;

    /**
     * A cancelled java.util.Timer cannot schedule again, which is why startCountdown always
     * creates a new one.
     */
    public void cancelTimer(){
        if(timer != null){
            timer.cancel();
        }
    }

    /**
     * 开始倒计时
     */
    public void startCountdown() {
        // Cancelling first keeps two countdown tasks from ticking on the same engine.
        if (timer != null) {
            timer.cancel();
        }

        // Restores countdown to 20 and the retry counters before the first hint is built from
        // countdown.
        resetState();

        // 更新倒数提示
        Message msg = manager.obtainMessage();
        msg.what = 100;
        msg.obj = manager.context.getString(R.string.ppcp_shake_button_hint).replace("##", String.valueOf(countdown));
        msg.sendToTarget();

        timer = new Timer();
        // No initial delay and a 1000 ms period, so the first tick runs at once.
        timer.schedule(new ShakeCountdownTask(this), 0, 1000);
    }

    public void toggleSound() {
        soundEnabled = !soundEnabled;
        applySoundState();
        saveSoundPref();
    }

    /**
     * The shake sound plays before the countdown starts. startGame runs last, so the first request
     * goes out with a freshly reset inShakePhase.
     */
    public void restartGame() {
        playShakeSound();
        Message msg = manager.obtainMessage();
        msg.what = 104;
        msg.sendToTarget();

        playBgSound();

        startCountdown();
        startGame();
    }

    /**
     * uploadLocation runs first, while location and shakeTimes are still set, and the pool is
     * released last.
     */
    public void destroy() {
        try {
            uploadLocation();
            EventUtils.unregister(this);
            stopSounds();
            soundPool.release();
            soundPool = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * shakeTimes is zeroed before the -108 packet is built, so a second call, such as from destroy
     * after an earlier call, sends nothing.
     */
    public void uploadLocation() {
        ImSoundManager.setAudioFocus(manager.context, false);
        gameActive = false;
        if (shakeTimes > 0) {
            shakeTimes = 0;
            ImMsgPack pack = new ImMsgPack();
            pack.setType(-108);
            pack.setMType(String.valueOf(targetUserId));
            Json json = new Json();
            json.putDouble("lon", location.getLon());
            json.putDouble("lat", location.getLat());
            pack.setJson(json);

            ImMsg.send(pack);
        }
    }

    /**
     * SoundPool.stop has no effect on a stream that is not playing, so ids still at 0 are
     * harmless; autoPause then pauses anything left.
     */
    public void stopSounds() {
        try {
            soundPool.stop(bgStreamId);
            soundPool.stop(failStreamId);
            soundPool.stop(succeedStreamId);
            soundPool.stop(shakeStreamId);
            soundPool.autoPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The sound preference is read before loading. If any asset fails to open, the later loads are
     * skipped and their sound ids stay 0.
     */
    private void loadSounds() {

        AssetFileDescriptor failAFD = null;
        AssetFileDescriptor succeedAFD = null;
        AssetFileDescriptor shakeAFD = null;
        AssetFileDescriptor bgAFD = null;

        soundEnabled = preference.isSound();
        applySoundState();

        try {
            failAFD = manager.context.getAssets().openFd("sound/shake_failed.wav");
            succeedAFD = manager.context.getAssets().openFd("sound/shake_succeed.mp3");
            shakeAFD = manager.context.getAssets().openFd("sound/shake.mp3");
            bgAFD = manager.context.getAssets().openFd("sound/shake_view_bg.mp3");

            failSoundId = soundPool.load(failAFD, 0);
            succeedSoundId = soundPool.load(succeedAFD, 0);
            shakeSoundId = soundPool.load(shakeAFD, 0);
            bgSoundId = soundPool.load(bgAFD, 0);

        } catch (Exception e) {
            LogInfo.log("shakelog", "laod sound resources error " + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (failAFD != null) {
                    failAFD.close();
                }
                if (succeedAFD != null) {
                    succeedAFD.close();
                }
                if (shakeAFD != null) {
                    shakeAFD.close();
                }
                if (bgAFD != null) {
                    bgAFD.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * autoPause and autoResume act on every active stream in the pool, which is how one flag mutes
     * or unmutes the whole game.
     */
    private void applySoundState() {
        try {
            if (soundEnabled) {
                soundPool.autoResume();
            } else {
                soundPool.autoPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PrfcShake preference = PrefenrenceFactory.getShakePrefs();

    public boolean soundEnabled = true;
    public boolean gameActive = false;
    /**
     * Counts the seconds left before a match; the countdown task shows it and decrements it once
     * per tick.
     */
    int countdown = 20;
    public boolean inShakePhase = false;
    private boolean failPlayed = false;

    /**
     * shakeRounds sets how many post-match ticks pass before the chat jump. failRetries sets how
     * many failure ticks pass before the game ends.
     */
    int shakeRounds = 3;
    int failRetries = 3;

    /**
     * gameActive and shakeTimes are left as they are; the callers that end a game clear those
     * themselves.
     */
    final void resetState() {
        countdown = 20;
        inShakePhase = false;
        shakeRounds = 3;
        failRetries = 3;
        failPlayed = false;
    }

    LBSModel location = new LBSModel();

    /**
     * Filled from the OK result in onEventMainThread, then read by showResult for display and by
     * the countdown task when it opens the chat.
     */
    ChatUserInfo matchedUser = new ChatUserInfo();

    /**
     * Returns early once uploadLocation or the countdown has cleared gameActive, so a late match
     * result changes nothing.
     */
    private void showResult() {
        if (!gameActive) {
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("k1", "成功");
        StatisticsManager.onEventHappenType(new StatisticsModel(manager.context, "e_shake_game_page", map));

        HashMap<String, String> typeMap = new HashMap<String, String>();
        switch (gameType) {
        case 1:
            typeMap.put("k2", "性格测试");
            break;
        case 2:
            typeMap.put("k2", "趣味抢答");
            break;
        case 3:
            typeMap.put("k2", "真心话");
            break;
        case 4:
            typeMap.put("k2", "大冒险");
            break;

        default:
            typeMap.put("k2", "真心话大冒险");
            break;
        }
        StatisticsManager.onEventHappenType(new StatisticsModel(manager.context, "e_shake_game_page", typeMap));
        // From this point the countdown task takes its matched branch, and ShakeTimeoutTask stops
        // sending requests.
        inShakePhase = true;

        playSucceedSound();
        // The same default drawable covers both the loading state and the error state of the
        // resized 100x100 avatar.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(gameManager.gameDC.avatarImage, R.drawable.default_avatar_opposite_male,
                R.drawable.default_avatar_opposite_male);
        ImageCacheManager.getInstance().getImageLoader()
                .get(UrlUtils.resizeImageUrl(matchedUser.getUrl(), "_100_100"), listener);
        preference.setLastShakedAvatar(matchedUser.getUrl(), targetUserId);
        preference.setLastShakedUid(matchedUser.getUid(), targetUserId);
        preference.setLastShakedName(matchedUser.getAlias(), targetUserId);
        // Any gender other than MALE, unknown included, is stored as "F".
        preference.setLastShakedGender(matchedUser.getProfileGender() == ProfileModel.Gender.MALE ? "M" : "F", targetUserId);

        gameManager.gameDC.setShakeResult(gameType);
        gameManager.gameDC.hintText.setVisibility(View.GONE);
    }

    /**
     * The statistics event fires on every failure tick, up to three per round. The fail sound
     * plays only once until resetState clears failPlayed.
     */
    final void showFailure() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("k1", "失败");
        StatisticsManager.onEventHappenType(new StatisticsModel(manager.context, "e_shake_game_page", map));

        try {
            if (!failPlayed) {
                soundPool.autoPause();
                playFailSound();
                failPlayed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until the first OK result is handled, so later duplicate OK packets are ignored;
     * startGame clears it for the next round.
     */
    private String matchedUid = null;
    /**
     * One shared instance, so removeCallbacks in onEventMainThread can cancel a pending delayed
     * run.
     */
    private Runnable timeoutTask = new ShakeTimeoutTask(this);

    private void playFailSound() {
        try {
            if (soundEnabled) {
                // A loop value of -1 repeats the fail sound until stopSounds stops its stream.
                failStreamId = soundPool.play(failSoundId, 1, 1, 0, -1, 1);
            }
            ImSoundManager.setAudioFocus(manager.context, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playBgSound() {
        try {
            // The previous background stream is stopped so restarts do not layer loops. When
            // muted, the loop still starts but is paused at once, so toggleSound can resume it.
            soundPool.stop(bgStreamId);
            bgStreamId = soundPool.play(bgSoundId, 1, 1, 0, -1, 1);
            LogInfo.log("shakelog", "play back result " + bgStreamId);
            if (!soundEnabled) {
                soundPool.autoPause();
            }
        } catch (Exception e) {
            LogInfo.log("shakelog", "shake singlge play bakcsond error");
            e.printStackTrace();
        }
    }

    private void playShakeSound() {
        try {
            if (soundEnabled) {
                // A loop value of 0 plays the shake sound once. Audio focus is requested even when
                // sound is off.
                shakeStreamId = soundPool.play(shakeSoundId, 1, 1, 0, 0, 1);
            }
            ImSoundManager.setAudioFocus(manager.context, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playSucceedSound() {
        try {
            if (soundEnabled && !inBackground) {
                stopSounds();
                succeedStreamId = soundPool.play(succeedSoundId, 1, 1, 0, 0, 1);
            }
            ImSoundManager.setAudioFocus(manager.context, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveSoundPref() {
        preference.setSound(soundEnabled);
    }

    /**
     * shakeTimes starts at 1 and the posted task raises it before sending, so the first request
     * carries gtimes 2.
     */
    private void startGame() {
        location.readFromFile(manager.context, "");
        shakeTimes = 1;
        matchedUid = null;
        inShakePhase = false;
        manager.post(timeoutTask);
    }

    public ShakeSingleEngine(BaseManager manager, BaseModel model) {
        super(manager, model);
        gameManager = (ShakeSingleGameManager) manager;
        EventUtils.register(this);
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        loadSounds();
    }

    /**
     * Falls back to the default string when the random query on "mpreload.db" returns null or no
     * rows.
     */
    public String getShakeText() {
        String text = manager.context.getString(R.string.ppcp_shake_default);
        DbDaoMuliImpl dao = new DbDaoMuliImpl(manager.context, "mpreload.db");
        List<MGameShake> list = dao.findRandom(MGameShake.class, 1);
        if (list != null && list.size() > 0) {
            text = list.get(0).ppText;
        }
        return text;

    }

    /**
     * If the context is finishing, the engine only unregisters itself. A missing or non-numeric
     * nextTime makes parseInt throw, which the outer catch swallows, so no retry is scheduled.
     */
    public void onEventMainThread(ImMsgPack pack) {
        try {
            if (!manager.context.isFinishing()) {
                String uid = null;
                String gender = null;
                String name = null;
                String url = null;
                String greeting = null;
                String uid2 = null;
                String name2 = null;
                String url2 = null;
                if (pack.getType() == -109 && pack.getJson() != null) {
                    if (BaseModel.isCodeOK(pack.getJson().getString("c"))) {
                        Json json = new Json(pack.getJson().getString("r"));
                        if ("FAIL".equalsIgnoreCase(json.getString("status"))) {
                            int delay = Integer.parseInt(json.getString("nextTime"));
                            // A delay of 0 or less schedules no further request, so the round
                            // waits for the countdown to run out.
                            if (delay > 0) {
                                manager.postDelayed(timeoutTask, delay * 1000);
                            }
                        } else if ("OK".equalsIgnoreCase(json.getString("status"))) {
                            manager.removeCallbacks(timeoutTask);
                            if (matchedUid == null) {
                                uid = json.getString("uid");
                                uid2 = json.getString("uid2");
                                greeting = json.getString("suid");
                                matchedUser.setGreeting(greeting);
                                // The result names both parties. When uid is the current user, the
                                // opponent's data come from the "2" fields; otherwise they come
                                // from the first set, and uid2 is overwritten so matchedUid always
                                // holds the opponent's id.
                                if (uid.equals(UserConfigs.getUid())) {
                                    matchedUser.setUid(uid2);
                                    name2 = json.getString("name2");
                                    matchedUser.setAlias(name2);
                                    url2 = json.getString("avt2");
                                    matchedUser.setUrl(url2);
                                    gender = json.getString("gender2");
                                } else {
                                    matchedUser.setUid(uid);
                                    name = json.getString("name");
                                    matchedUser.setAlias(name);
                                    url = json.getString("avt");
                                    matchedUser.setUrl(url);
                                    gender = json.getString("gender");
                                    uid2 = uid;
                                }

                                int type = json.getInt("gtype");
                                // A gtype of 0 or less keeps the previous gameType.
                                if (type > 0) {
                                    gameType = json.getInt("gtype");
                                }

                                matchedUser.setProfileGender(ProfileModel.parseGender(gender));
                                matchedUid = uid2;
                                showResult();
                            }
                        }
                    }
                }
            } else {
                EventUtils.unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
