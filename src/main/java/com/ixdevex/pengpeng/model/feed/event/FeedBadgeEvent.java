/*
 * Stores per-user counts of new feed items and decides whether the badge should show. Rows sit in
 * the xUtils table feedbadge, keyed by user ID. The show flag is transient, so it is never
 * persisted and starts as true on each new instance.
 */
package com.ixdevex.pengpeng.model.feed.event;

import com.ixdevex.pengpeng.config.UserConfigs;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Id;
import org.xutils.db.annotation.NoAutoIncrement;
import org.xutils.db.annotation.Table;
import org.xutils.db.annotation.Transient;

@Table(name = "feedbadge")
public class FeedBadgeEvent {
    @Column(column = "feed")
    private int feed; // 广场新动态
    @Column(column = "follow")
    private int follow; // 关注新动态
    /**
     * Defaults to the current user's ID when the object is created; with no auto-increment the key
     * is always supplied, not generated.
     */
    @Id(column = "uid")
    @NoAutoIncrement
    public String uid = UserConfigs.getUserId();
    @Transient
    private boolean isShowBadge = true;

    public int getFeed() {
        return feed;
    }

    public int getFollow() {
        return follow;
    }

    public String getUid() {
        return uid;
    }

    /**
     * True only when the local flag and the soft setting's feed option are both on. If reading the
     * setting throws, the local flag is returned as is; for example, a true flag with settings
     * unavailable gives true.
     */
    public boolean isShowBadge() {
        boolean result = isShowBadge;
        try {
            if (isShowBadge && UserConfigs.getSoftSetting().feed) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            // settings unavailable: fall back to the local flag
        }
        return result;
    }

    public void setFeed(int feed) {
        this.feed = feed;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public void setShowBadge(boolean showBadge) {
        isShowBadge = showBadge;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
