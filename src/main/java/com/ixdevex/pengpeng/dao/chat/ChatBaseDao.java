/*
 * Declares the asynchronous calls for chat topics and the spy game. Each method takes its inputs
 * plus a success listener typed with its result and an error listener, and returns nothing. Topic
 * calls yield ChatTopicModel, TopicGameList, a list of ChatTopicBatchModel or TopicAnswerResult.
 * Of the nine spy calls, getSpyDescList yields a SpyModel and submitSpyVote a SpyVoteResult, while
 * the other seven report only a String. The spy calls and most topic calls take one request
 * object; fetchTopic takes plain strings, and fetchTopicGames takes a cache flag with an extra
 * string.
 */
package com.ixdevex.pengpeng.dao.chat;

import com.ixdevex.pengpeng.model.chat.ChatTopicModel;
import com.ixdevex.pengpeng.model.v3.ChatTopicBatchModel;
import com.ixdevex.pengpeng.model.v3.SpyModel;
import com.ixdevex.pengpeng.model.v3.SpyVoteResult;
import com.ixdevex.pengpeng.model.v3.TopicAnswerResult;
import com.ixdevex.pengpeng.model.v3.TopicGameList;
import com.ixdevex.pengpeng.model.v3.request.SpyDescListRequest;
import com.ixdevex.pengpeng.model.v3.request.SpyDescUploadRequest;
import com.ixdevex.pengpeng.model.v3.request.SpyEndVoteRequest;
import com.ixdevex.pengpeng.model.v3.request.SpyInitRequest;
import com.ixdevex.pengpeng.model.v3.request.SpyJoinRequest;
import com.ixdevex.pengpeng.model.v3.request.SpyStartRequest;
import com.ixdevex.pengpeng.model.v3.request.SpyStartVoteRequest;
import com.ixdevex.pengpeng.model.v3.request.SpyVoteRequest;
import com.ixdevex.pengpeng.model.v3.request.TopicAnswerRequest;
import com.ixdevex.pengpeng.model.v3.request.TopicBatchStartRequest;
import com.ixdevex.pengpeng.model.v3.request.TopicStartRequest;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

/**
 * Because every method is void, a caller learns each outcome only through the success or error
 * listener it passes in.
 */
public interface ChatBaseDao {

    /**
     * 获取话题
     */
    void fetchTopic(String topicType, String language, String current, DaoResponse.Listener<ChatTopicModel> successListener, DaoResponse.ErrorListener errorListener);

    /**
     * 获取话题游戏列表
     */
    void fetchTopicGames(boolean needCache, String extra, DaoResponse.Listener<TopicGameList> successListener, DaoResponse.ErrorListener errorListener);

    /**
     * 开始话题
     */
    void startTopic(TopicStartRequest request, DaoResponse.Listener<ChatTopicModel> successListener, DaoResponse.ErrorListener errorListener);

    /**
     * 批量开始话题
     */
    void startTopicBatch(TopicBatchStartRequest request, DaoResponse.Listener<List<ChatTopicBatchModel>> successListener, DaoResponse.ErrorListener errorListener);

    /**
     * 提交问题答案
     */
    void submitTopicAnswer(TopicAnswerRequest request, DaoResponse.Listener<TopicAnswerResult> successListener, DaoResponse.ErrorListener errorListener);

    /**
     * 初始化spy
     */
    void initSpy(SpyInitRequest request, DaoResponse.Listener<String> successListener, DaoResponse.ErrorListener errorListener);

    /**
     * 加入spy
     */
    void joinSpy(SpyJoinRequest request, DaoResponse.Listener<String> successListener, DaoResponse.ErrorListener errorListener);

    /**
     * 开始spy
     */
    void startSpy(SpyStartRequest request, DaoResponse.Listener<String> successListener, DaoResponse.ErrorListener errorListener);


    /**
     * 获取描述列表
     */
    void getSpyDescList(SpyDescListRequest request, DaoResponse.Listener<SpyModel> successListener, DaoResponse.ErrorListener errorListener);

    /**
     * 上传描述信息
     */
    void uploadSpyDesc(SpyDescUploadRequest request, DaoResponse.Listener<String> successListener, DaoResponse.ErrorListener errorListener);

    /**
     * 开启投票
     */
    void startSpyVote(SpyStartVoteRequest request, DaoResponse.Listener<String> successListener, DaoResponse.ErrorListener errorListener);

    /**
     * 提交投票信息
     */
    void submitSpyVote(SpyVoteRequest request, DaoResponse.Listener<SpyVoteResult> successListener, DaoResponse.ErrorListener errorListener);

    /**
     * 结束投票
     */
    void endSpyVote(SpyEndVoteRequest request, DaoResponse.Listener<String> successListener, DaoResponse.ErrorListener errorListener);

    /**
     * Has the same parameters as endSpyVote, a SpyEndVoteRequest with a String success listener;
     * nothing in the signature tells the two apart.
     */
    void forceEndSpyVote(SpyEndVoteRequest request, DaoResponse.Listener<String> successListener, DaoResponse.ErrorListener errorListener);
}
