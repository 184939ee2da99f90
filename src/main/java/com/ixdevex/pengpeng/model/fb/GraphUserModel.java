package com.ixdevex.pengpeng.model.fb;

/**
 * The Facebook user a login returns: id, name, avatar url and the session's access token.
 */
public class GraphUserModel {

    public String id;
    public String name;
    public String imgUrl;
    public String accessToken;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
