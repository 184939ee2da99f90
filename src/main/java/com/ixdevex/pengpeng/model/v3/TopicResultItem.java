/*
 * One entry of a topic result with name, uid, count and url. getShowName shortens the name for
 * display: a code point from 0 to 255 counts as width 1 and any other counts as width 2. Once the
 * running width passes 12, the name is cut and "..." is appended.
 */
package com.ixdevex.pengpeng.model.v3;

import android.text.TextUtils;

import java.io.Serializable;

public class TopicResultItem implements Serializable {

    public String name;
    public String uid;
    public String count;
    public String url;
    public String showName = null;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowName() {
        // A null or empty name returns "" and leaves the showName field as it was.
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int strCharLengthLen = 0; // 计算名字字符长度
        int limitLen = 12;// 显示的最大长度
        int index = 0;
        // Steps by whole code points, so a surrogate pair is counted once and never split by the
        // cut.
        for (int i = 0; i < name.length(); i += Character.charCount(Character.codePointAt(name, i))) {
            int w = Character.codePointAt(name, i);
            if (w >= 0 && w <= 255) {
                strCharLengthLen++;
            } else {
                strCharLengthLen = strCharLengthLen + 2;
            }
            // index is the start of the code point that pushed the width past 12, so the substring
            // leaves it out. Example: seven width-2 characters reach widths 2, 4 … 14 at the
            // seventh, index 6, so six characters plus "..." are shown.
            if (strCharLengthLen > limitLen) {
                index = i;
                break;
            }
        }

        // A width of exactly 12 keeps the full name; twelve ASCII letters are shown unchanged.
        // Either result is also stored in showName.
        if (strCharLengthLen > limitLen) {
            showName = name.substring(0, index) + "...";
        } else {
            showName = name;
        }

        return showName;
    }


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
