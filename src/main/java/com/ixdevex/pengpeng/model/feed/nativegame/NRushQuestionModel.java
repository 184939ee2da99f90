/*
 * Adds nothing to NBaseQuestionModel; it differs only by type.
 */
package com.ixdevex.pengpeng.model.feed.nativegame;

public class NRushQuestionModel extends NBaseQuestionModel {
}
