/*
 * Carries one request from a web page's game script to native code and sends the reply back. The
 * three-argument constructor turns the action name into an ACTION value, parses the params text as
 * Json, and keeps its "callback" entry. A handler reads getAction and getParamsJson, then calls
 * one of the callJs methods. Each of those methods builds a Json with a "result" key and passes it
 * to the PWebview. It uses the named callback function when one was given and the single-argument
 * nativeCallJs when it was not.
 */
package com.ixdevex.pengpeng.webview;

import android.text.TextUtils;

import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.ppim.im.utils.Json;

public class ImGameCallBack {

    /**
     * The page that receives every reply; both constructors set it, so callJs can always reach it.
     */
    private PWebview mWebView;
    /**
     * Name of the script function that gets the reply. It comes from the params' "callback" entry
     * and is never set by the single-argument constructor, so replies from such an instance take
     * the no-callback path in callJs.
     */
    private String mCallBack;
    private Json mParamsJson;
    /**
     * Stays null when the action string matches no constant, or when the single-argument
     * constructor is used.
     */
    private ACTION mAction;

    /**
     * Each constant has exactly the same spelling as the action string the constructor compares
     * against, so getInitGameParam maps to getInitGameParam.
     */
    public enum ACTION {
        getInitGameParam,
        getPhotoCamera,getPhotoAlbum,
        getRecordStart,getRecordEnd,
        onGameCreated,onAccept,onMineCompleted,onGameCompleted,onFeedCompleted,onGameReject,onGameCancel,
        setMinimize,setMiniAndUrge,setBack,setTimeOut,
        playsound,stopsound,forwardUrl,startTimer,stat,
        goProfile,setVolume,
    }

    /**
     * Every reply carries this key, with one of the four values below as its status.
     */
    public final String RESULT_KEY = "result";
    public final String RESULT_OK = "ok";
    public final String RESULT_ERROR = "error";
    public final String RESULT_CANCEL = "cancel";
    public final String RESULT_REFUSE = "refused";

    /**
     * Leaves the action, params and callback all null; getParamsJson then returns null.
     */
    public ImGameCallBack(PWebview webView) {
        mWebView = webView;
    }

    public ImGameCallBack(PWebview webView,String action,String params){
        mWebView = webView;
        LogInfo.log("ImGameCallBack.action="+action+",params="+params);
        // Matching is exact and case-sensitive: "getinitgameparam" or a null action matches
        // nothing and leaves mAction null. The rest of the constructor still runs.
        if("getInitGameParam".equals(action)){
            mAction = ACTION.getInitGameParam;
        }else if("getPhotoCamera".equals(action)){
            mAction = ACTION.getPhotoCamera;
        }else if("getPhotoAlbum".equals(action)){
            mAction = ACTION.getPhotoAlbum;
        }else if("getRecordStart".equals(action)){
            mAction = ACTION.getRecordStart;
        }else if("getRecordEnd".equals(action)){
            mAction = ACTION.getRecordEnd;
        }else if("onGameCreated".equals(action)){
            mAction = ACTION.onGameCreated;
        }else if("onAccept".equals(action)){
            mAction = ACTION.onAccept;
        }else if("onMineCompleted".equals(action)){
            mAction = ACTION.onMineCompleted;
        }else if("onGameCompleted".equals(action)){
            mAction = ACTION.onGameCompleted;
        }else if("onFeedCompleted".equals(action)){
            mAction = ACTION.onFeedCompleted;
        }else if("onGameReject".equals(action)){
            mAction = ACTION.onGameReject;
        }else if("onGameCancel".equals(action)){
            mAction = ACTION.onGameCancel;
        }else if("setMinimize".equals(action)){
            mAction = ACTION.setMinimize;
        }else if("setMiniAndUrge".equals(action)){
            mAction = ACTION.setMiniAndUrge;
        }else if("setBack".equals(action)){
            mAction = ACTION.setBack;
        }else if("setTimeOut".equals(action)){
            mAction = ACTION.setTimeOut;
        }else if("playsound".equals(action)){
            mAction = ACTION.playsound;
        }else if("stopsound".equals(action)){
            mAction = ACTION.stopsound;
        }else if("forwardUrl".equals(action)){
            mAction = ACTION.forwardUrl;
        }else if("startTimer".equals(action)){
            mAction = ACTION.startTimer;
        }else if("stat".equals(action)){
            mAction = ACTION.stat;
        }else if("goProfile".equals(action)){
            mAction = ACTION.goProfile;
        }else if("setVolume".equals(action)){
            mAction = ACTION.setVolume;
        }

        // The params are parsed even when the action is not recognized, so handlers can still read
        // them.
        mParamsJson = new Json(params);
        mCallBack = mParamsJson.getString("callback");
    }

    public ACTION getAction(){
        return mAction;
    }

    public Json getParamsJson(){
        return mParamsJson;
    }

    /**
     * An empty or missing callback name sends the bare result text; otherwise the name and the
     * result go together so the page can route the reply to that function.
     */
    private void callJs(Json result){
        String mResult = result.toString();
        LogInfo.log("ImGameCallBack.callJs.mCallBack=" + mCallBack + ",mResult=" + mResult);
        if (TextUtils.isEmpty(mCallBack)) {
            mWebView.nativeCallJs(mResult);
        } else {
            mWebView.nativeCallJs(mCallBack, mResult);
        }
    }

    /**
     * Sends {"result":"ok"} with no other data; the three methods below differ only in the status
     * value.
     */
    public void callJsOK(){
        Json mJson = new Json();
        mJson.putObject(RESULT_KEY,RESULT_OK);
        callJs(mJson);
    }

    public void callJsError(){
        Json mJson = new Json();
        mJson.putObject(RESULT_KEY,RESULT_ERROR);
        callJs(mJson);
    }

    public void callJsCancel(){
        Json mJson = new Json();
        mJson.putObject(RESULT_KEY,RESULT_CANCEL);
        callJs(mJson);
    }

    public void callJsRefuse(){
        Json mJson = new Json();
        mJson.putObject(RESULT_KEY,RESULT_REFUSE);
        callJs(mJson);
    }

    /**
     * A null result becomes a new Json. The "ok" status is added to the caller's object only when
     * "result" is absent, so a result already holding "result":"error" is sent unchanged.
     */
    public void callJsOK(Json result){
        if (result == null) {
            result = new Json();
        }
        if (!result.containsKey(RESULT_KEY)) {
            result.putObject(RESULT_KEY,RESULT_OK);
        }
        callJs(result);
    }
}
