/*
 * Declares the Room operations on contactTable for ContactData: insert that replaces rows on key
 * conflict, delete and update of given rows by primary key, a full clear, a full read, and a
 * lookup of all rows with a given mid.
 */
package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cylalia.lib_core.bean.dao.ContactData;

import java.util.List;

@Dao
public interface ContactDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ContactData... contactData);

    @Delete
    void delete(ContactData... users);

    @Update
    void update(ContactData... users);

    @Query("DELETE FROM contactTable")
    void deleteAll();

    @Query("SELECT * FROM contactTable")
    List<ContactData> getAll();

    @Query("SELECT * FROM contactTable WHERE mid = :mid")
    List<ContactData> query(int mid);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ContactData> list);

    /**
     * Removes only the listed rows, unlike deleteAll(), which clears the table.
     */
    @Delete
    void deleteAll(List<ContactData> list);
}
