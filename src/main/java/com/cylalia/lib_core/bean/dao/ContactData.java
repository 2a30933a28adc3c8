/*
 * Room entity for one contact in contactTable, scoped by mid and ordered by order. A unique index
 * over mid, phoneNumber and contactName makes that triple a row's identity in the table. equals
 * and hashCode follow that identity, with equals also checking contactID, and compareTo sorts
 * higher order values first.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.Objects;

@SuppressWarnings("all")
@Entity(tableName = "contactTable",indices = {@Index(value = {"mid","phoneNumber","contactName"}, unique = true)})//联合索引
public class ContactData implements Comparable<ContactData>{
    @PrimaryKey(autoGenerate = true)
    private Long id;
    @ColumnInfo(name = "mid")
    private int mid;
    @ColumnInfo(name = "order")
    private int order;
    @ColumnInfo(name = "phoneNumber")
    private String phoneNumber;
    @ColumnInfo(name = "contactName")
    private String contactName;
    @ColumnInfo(name = "contactID")
    private long contactID;

    @Ignore
    public ContactData() {
    }

    public ContactData(Long id, int mid, int order, String phoneNumber, String contactName, long contactID) {
        this.id = id;
        this.mid = mid;
        this.order = order;
        this.phoneNumber = phoneNumber;
        this.contactName = contactName;
        this.contactID = contactID;
    }

    // Equal objects also share a hashCode because hashCode uses a subset of the fields compared
    // here. Keep it a subset when editing either method, or hashed collections will not find
    // matching contacts.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ContactData that = (ContactData) o;
        // Integer.valueOf(...).equals compares the two int values, giving the same result as mid
        // == that.mid.
        return Integer.valueOf(mid).equals(Integer.valueOf(that.mid)) &&
               Objects.equals(contactName, that.contactName) &&
               Objects.equals(phoneNumber, that.phoneNumber)&&
               contactID == that.contactID;
    }

    public long getContactID() {
        return this.contactID;
    }

    public String getContactName() {
        return this.contactName;
    }

    public Long getId() {
        return this.id;
    }

    public int getMid() {
        return this.mid;
    }

    public int getOrder() {
        return this.order;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mid, phoneNumber, contactName);
    }

    public void setContactID(long contactID) {
        this.contactID = contactID;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    // Sorts descending by order. With this.order 3 and o.order 5, the result is 5 - 3 = 2, which
    // is positive, so this contact sorts after the one with order 5.
    @Override
    public int compareTo(ContactData o) {
        return o.getOrder()-this.order;
    }
}
