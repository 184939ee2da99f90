/*
 * Adds the values a result view needs to the stored game-result row: the question's template,
 * title, options and image, two sets of answer fields, per-option choice arrays, the label list
 * and outcome flags. Every field is private with a getter and setter, and the class has no other
 * logic. Its implicit constructor calls GameResultDbModel's, so each instance starts with type
 * 100. Per the note above them, isShowingQuestion and isShowingMyResult decide whose choice
 * answerChoice holds, so that field has to be read together with them.
 */
package com.ixdevex.pengpeng.model.chat;

import com.ixdevex.pengpeng.model.dao.ProfileModel;

import java.util.List;

/**
 * 喝酒游戏结果都存在这里
 */
public class GameResultModel extends GameResultDbModel {
    /*
    问题id
    问题内容
    问题选项列表
    问题图片url

    我的id
    我的昵称
    我的头像
    我的性别
    我的答案(选项|数字|语音)
    我的答案显示（大转盘等）
    我的语音时间

    对方id
    对方昵称
    对方头像
    对方性别
    对方答案（选项|数字|语音)
    对方结果显示（大转盘等）
    对方语音时间

    标签列表
    结果类型
     */
    private String questionString;  //题目话术模板
    private String questionTitle;
    private List<String> questionOption; //如果是选择题的话，有ABCD这样的
    private String questionAvatar;
    private String questionName;
    private String questionImageUrl;
    private String answerValue;
    private int answerChoice;
    private String answerAvatar;
    private String answerName;
    private ProfileModel.Gender answerSex;
    private double answerTime;
    private String answerValue2;    //选择UI的值（1-6）
    private int answerChoice2;  // 用于服务器的值（0-1000）
    private String answerAvatar2;
    private String answerName2;
    private double answerTime2;
    private boolean[] answerChoices;    //如果是选择题，这里面的类型是选择了还是没选择
    private boolean[] answerChoices2;   //如果是选择题，对方的选择
    private int answerType;

    private int voiceDuration;        //如果是语音题的话，语音时长
    private List<GameLabelModel> labels;
    /**
     * isCanLabel and isMeAnswer share one declaration and both start false; each has its own
     * getter and setter.
     */
    private boolean isCanLabel, isMeAnswer;
    private boolean isAudioPlaying;

    private boolean didCorrectNumSame;  //正确赋值是否一样
    private boolean didIWin;        //谁赢了，我还是对方
    // 问题是否正在显示 或者 说我的结果是否正在显示，
    // false：问题正在显示，answerChoice 是对方的choice
    // true：我的结果正在显示，answerChoice 是我的 choice
    private boolean isShowingQuestion = false;
    /**
     * The two flags start in step, with no question showing and my result showing, so at first
     * answerChoice counts as my own choice. Their setters are separate, so a caller switching the
     * view must set both to keep them in step.
     */
    private boolean isShowingMyResult = true;

    public String getAnswerAvatar() {
        return answerAvatar;
    }

    public String getAnswerAvatar2() {
        return answerAvatar2;
    }

    public int getAnswerChoice() {
        return answerChoice;
    }

    public int getAnswerChoice2() {
        return answerChoice2;
    }

    /**
     * Both array getters return the stored array itself, so writing into it changes this result.
     */
    public boolean[] getAnswerChoices() {
        return answerChoices;
    }

    public boolean[] getAnswerChoices2() {
        return answerChoices2;
    }

    public String getAnswerName() {
        return answerName;
    }

    public String getAnswerName2() {
        return answerName2;
    }

    public ProfileModel.Gender getAnswerSex() {
        return answerSex;
    }

    public double getAnswerTime() {
        return answerTime;
    }

    public double getAnswerTime2() {
        return answerTime2;
    }

    public int getAnswerType() {
        return answerType;
    }

    public String getAnswerValue() {
        return answerValue;
    }

    public String getAnswerValue2() {
        return answerValue2;
    }

    /**
     * labels is null until setLabels is called, and the list returned is the one held, not a copy.
     */
    public List<GameLabelModel> getLabels() {
        return labels;
    }

    public String getQuestionAvatar() {
        return questionAvatar;
    }

    public String getQuestionImageUrl() {
        return questionImageUrl;
    }

    public String getQuestionName() {
        return questionName;
    }

