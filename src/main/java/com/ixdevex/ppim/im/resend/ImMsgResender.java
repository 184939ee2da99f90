package com.ixdevex.ppim.im.resend;

import com.ixdevex.ppim.im.ImMsgPack;

/**
 * 重发包的接口
 */
public interface ImMsgResender {

    /**
     * 增加重发包
     *
     * @param pack 重发包
     * @return 是否成功添加
     */
    boolean addResendPack(ImMsgPack pack);

    /**
     * 移除重发包
     *
     * @param key 重发包关键字
     * @return 是否成功移除
     */
    boolean removeResendPack(String key);

    /**
     * 清除列表的重发包
     */
    void clearResendPacks();

    /**
     * 取消重发
     *
     * @param key 重发包关键字
     */
    void cancelResend(String key);

    /**
     * 启动重发功能
     *
     * @return 重发模块
     */
    ImMsgResender start();

    /**
     * 标记重发包
     *
     * @param key 重发包关键字
     */
    void markResent(String key);
}
