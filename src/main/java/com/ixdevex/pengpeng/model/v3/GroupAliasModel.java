/*
 * Carries one alias string, which is set through the constructor.
 */
package com.ixdevex.pengpeng.model.v3;

public class GroupAliasModel{
    public GroupAliasModel(String alias){
        this.alias = alias;
    }
    public String alias;
}
