/*
 * Holds one row of the gameLevel table: four text fields marked @Security and five int fields.
 * Each field can be reached directly or through a plain getter and setter, with no checks in
 * between. Nothing is derived or validated, so whatever a loader or caller stores is returned as
 * is.
 */
package com.ixdevex.pengpeng.model.preload.personcustomset;

import org.xutils.db.annotation.Security;
import org.xutils.db.annotation.Table;

@Table(name = "gameLevel")
public class GameLevelModel {
    @Security
    public String droit;//	特权
    @Security
    public String encourage;//    鼓励的话
    /**
     * id and levelId are kept as separate columns, and nothing in this class links one to the
     * other.
     */
    public int id;
    public int levelId;
    @Security
    public String levelDesc;//等级描述
    public int power;//权力值
    public int standard; //标准
    public int type;//类型

    @Security
    public String welcome;

    public String getDroit() {
        return droit;
    }

    public String getEncourage() {
        return encourage;
    }

    public int getId() {
        return id;
    }

    public String getLevelDesc() {
        return levelDesc;
    }

    public int getLevelId() {
        return levelId;
    }

    public int getPower() {
        return power;
    }

    public int getStandard() {
        return standard;
    }

    public int getType() {
        return type;
    }

    public String getWelcome() {
        return welcome;
    }

    /**
     * Setters accept any value, null included, and do no trimming or range checks.
     */
    public void setDroit(String droit) {
        this.droit = droit;
    }

    public void setEncourage(String encourage) {
        this.encourage = encourage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevelDesc(String levelDesc) {
        this.levelDesc = levelDesc;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setStandard(int standard) {
        this.standard = standard;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }
}
