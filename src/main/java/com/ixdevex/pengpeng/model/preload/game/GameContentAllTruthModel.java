/*
 * Maps the gameContentAllTruth table and adds a gameno value that is not stored but is rebuilt
 * from the inherited gameContentID.
 */
package com.ixdevex.pengpeng.model.preload.game;

import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

/**
 * 真心话题目
 * @ClassName GameContentAllTruthModel    
 *
 */
@Table(name = "gameContentAllTruth")
public class GameContentAllTruthModel extends GameContentAllBaseModel {
	
	/**
	 * Being transient, gameno is null after loading a row until buildGameno or setGameno runs.
	 */
	@Transient
	public String gameno;
	
	/**
	 * Leaves gameno equal to gameContentID, or an empty string when that is null; the length
	 * checks change nothing.
	 */
	public void buildGameno(){
		gameno = this.gameContentID;
		if(gameno == null){
			gameno = "";
		}
		if(gameno.length() < 2){
			return;
		}
		if(gameno.length() < 3){
			return;
		}
		if(gameno.length() < 4){
		}
	}


	public String getGameno() {
		return gameno;
	}


	public void setGameno(String gameno) {
		this.gameno = gameno;
	}


	



}
