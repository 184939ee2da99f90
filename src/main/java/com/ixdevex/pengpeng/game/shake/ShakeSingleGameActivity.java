/*
 * Runs a single shake game. ShakeSingleGameManager drives the game and InitManager builds the
 * content view; once the container is shown, the manager becomes the main one. The game type from
 * the intent, or a built-in fallback, is handed to the manager on create and again on every
 * resume. The game pauses and resumes with the activity.
 */
package com.ixdevex.pengpeng.game.shake;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.init.manager.InitManager;

public class ShakeSingleGameActivity extends BaseActivity {
    public ShakeSingleGameManager manager;
    public InitManager initManager;
    /**
     * Kept so that onResume can hand the same game type to the manager again.
     */
    private GameTypeModel gameType;

    public ShakeSingleGameActivity() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = new ShakeSingleGameManager(ShakeSingleGameActivity.this);
        initManager = new InitManager(ShakeSingleGameActivity.this);
        setContentView(initManager.createView());
        // Without a game_type extra, fall back to game type -1 (the shake-over state) and type 34.
        gameType = (GameTypeModel) getIntent().getSerializableExtra("game_type");
        if (gameType == null){
            gameType = new GameTypeModel();
            gameType.setGameType(-1);
            gameType.type = 34;
        }
        manager.setGameType(gameType);
        init();
    }

    private void init() {
        
    }

    @Override
    protected void onPause() {
        super.onPause();
        manager.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        manager.resumeGame();
        // Applied after resumeGame, so the manager gets the type again every time the activity
        // returns to the front.
        manager.setGameType(gameType);
    }

    @Override
    public void finish() {
        // The engine's sounds are stopped and its sound pool released before the manager pauses and
        // the activity finishes.
        manager.engine.stopSounds();
        manager.engine.destroy();
        manager.pauseGame();
        super.finish();
    }

    @Override
    public void onContainerShow(ViewGroup dcEngineContainer) {
        this.dcEngineContainer = dcEngineContainer;
        currentManager = manager;
        this.setMainManager(manager);
    }
}
