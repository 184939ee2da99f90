package com.ixdevex.pengpeng.model.v3;

import org.xutils.db.annotation.Table;

/**
 * A game url played from the play screen and when (ms), stored by xUtils in table playhistory.
 */
@Table(name = "playhistory")
public class PlayHisModel {

    public int id;
    public String url;
    public long time;
}
