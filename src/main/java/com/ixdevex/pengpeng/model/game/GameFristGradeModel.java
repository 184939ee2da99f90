package com.ixdevex.pengpeng.model.game;

import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

import java.util.ArrayList;
import java.util.List;

/**
 * A first-grade group of the game list (the server's "gameType" entries), stored by xUtils in
 * table h5gamegroup. Its games are matched to it by type and are not stored with it.
 */
@Table(name = "h5gamegroup")
public class GameFristGradeModel {

	public int id;
	public String title;
	public String type;
	@Transient
	public List<GameListModel> list = new ArrayList<GameListModel>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<GameListModel> getList() {
		return list;
	}
}
