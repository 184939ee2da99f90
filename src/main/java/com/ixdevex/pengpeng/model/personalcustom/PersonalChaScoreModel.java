/*
 * Carries one user's character-test scores for one contact, together with the contact's name,
 * image and gender for display; the fields are public and also reachable through plain accessors.
 */
package com.ixdevex.pengpeng.model.personalcustom;

/**
 * The character-test scores that a user gave a contact; dimensionName holds the scores as text.
 */
public class PersonalChaScoreModel {
    /**
     * id has no accessor here, so only code that reads the public field sees it.
     */
    public int id;
    public String uid;
    public String contactId;
    /**
     * The scores are kept as one text value, and this class neither parses nor checks them.
     */
    public String dimensionName;
    public String name;
    public String img;
    public String gender;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getDimensionName() {
        return dimensionName;
    }

    public void setDimensionName(String dimensionName) {
        this.dimensionName = dimensionName;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getGender() {
        return gender;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
