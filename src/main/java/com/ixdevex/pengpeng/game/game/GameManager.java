/*
 * Builds the game screen's data controller and engine, hands the engine the controller's list view
 * and starts a first load. handleMessage routes three codes: 1000 puts loaded groups into gameDc,
 * 1001 opens a tapped game, and 1002 reloads. refreshAll runs the engine's hourly refresh and
 * updates record visibility.
 */
package com.ixdevex.pengpeng.game.game;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.game.shake.GameTypeModel;
import com.ixdevex.pengpeng.game.shake.ShakeSingleGameActivity;
import com.ixdevex.pengpeng.model.game.GameFristGradeModel;
import com.ixdevex.pengpeng.model.game.GameListModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.List;

/**
 * 游戏界面
 * 
 */
public class GameManager extends BaseManager {

	public GameDC gameDc;
	public GameEngine engine;

	public GameManager(BaseActivity context) {
		super(context);
		gameDc = new GameDC(context, R.layout.game_list_frame, this);
		engine = new GameEngine(this, null);
		// Set before the load so the banner header can attach when the response arrives.
		engine.setListView(gameDc.getLvGames());

		engine.loadGames(false);
	}

	/**
	 * The type picks the title and event: 1 role, 2 rush answer, 3 and 4 truth or dare. Any other
	 * type still starts the activity, but with no title set and no event logged.
	 */
	public static void startShakeGame(int type, Context context) {
		GameTypeModel gameTypeModel = new GameTypeModel();
		if (type == 1) {
			gameTypeModel.setTitleRes(R.string.game_role_title);
			StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_shake_game_page_personality_test"));
		} else if (type == 2) {
			gameTypeModel.setTitleRes(R.string.game_rush_answer_title);
			StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_shake_game_page_rush_answer"));
		} else if (type == 4 || type == 3) {
			gameTypeModel.setTitleRes(R.string.game_tod_title);
			StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_shake_game_page_tod"));
		}
		Intent intent = new Intent(context, ShakeSingleGameActivity.class);
		gameTypeModel.setGameType(type);
		intent.putExtra("game_type", gameTypeModel);
		if (context instanceof BaseActivity) {
			((BaseActivity) context).startActivityAnimation(intent);
		} else {
			context.startActivity(intent);
		}
	}

	public void refreshAll() {
		engine.refresh();
		gameDc.updateRecordVisibility();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			gameDc.setGameList((List<GameFristGradeModel>) msg.obj);
			break;
		case 1001:
			GameListModel m = (GameListModel) msg.obj;
			// Local items carry "-100" and a numeric type, so their type is parsed straight into
			// startShakeGame; other items open through GameEngine.openGame.
			if ("-100".equals(m.getTotal())) {
				startShakeGame(Integer.parseInt(m.getType()), context);
			} else {
				GameEngine.openGame(context, m);
			}
			break;
		case 1002:
			engine.loadGames(false);
			break;
		}
	}
}
