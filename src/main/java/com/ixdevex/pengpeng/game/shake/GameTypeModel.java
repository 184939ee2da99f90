/*
 * Holds one shake game's display resources, game type, labels and layout flags. GameIconAdapter
 * reads it to draw a row, and the whole object is passed between screens as a Serializable Intent
 * extra. By default visible is true, so the description shows, and padding is 0, which makes the
 * adapter indent the row content.
 */
package com.ixdevex.pengpeng.game.shake;

import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.ppim.im.utils.Json;

import java.io.Serializable;
import java.util.ArrayList;

public class GameTypeModel extends BaseModel implements Serializable {

    private static final long serialVersionUID    = 1L;

    public int                titleRes;
    public int                descRes;
    public int                iconRes;
    public int                gameType;
    public ArrayList<String>  labels;
    /**
     * Bottom padding in pixels for the row container; a value of 0 also turns on a 20-pixel left
     * indent of the content.
     */
    public int                padding;
    public boolean            visible             = true;
    /**
     * Set to 34 by ShakeSingleGameActivity when it starts without a game_type extra; nothing
     * reads it.
     */
    public int                type;

    public GameTypeModel() {
		
	}
    
    /**
     * Sets only the title and type; descRes and iconRes stay 0 until their setters are called.
     */
    public GameTypeModel(int titleRes, int gameType) {
        this.titleRes = titleRes;
        this.gameType = gameType;
    }
    
    public int getTitleRes() {
        return titleRes;
    }
    
    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }
    
    public int getDescRes() {
        return descRes;
    }
    
    public void setDescRes(int descRes) {
        this.descRes = descRes;
    }
    
    public int getGameType() {
        return gameType;
    }
    
    public void setGameType(int gameType) {
        this.gameType = gameType;
    }
    
    public int getIconRes() {
        return iconRes;
    }
    
    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

	@Override
	public void parseJson(Json json) {

	}

	@Override
	public Json toJson() {

		return null;
	}
}
