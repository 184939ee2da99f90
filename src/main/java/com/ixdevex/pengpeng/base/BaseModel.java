/*
 * Base for data models that are filled by parseJson and written by toJson, carrying the result
 * code and message of a response; the static helpers classify a code by exact string match.
 */
package com.ixdevex.pengpeng.base;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixdevex.ppim.im.utils.Json;

/**
 * 数据管理，network出来的数据在这里转换进行保存，需要本地数据读取，也使用该类
 *
 */
public abstract class BaseModel {

    /**
     * code and msg are left out of fastjson serialization; isCodeEmpty and isCodeOK are excluded
     * the same way, so they do not turn into properties.
     */
    @JSONField(serialize = false)
    private String code;
    @JSONField(serialize = false)
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @JSONField(serialize = false)
    public boolean isCodeEmpty() {
        return TextUtils.isEmpty(code);
    }

    @JSONField(serialize = false)
    public boolean isCodeOK() {
        return isCodeOK(code);
    }


    public static boolean isCodeOK(String code) {


        // Only the exact string "N000000" counts; null, or that code with other case or extra
        // whitespace, is not OK.
        return "N000000".equals(code);
    }

    public abstract void parseJson(Json json);

    public abstract Json toJson();

    public static boolean isRegistered(String code) {
        return "E000200".equals(code);
    }

    public static boolean isRegisteredOfThirdParty(String code) {
        return "E000202".equals(code) || "E000201".equals(code) || "E000213".equals(code);
    }

    public static boolean isValidVerifyCode(String code) {
        // Negative check: any code but "E000208", including null, returns true; isUserRegistered
        // works the same way with "E000204".
        return !("E000208".equals(code));
    }

    public static boolean isUserRegistered(String code) {
        return !("E000204".equals(code));
    }

    public static boolean isValidUserName(String code) {
        return "E000212".equals(code);
    }

    public static boolean hasData(String code) {
        return "N000001".equals(code);
    }
}
