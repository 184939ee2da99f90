package com.ixdevex.pengpeng.model.feed.nativegame;

/**
 * 大冒险
 */
public class NDareQuestionModel extends NBaseQuestionModel {
}
