/*
 * Request body naming one H5 game by row id, fakeid, gameid and gametype, together with a token.
 * sourceid is preset to 2001 unless it is set.
 */
package com.ixdevex.pengpeng.model.game;

public class UserDeleteH5GameRequest {
    /**
     * The fields are boxed Integers, so any that are never set stay null rather than 0.
     */
    public Integer id;
    public Integer fakeid;
    public String gameid;
    public String gametype;
    /**
     * Uses the same 2001 preset as UserH5GameBaseRequest; setSourceid replaces it.
     */
    public Integer sourceid = 2001;
    public String token;

    public Integer getFakeid() {
        return fakeid;
    }

    public void setFakeid(Integer fakeid) {
        this.fakeid = fakeid;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getGametype() {
        return gametype;
    }

    public void setGametype(String gametype) {
        this.gametype = gametype;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getSourceid() {
        return sourceid;
    }

    public void setSourceid(Integer sourceid) {
        this.sourceid = sourceid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
