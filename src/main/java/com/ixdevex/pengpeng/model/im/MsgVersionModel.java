/*
 * One message-version row in MsgVersion, keyed by version itself, which @NoAutoIncrement leaves
 * for the caller to set rather than generate.
 */
package com.ixdevex.pengpeng.model.im;

import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.NoAutoIncrement;
import org.xutils.db.annotation.Table;

@Table(name = "MsgVersion")
public class MsgVersionModel {

    @Id
    @NoAutoIncrement
    public long version;

    public int status;//1.初始态。2.拉取消息成功 并IM保存成功等待保存 3已请求 4 被驳回，重新请求

    public long updateTime;

    public int retryCount;

}
