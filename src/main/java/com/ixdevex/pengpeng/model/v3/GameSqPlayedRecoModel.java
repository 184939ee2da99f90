/*
 * Groups three lists: played games and recommended games as GameSquareItem entries, and
 * FindFunnyModel entries. Each list is a public field with a getter and setter. A list that was
 * never set stays null rather than empty, so readers check for null before iterating.
 */
package com.ixdevex.pengpeng.model.v3;

import java.util.List;

public class GameSqPlayedRecoModel {
    public List<GameSquareItem> playedGame;
    public List<GameSquareItem> recommendGame;
    public List<FindFunnyModel> funnyModels;

    public List<FindFunnyModel> getFunnyModels() {
        return funnyModels;
    }

    public List<GameSquareItem> getPlayedGame() {
        return playedGame;
    }

    public List<GameSquareItem> getRecommendGame() {
        return recommendGame;
    }

    public void setFunnyModels(List<FindFunnyModel> funnyModels) {
        this.funnyModels = funnyModels;
    }

    public void setPlayedGame(List<GameSquareItem> playedGame) {
        this.playedGame = playedGame;
    }

    public void setRecommendGame(List<GameSquareItem> recommendGame) {
        this.recommendGame = recommendGame;
    }
}
