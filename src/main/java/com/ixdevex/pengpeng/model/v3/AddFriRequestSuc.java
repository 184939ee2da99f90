/*
 * Carries one uid, which is set through the constructor.
 */
package com.ixdevex.pengpeng.model.v3;

public class AddFriRequestSuc {
    public String uid;

    public AddFriRequestSuc(String uid){
        this.uid = uid;
    }
}
