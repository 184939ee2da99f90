/*
 * Connects the accelerometer to the single-player shake game: it owns the screen's DC and the
 * engine, and a detected shake starts a round through startGame. Engine messages 100 to 107 arrive
 * in handleMessage and are turned into view updates. resumeGame creates the shake detector that
 * pauseGame stops, so resumeGame must run first. Details of the last shaken user are kept in
 * preferences keyed by the engine's targetUserId: they are shown on resume and refreshed in the
 * background.
 */
package com.ixdevex.pengpeng.game.shake;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.friends.activity.AddFriendsByFaceActivity;
import com.ixdevex.pengpeng.game.ShakeDetector;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.dao.UserPartInfo;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.shareprefenrence.PrefenrenceFactory;
import com.ixdevex.pengpeng.utils.shareprefenrence.PrfcShake;
import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.HashMap;
import java.util.Map;

public class ShakeSingleGameManager extends BaseManager {

    private SensorManager sensorManager;
    private Vibrator vibrator;
    private ShakeDetector shakeDetector;

    public ShakeSingleGameDC gameDC;
    public ShakeSingleEngine engine;

    /**
     * Stores the last shaken user's uid, name, avatar and gender, each keyed by
     * engine.targetUserId.
     */
    PrfcShake shakePrefs;

    public ShakeSingleGameManager(BaseActivity activity) {
        super(activity);
        // The DC is built before the engine, and the sound button is then drawn from the engine's
        // starting soundEnabled.
        gameDC = new ShakeSingleGameDC(context, R.layout.dc_game_shake_single, this);
        engine = new ShakeSingleEngine(this, null);
        setMainDC(gameDC);
        gameDC.setSoundBtnDraw(engine.soundEnabled);

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) context.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        shakePrefs = PrefenrenceFactory.getShakePrefs();
    }

    //开始摇一摇
    final void startGame() {
        if (!engine.gameActive) {//游戏不为激活状态
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("k1", "开始");
            StatisticsManager.onEventHappenType(new StatisticsModel(context, "e_shake_game_page", parameters));

            engine.gameActive = true;//激活
            vibrator.vibrate(500);//震动0.5s
            engine.restartGame();//重启游戏
            gameDC.shakeImage.setVisibility(View.VISIBLE);
        }
    }

    public void startShaking() {
        engine.onResume();
    }

    public void setGameType(GameTypeModel model) {//加载轮次配置信息
        // The model's game type becomes the target id. A negative value also puts the DC into
        // result mode through setModel.
        engine.targetUserId = model.getGameType();
        engine.shakeTags = model.labels;
        gameDC.setModel(model);
    }

    public void stopShaking() {
        engine.onPause();
    }

    //摇一摇服务启动
    public void resumeGame() {
        // A missing IM connection only shows a toast; setup continues.
        if (!ImMsg.isConnected()) {
            showToast(R.string.error_network);
        }

        // Without a sensor manager the game starts at once. Otherwise each resume creates a new
        // detector whose every shake calls startGame.
        if (sensorManager == null) {
            startGame();
        } else {//加速度传感器
            shakeDetector = new ShakeDetector();
            shakeDetector.start(sensorManager, new ShakeDetector.Listener() {
                @Override
                public void onShake() {
                    startGame();//摇动监听
                }
            });
        }

        // The cached name, avatar and gender are shown immediately. The async response only
        // rewrites the preferences, so refreshed values appear on the next resume.
        if (!TextUtils.isEmpty(shakePrefs.getLastShakedUid(engine.targetUserId))) {
            ProfileDao dao = new ProfileDao(context);
            dao.loadUserPartInfo(shakePrefs.getLastShakedUid(engine.targetUserId), UserConfigs.getUserId(), 0, new DaoResponse.Listener<UserPartInfo>() {
                @Override
                public void onResponse(UserPartInfo info) {
                    if (info != null) {
                        shakePrefs.setLastShakedAvatar(info.getUrl(), engine.targetUserId);
                        shakePrefs.setLastShakedName(info.getAliasOrUsername(), engine.targetUserId);
                        shakePrefs.setLastShakedGender(info.getGender() == ProfileModel.Gender.MALE ? "M" : "F", engine.targetUserId);
                    }
                }
            });
            gameDC.showUserInfo(shakePrefs.getLastShakedName(engine.targetUserId), shakePrefs.getLastShakedAvatar(engine.targetUserId), shakePrefs.getLastShakedGender(engine.targetUserId));
        }

    }

    public void pauseGame() {
        // Uses the detector created in resumeGame; none exists if resumeGame has not run or the
        // sensor manager was null.
        shakeDetector.stop();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100://大头动物切换
                gameDC.showMessage((String) msg.obj);
                break;
            case 101://终止摇
                gameDC.showFinishMessage((String) msg.obj);
                break;
            case 102://刷新消息
                gameDC.setMessage((String) msg.obj);
                break;
            case 103://摇动完成动画
                gameDC.finishGame();
                break;
            case 104:  //摇时碰碰说提示语
                gameDC.setPengpengShuo(engine.getShakeText());
                gameDC.showBubble();
                break;
            case 105:
                gameDC.showShakeRec();
                break;
            case 106:
                gameDC.hideShakeRec();
                break;
            case 107:
                // Taps on shake or retry end the game only when the engine is outside its shake
                // phase; otherwise they are ignored.
                if (!engine.inShakePhase) {
                    gameDC.finishGame();
                }
                break;
        }
    }

    @Override
    public void onClicked(int id) {
        switch (id) {
            case R.id.linkText:
                Intent intent = new Intent(context, AddFriendsByFaceActivity.class);
                context.startActivityAnimation(intent);
                break;
            case R.id.avatarContainer:
                // Opens a profile only when a last shaken uid is stored for the current target.
                if (!TextUtils.isEmpty(shakePrefs.getLastShakedUid(engine.targetUserId))) {
                    JumpUtils.jumpToProfileByUserId(context, shakePrefs.getLastShakedUid(engine.targetUserId));
                }
                break;
        }
    }
}
