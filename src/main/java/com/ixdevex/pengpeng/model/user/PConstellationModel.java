/*
 * Adds a constellation name to the inherited GuideUsers fields and stores rows in the
 * pconstellation table.
 */
package com.ixdevex.pengpeng.model.user;

import org.xutils.db.annotation.Table;

@Table(name = "pconstellation")
public class PConstellationModel extends GuideUsers {
    public String constellationName;

    /**
     * Kept because declaring the four-argument constructor removes Java's implicit no-argument
     * one.
     */
    public PConstellationModel() {
    }

    public PConstellationModel(String avatar, String gender, String userName, String userUid) {
        super(avatar, gender, userName, userUid);
    }

    public String getConstellationName() {
        return constellationName;
    }

    public void setConstellationName(String constellationName) {
        this.constellationName = constellationName;
    }
}
