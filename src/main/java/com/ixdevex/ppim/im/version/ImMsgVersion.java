package com.ixdevex.ppim.im.version;

import java.util.List;

/**
 * 版本号接口
 */
public interface ImMsgVersion {

    /**
     * 重置管理器
     */
    void reset();

    /**
     * 设置某一个版本号
     *
     * @param version 版本号
     */
    void setVersion(long version);

    /**
     * 多版本号设置
     *
     * @param key     关键字
     * @param version 对应的版本号
     */
    void setVersionForKey(String key, long version);

    /**
     * 设置某一段版本号
     *
     * @param from   开始版本号
     * @param to     结束版本号
     */
    void setVersionRange(String userId, long from, long to);

    /**
     * 多版本设置
     *
     * @param versions 列表
     */
    void setVersionsForKey(String userId, List<Long> versions);

    /**
     * 设置多版本
     *
     * @param versions 多版本
     */
    void setVersions(List<Long> versions);


    void removeVersion(long version);

    void removeVersions(List<Long> versions);

    void hasVersion(long version);

}