    public List<String> getQuestionOption() {
        return questionOption;
    }

    public String getQuestionString() {
        return questionString;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public int getVoiceDuration() {
        return voiceDuration;
    }

    /**
     * This playing flag belongs to the result object alone and starts false.
     */
    public boolean isAudioPlaying() {
        return isAudioPlaying;
    }

    public boolean isCanLabel() {
        return isCanLabel;
    }

    public boolean isDidCorrectNumSame() {
        return didCorrectNumSame;
    }

    public boolean isDidIWin() {
        return didIWin;
    }

    public boolean isMeAnswer() {
        return isMeAnswer;
    }

    public boolean isShowingMyResult() {
        return isShowingMyResult;
    }

    public boolean isShowingQuestion() {
        return isShowingQuestion;
    }

    public void setAnswerAvatar(String answerAvatar) {
        this.answerAvatar = answerAvatar;
    }

    public void setAnswerAvatar2(String answerAvatar2) {
        this.answerAvatar2 = answerAvatar2;
    }

    /**
     * setAnswerChoice and setAnswerChoice2 accept any int; nothing here holds a value to the
     * ranges given in the field notes.
     */
    public void setAnswerChoice(int answerChoice) {
        this.answerChoice = answerChoice;
    }

    public void setAnswerChoice2(int answerChoice2) {
        this.answerChoice2 = answerChoice2;
    }

    /**
     * The array is kept as passed, not copied, so later writes by the caller into it show up here.
     */
    public void setAnswerChoices(boolean[] answerChoices) {
        this.answerChoices = answerChoices;
    }

    public void setAnswerChoices2(boolean[] answerChoices2) {
        this.answerChoices2 = answerChoices2;
    }

    public void setAnswerName(String answerName) {
        this.answerName = answerName;
    }

    public void setAnswerName2(String answerName2) {
        this.answerName2 = answerName2;
    }

    public void setAnswerSex(ProfileModel.Gender answerSex) {
        this.answerSex = answerSex;
    }

    public void setAnswerTime(double answerTime) {
        this.answerTime = answerTime;
    }

    public void setAnswerTime2(double answerTime2) {
        this.answerTime2 = answerTime2;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public void setAnswerValue(String answerValue) {
        this.answerValue = answerValue;
    }

    public void setAnswerValue2(String answerValue2) {
        this.answerValue2 = answerValue2;
    }

    public void setAudioPlaying(boolean audioPlaying) {
        isAudioPlaying = audioPlaying;
    }

    public void setCanLabel(boolean canLabel) {
        isCanLabel = canLabel;
    }

    public void setDidCorrectNumSame(boolean didCorrectNumSame) {
        this.didCorrectNumSame = didCorrectNumSame;
    }

    public void setDidIWin(boolean didIWin) {
        this.didIWin = didIWin;
    }

    /**
     * Keeps the caller's list itself; changes to the list or to the GameLabelModel objects in it,
     * such as setAdded, show in this result.
     */
    public void setLabels(List<GameLabelModel> labels) {
        this.labels = labels;
    }

    public void setMeAnswer(boolean meAnswer) {
        isMeAnswer = meAnswer;
    }

    public void setQuestionAvatar(String questionAvatar) {
        this.questionAvatar = questionAvatar;
    }

    public void setQuestionImageUrl(String questionImageUrl) {
        this.questionImageUrl = questionImageUrl;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    /**
     * questionOption is kept as given; null is accepted and comes back as null from
     * getQuestionOption.
     */
    public void setQuestionOption(List<String> questionOption) {
        this.questionOption = questionOption;
    }

    public void setQuestionString(String questionString) {
        this.questionString = questionString;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    /**
     * Sets only isShowingMyResult and leaves isShowingQuestion untouched, so a view switch needs
     * setShowingQuestion as well.
     */
    public void setShowingMyResult(boolean showingMyResult) {
        isShowingMyResult = showingMyResult;
    }

    public void setShowingQuestion(boolean showingQuestion) {
        isShowingQuestion = showingQuestion;
    }

    /**
     * voiceDuration is an int, unlike the double answer times, so any fraction must be dropped
     * before it is passed in.
     */
    public void setVoiceDuration(int voiceDuration) {
        this.voiceDuration = voiceDuration;
    }
}
