package com.ixdevex.pengpeng.model.feed.nativegame;

/**
 * <pre>
 *     desc  : 原生游戏  真心话问题
 * </pre>
 */
public class NTruthQuestionModel extends NBaseQuestionModel{
}
