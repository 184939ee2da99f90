package com.ixdevex.pengpeng.model.v3.request;

/**
 * Page of the friends the user uid invited (user/inviteelist); page and count are sent as text.
 */
public class InvitFriListRequest {
    public String uid;
    public String page;
    public String count;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
