/*
 * Bundles what one request carries: a SpyBaseRequest, a chat message model, a vote result and an
 * error code string, each exposed through a plain getter and setter with no checks.
 */
package com.ixdevex.pengpeng.model.v3;

import com.ixdevex.pengpeng.model.chat.ChatModel;
import com.ixdevex.pengpeng.model.v3.request.SpyBaseRequest;

/**
 * 请求model
 */

public class SpyRequestModel {
    public SpyBaseRequest baseRequest;
    public ChatModel chatModel;
    public SpyVoteResult voteResult;
    /**
     * Kept as a string; null until setErrorCode is called.
     */
    public String errorCode;

    public SpyBaseRequest getBaseRequest() {
        return baseRequest;
    }

    public ChatModel getChatModel() {
        return chatModel;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public SpyVoteResult getVoteResult() {
        return voteResult;
    }

    public void setBaseRequest(SpyBaseRequest baseRequest) {
        this.baseRequest = baseRequest;
    }

    public void setChatModel(ChatModel chatModel) {
        this.chatModel = chatModel;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setVoteResult(SpyVoteResult voteResult) {
        this.voteResult = voteResult;
    }
}
