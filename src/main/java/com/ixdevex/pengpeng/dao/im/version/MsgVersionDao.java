/*
 * Storage contract for the version rows ImMsgVersionImpl keeps for three sequences: personal
 * messages, system messages and per-group messages selected by a group id. Callers treat a maximum
 * of -1 as no stored rows, and resend what the find*UnReceived methods return, so those lists are
 * expected in ascending version order.
 */
package com.ixdevex.pengpeng.dao.im.version;

import com.ixdevex.pengpeng.model.im.MsgSysVersionModel;
import com.ixdevex.pengpeng.model.im.MsgVersionModel;

import java.util.List;

public interface MsgVersionDao {

    // 个人消息连续的未接收的消息版本
    void saveVersion(MsgVersionModel version);
    List<MsgVersionModel> findGroupVersions(String gid, List<Long> versions);
    List<MsgVersionModel> findVersions(List<Long> versions);

    long getMaxVersion();
    void saveVersions(List<MsgVersionModel> list);
    MsgVersionModel findVersion(long version);
    List<MsgVersionModel> findUnReceived();

    // 组消息
    void saveGroupVersion(String gid, MsgVersionModel version);
    long getGroupMaxVersion(String gid);
    void saveGroupVersions(String gid, List<MsgVersionModel> list);
    MsgVersionModel findGroupVersion(String gid, long version);
    List<MsgVersionModel> findGroupUnReceived(String gid);

    // 系统消息
    void saveSysVersion(MsgSysVersionModel version);
    List<MsgSysVersionModel> findSysVersions(List<Long> versions);

    long getMaxSysVersion();
    void saveSysVersions(List<MsgSysVersionModel> list);
    List<MsgSysVersionModel> findSysUnReceived();
}
