/*
 * Field-less base type that NDareAnswerModel, NPersonalityAnswerModel, NRushAnswerModel and
 * NTruthAnswerModel extend.
 */
package com.ixdevex.pengpeng.model.feed.nativegame;

public class NBaseAnswerModel {
}
