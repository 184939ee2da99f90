/*
 * A phone contact entry for the xUtils table phonebook, holding the mobile number, the matched
 * user id, raw contact JSON and a status, with the name also passed to the searchable base model.
 */
package com.ixdevex.pengpeng.model.friends;

import com.ixdevex.pengpeng.model.SearchabelModel;

import java.math.BigInteger;

import org.xutils.db.annotation.Table;

@Table(name = "phonebook")
public class PhoneBookModel extends SearchabelModel {

    public int id;
    public String mobile;

    /**
     * BigInteger, so the user id is not limited to the long range.
     */
    private BigInteger uid;

    private String pbjson;
    /**
     * Starts at 0, and contactId and name start empty, so their getters return "" rather than null
     * before being set.
     */
    private int status = 0;
    private String contactId = "";
    private String name = "";

    public String getContactId() {
        return contactId;
    }

    public int getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getPbjson() {
        return pbjson;
    }

    public int getStatus() {
        return status;
    }

    public BigInteger getUid() {
        return uid;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Passes the name to the inherited setfName before storing it here. Assigning the field
     * directly would skip that call.
     */
    public void setName(String name) {
        this.setfName(name);
        this.name = name;
    }

    public void setPbjson(String pbjson) {
        this.pbjson = pbjson;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(BigInteger uid) {
        this.uid = uid;
    }
}
