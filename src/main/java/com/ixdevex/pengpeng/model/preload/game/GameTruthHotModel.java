/*
 * Maps the gameTruthHot table and adds a gameno value that is not stored, built from
 * getGameContentID.
 */
package com.ixdevex.pengpeng.model.preload.game;

import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

@Table(name = "gameTruthHot")
public class GameTruthHotModel extends GameTopicHotBaseModel {
	@Transient
	public String gameno;

	/**
	 * Leaves gameno equal to the content id, or an empty string when that is null.
	 */
	public void buildGameno() {
		gameno = this.getGameContentID();
		if (gameno == null) {
			gameno = "";
		}
		if (gameno.length() < 2) {

			return;
		}
		if (gameno.length() < 3) {
			return;
		}
		if (gameno.length() < 4) {
		}
	}

	public String getGameno() {
		return gameno;
	}

	public void setGameno(String gameno) {
		this.gameno = gameno;
	}

}
