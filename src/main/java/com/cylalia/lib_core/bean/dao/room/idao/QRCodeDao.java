/*
 * Declares Room access to qrCodeTable rows mapped to QRCodeData, selected and deleted by mid, type
 * and category. The query overloads without a category argument, and the no-argument deleteAll,
 * act only on rows whose category is -1, so rows with other categories need queryCategory,
 * queryCategoryType or deleteAll(mid, category).
 */
package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cylalia.lib_core.bean.dao.QRCodeData;

import java.util.List;

@Dao
public interface QRCodeDao {
    @Query("SELECT * FROM qrCodeTable")
    List<QRCodeData> getAll();

    @Query("SELECT * FROM qrCodeTable WHERE type = :type AND mid = :mid AND category = -1")
    List<QRCodeData> query(int type, int mid);

    @Query("SELECT * FROM qrCodeTable WHERE mid = :mid AND category = -1")
    List<QRCodeData> query(int mid);

    @Query("SELECT * FROM qrCodeTable WHERE type = :type AND mid = :mid AND category = :category")
    List<QRCodeData> queryCategoryType(int type, int mid, int category);

    @Query("SELECT * FROM qrCodeTable WHERE mid = :mid AND category = :category")
    List<QRCodeData> queryCategory(int mid, int category);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(QRCodeData... qrCodeData);

    /**
     * With no conflict strategy Room uses ABORT, so a row clashing on a key throws instead of
     * replacing the stored row as insert does.
     */
    @Insert
    void insert2(QRCodeData... qrCodeData);


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<QRCodeData> qrCodeData);

    @Update
    void update(QRCodeData... qrCodeData);

    @Delete
    void delete(QRCodeData... qrCodeData);

    @Delete
    void deleteAll(List<QRCodeData> qrCodeData);


    @Query("DELETE FROM qrCodeTable WHERE mid = :mid AND category = :category")
    void deleteAll(int mid, int category);


    /**
     * Rows whose category is anything other than -1 are left in place.
     */
    @Query("DELETE FROM qrCodeTable WHERE category = -1")
    void deleteAll();


}
