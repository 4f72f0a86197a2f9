/*
 * Holds one group member for a selectable list. The name, id and member type are copied from a
 * TypedMember at construction; the checked flag, remark and timestamp can be changed afterwards.
 * Equality and hashing use only the id, so two instances for the same member are equal whatever
 * their checked state or remark.
 */
package com.melnorix.talkmessage.group.contact;

import app.user.model.User;
import group.roster.TypedMember;

public class ContactInfo {
    private String name;
    private String remark;
    private long id;
    private TypedMember item;
    private long timestamp;

    private boolean checked;

    private User.UserType userType = User.UserType.UNKNOWN;

    /**
     * typedMember must not be null. The remark stays null and the timestamp stays 0 until their
     * setters are called.
     */
    public ContactInfo(TypedMember typedMember) {
        this.item = typedMember;
        this.name = typedMember.getName();
        userType = typedMember.getMemberType();
        this.id = typedMember.getId();
    }

    public TypedMember getItem() {
        return item;
    }

    public long getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The exact class is compared, so an instance of a subclass is never equal to a
        // ContactInfo.
        if (ContactInfo.class != obj.getClass())
            return false;
        ContactInfo other = (ContactInfo) obj;
        return id == other.id;
    }


    public User.UserType getUserType() {
        return userType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does, so equal ids give equal
        // hashes as equals requires.
        return (int)(id ^ (id >>> 32));
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
