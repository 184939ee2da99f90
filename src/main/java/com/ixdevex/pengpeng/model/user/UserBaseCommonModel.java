/*
 * Holds two public string fields, alias and medals, each also reachable through a getter and
 * setter.
 */
package com.ixdevex.pengpeng.model.user;

import org.xutils.db.annotation.Transient;

public class UserBaseCommonModel {

    /**
     * The xUtils Transient annotation keeps alias from being stored, so a loaded object does not
     * get it back from storage.
     */
    @Transient  //不会被保存到数据库
    public String alias;//备注
    public String medals;//my勋章

    public String getAlias() {
        return alias;
    }

    public String getMedals() {
        return medals;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setMedals(String medals) {
        this.medals = medals;
    }
}
