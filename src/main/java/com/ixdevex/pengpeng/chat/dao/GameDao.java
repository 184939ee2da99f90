/*
 * Stores and reads game results in the current user's SQLite database, whose name comes from
 * UserConfigs, through a DbDao over the GameResult table. The constructor opens the DbDao and, if
 * the table already exists, adds a lang column when it is missing. getLevel works out a level from
 * the highest stored gameLevel and falls back to the user's profile. The other methods look up,
 * insert, partly update and delete rows, using gameId, or the myId and partnerId pair, as the key.
 * Most methods catch exceptions and return null, false or -1 instead of throwing.
 */
package com.ixdevex.pengpeng.chat.dao;

import android.content.Context;
import android.database.Cursor;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.model.chat.GameResultDbModel;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.List;

import org.xutils.db.sqlite.Selector;
import org.xutils.db.sqlite.WhereBuilder;

public class GameDao {
	private DbDao dbDao;
	private Context ctx;

	public GameDao(Context ctx) {
		this.ctx = ctx;
		dbDao = new DbDaoImpl(this.ctx, UserConfigs.getDbName());
		if (dbDao.tableExists(GameResultDbModel.class)) {
			ensureLangColumn();
		}
	}

	/**
	 * Reads one row only to learn the column names. On an empty table moveToFirst fails, so the
	 * column check is skipped and lang is not added on that run.
	 */
	private void ensureLangColumn() {
		try {
			String select_sql = "select * from GameResult limit 1";
			Cursor cursor = dbDao.rawQuery(select_sql);
			if (cursor != null && cursor.moveToFirst()) {
				int column = cursor.getColumnIndex("lang");
				if (column < 0) {
					String alter_sql = "alter table GameResult add lang varchar(16);";
					dbDao.execSql(alter_sql);
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
	}

	/**
	 * gameType 1 selects PERSONALITY rows, 2 selects RUSH_ANSWER, and any other value selects DARE
	 * and TRUTH together. Returns -1 if the query or the profile fallback throws.
	 */
	public int getLevel(int gameType) {
		int level = -1;
		try {
			String where = "";
			switch (gameType) {
			case 1:
				where = "gameType='PERSONALITY'";
				break;
			case 2:
				where = "gameType='RUSH_ANSWER'";
				break;
			default:
				where = "(gameType='DARE' or gameType='TRUTH')";
				break;
			}
			// Single quotes in the user id are doubled so the id stays one SQL string literal
			// inside the hand-built query.
			String sql = "select max(gameLevel) from GameResult where " + where + " and myId='"
					+ String.valueOf(UserConfigs.getUserId()).replace("'", "''") + "'";
			Cursor cursor = dbDao.rawQuery(sql);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					level = cursor.getInt(0);
				}
				cursor.close();
			}
			// If the stored maximum is below 1, the level comes from the current profile's level
			// string for the same game type. That string must parse as an int, or the catch leaves
			// the level where it was.
			if (level < 1) {
				ProfileDao profileDao = new ProfileDao(ctx);
				ProfileModel profileModel = profileDao.getCurrentProfile();
				if (gameType == 1) {
					level = Integer.parseInt(profileModel.getPersLevel());
				} else if (gameType == 2) {
					level = Integer.parseInt(profileModel.getRaLevel());
				} else {
					level = Integer.parseInt(profileModel.getTodLevel());
				}
			}
		} catch (Exception e) {
		}
		return level;
	}

	public String getPartnerIdByGameId(String gameId) {
		GameResultDbModel result = dbDao.findFirstWhere(GameResultDbModel.class, WhereBuilder.b("gameId", "=", gameId));
		if (result != null) {
			return result.getPartnerId();
		}
		return null;
	}

	/**
	 * Returns rows for this pair created strictly before minTimestamp, newest first, at most limit
	 * rows. A caller can page backwards by passing the oldest createTime it has already shown.
	 * Returns null on error.
	 */
	public List<GameResultDbModel> queryHistory(String myId, String partnerId, int limit, long minTimestamp) {
		List<GameResultDbModel> listResult = null;
		try {

			Selector mSelector = Selector.from(GameResultDbModel.class).where("partnerId", "=", partnerId).and("myId", "=", myId)
					.and("createTime", "<", minTimestamp).orderBy("createTime", true);

			listResult = dbDao.findBySelector(mSelector.limit(limit));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listResult;
	}
	
	/**
	 * Removes every result between myId and partnerId, whatever the game type.
	 */
	public void deleteResults(String myId, String partnerId) {
		try {
			dbDao.deleteWhere(GameResultDbModel.class, WhereBuilder.b("myId", "=", myId).and("partnerId", "=", partnerId));// 删除所有的与对方的Game记录
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * gameId acts as a unique key: the row is saved and the completion event counted only when no
	 * row has that gameId yet. It returns true only for that insert; a duplicate or an error
	 * returns false.
	 */
	public boolean saveResult(GameResultDbModel dbModel) {
		try {
			if (dbDao.count(Selector.from(GameResultDbModel.class).where("gameId", "=", dbModel.getGameId())) < 1) {
				dbDao.save(dbModel);
				StatisticsManager.onEventHappenCount(new StatisticsModel(ctx, "e_game_page_complete"));
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Only DARE rows for this pair, newest first; returns null on error.
	 */
	public List<GameResultDbModel> queryDareResults(String myId, String partnerId) {
		List<GameResultDbModel> gameResultDbModels = null;
		try {
			gameResultDbModels = dbDao.findBySelector(Selector.from(GameResultDbModel.class).where("partnerId", "=", partnerId)
					.and("myId", "=", myId).and("gameType", "=", "DARE").orderBy("createTime", true));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gameResultDbModels;
	}

	/**
	 * Writes only the path and msgStatus columns, taking their values from the model, to the row
	 * or rows with the model's gameId. Other fields of the model are ignored.
	 */
	public void updatePathAndStatus(GameResultDbModel gameResultDbModel) {
		try {
			dbDao.updateWhere(gameResultDbModel, WhereBuilder.b("gameId", "=", gameResultDbModel.getGameId()), "path",
					"msgStatus");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the isReadFlag column is written; the row is found by the model's gameId.
	 */
	public void updateReadFlag(GameResultDbModel gameResultDbModel) {
		try {
			dbDao.updateWhere(gameResultDbModel, WhereBuilder.b("gameId", "=", gameResultDbModel.getGameId()), "isReadFlag");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateLabel(GameResultDbModel gameResultDbModel) {
		try {
			dbDao.updateWhere(gameResultDbModel, WhereBuilder.b("gameId", "=", gameResultDbModel.getGameId()), "label");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes by gameId alone, so every row with that id is removed.
	 */
	public void deleteResult(GameResultDbModel gameResultDbModel) {
		try {
			dbDao.deleteByColumn(GameResultDbModel.class, "gameId", gameResultDbModel.getGameId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
