/*
 * Holds a type, a count and a name as public fields; only dgType has a setter, so dgCount and
 * dgName are assigned directly.
 */
package com.ixdevex.pengpeng.game.gameshare;

public class ShareDgModel {
    public  int dgType;

    public int dgCount;

    public  String dgName;

    public int getDgType() {
        return dgType;
    }

    public void setDgType(int dgType) {
        this.dgType = dgType;
    }

    public int getDgCount() {
        return dgCount;
    }

    public String getDgName() {
        return dgName;
    }
}
