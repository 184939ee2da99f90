package com.ixdevex.pengpeng.model.feed.request;

/**
 * <pre>
 *     desc  : home 请求信息
 * </pre>
 */

public class FeedInfoRequestModel extends FeedInfoBaseRequestModel {

    /** 0-9： 按位标记
     * 最后一位为 0 时请求群聊信息                      1 << 0
     * 倒数第二位为 0 时请求好友列表信息           1 << 1
     * 倒数第三位为 0 时请求屏蔽列表信息           1 << 2
     * 倒数第四位为 0 时请求历史                              1 << 3
     * 倒数第五位为 0 时请求私信信息                     1 << 4
     * 倒数第六位为 0 时请求系统消息信息           1 << 5
     * 倒数第七位为 0 时请求通知信息                   1 << 6
     * 倒数第八位为 0 时请求用户中心信息             1 << 7
     * 倒数第九位为 0 时请求cms                              1 << 8
     *
     0x1F    只获取群聊信息
     0x2F    只获取好友列表信息
     0x4F    只获取屏蔽列表信息
     0x8F    只获取历史信息
     0x10F   只获取私信信息
     */

    private int cInfo;

    private String channelID;  //频道id


    public String getChannelID() {
        return channelID;
    }

    /**
     * The accessors are named info while the field is cInfo, so bean-style access sees a property
     * called info. A set bit skips that part of the reply, and a clear bit requests it.
     */
    public int getInfo() {
        return cInfo;
    }


    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setInfo(int info) {
        this.cInfo = info;
    }
}
