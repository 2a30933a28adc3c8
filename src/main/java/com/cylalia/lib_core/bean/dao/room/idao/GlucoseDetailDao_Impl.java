/*
 * Implements GlucoseDetailDao on a RoomDatabase by pairing each entity operation with a prepared
 * SQL statement held in a field. The constructor builds an insertion adapter, a deletion adapter,
 * an update adapter and a shared delete-all statement against the same database. Every write
 * method asserts it is not inside a suspending transaction, opens a transaction, runs its adapter
 * or statement, marks success and ends the transaction in a finally block. The two reads acquire a
 * pooled query, map each cursor row column by column into a GlucoseDetailData, then close the
 * cursor and release the query.
 */
package com.cylalia.lib_core.bean.dao.room.idao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cylalia.lib_core.bean.dao.GlucoseDetailData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GlucoseDetailDao_Impl implements GlucoseDetailDao {
  // Database that owns every statement here and on which all transactions begin and end.
  private final RoomDatabase __db;

  // Binds all seven columns into INSERT OR REPLACE; used by insert and insertAll.
  private final EntityInsertionAdapter<GlucoseDetailData> __insertionAdapterOfGlucoseDetailData;

  // Deletes by id only; the other fields of the passed objects are ignored.
  private final EntityDeletionOrUpdateAdapter<GlucoseDetailData> __deletionAdapterOfGlucoseDetailData;

  // Rewrites all seven columns of the row whose id matches the object's id.
  private final EntityDeletionOrUpdateAdapter<GlucoseDetailData> __updateAdapterOfGlucoseDetailData;

  // One compiled DELETE with no arguments, reused across deleteAll calls rather than built each
  // time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public GlucoseDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGlucoseDetailData = new EntityInsertionAdapter<GlucoseDetailData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `glucoseDetailTable` (`id`,`glucoseDetailTimestamp`,`timestamp`,`dateTimes`,`macAddress`,`glucose`,`upload`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GlucoseDetailData value) {
        // id is a nullable Long, so null is bound as SQL NULL rather than unboxed, which would
        // throw a NullPointerException.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // Placeholder positions follow the column list in createQuery, so positions 2 to 7 must
        // stay aligned with it.
        stmt.bindLong(2, value.getGlucoseDetailTimestamp());
        stmt.bindLong(3, value.getTimestamp());
        if (value.getDateTimes() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDateTimes());
        }
        if (value.getMacAddress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMacAddress());
        }
        stmt.bindLong(6, value.getGlucose());
        // SQLite has no boolean type; upload is stored as 1 for true and 0 for false.
        final int _tmp;
        _tmp = value.getUpload() ? 1 : 0;
        stmt.bindLong(7, _tmp);
      }
    };
    this.__deletionAdapterOfGlucoseDetailData = new EntityDeletionOrUpdateAdapter<GlucoseDetailData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `glucoseDetailTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GlucoseDetailData value) {
        // In SQL, id = NULL is never true, so an object with a null id deletes no row.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfGlucoseDetailData = new EntityDeletionOrUpdateAdapter<GlucoseDetailData>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement with an exception, which rolls
        // back the whole batch in the calling transaction.
        return "UPDATE OR ABORT `glucoseDetailTable` SET `id` = ?,`glucoseDetailTimestamp` = ?,`timestamp` = ?,`dateTimes` = ?,`macAddress` = ?,`glucose` = ?,`upload` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GlucoseDetailData value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getGlucoseDetailTimestamp());
        stmt.bindLong(3, value.getTimestamp());
        if (value.getDateTimes() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDateTimes());
        }
        if (value.getMacAddress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMacAddress());
        }
        stmt.bindLong(6, value.getGlucose());
        final int _tmp;
        _tmp = value.getUpload() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        // Position 8 feeds the WHERE clause with the same id bound at position 1, so a row is
        // matched and rewritten under its own id.
        if (value.getId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM glucoseDetailTable";
        return _query;
      }
    };
  }

  // Returns an empty list: no type converters are needed because every field binds as a long or a
  // String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void delete(GlucoseDetailData... data) {
    // Blocking call; Room rejects it when made from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // One transaction covers all elements: if any delete throws, setTransactionSuccessful is
    // skipped and endTransaction rolls every delete back.
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the DELETE once per element; an empty array runs nothing and
      // commits an empty transaction.
      __deletionAdapterOfGlucoseDetailData.handleMultiple(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<GlucoseDetailData> glucoseDetailDataList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfGlucoseDetailData.handleMultiple(glucoseDetailDataList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<GlucoseDetailData> getAll() {
    final String _sql = "SELECT * FROM glucoseDetailTable";
    // Taken from Room's shared pool with zero bound arguments and released in the finally block so
    // it can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once before the loop; a missing column throws
      // IllegalArgumentException instead of reading a wrong slot.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGlucoseDetailTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "glucoseDetailTimestamp");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfDateTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimes");
      final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
      final int _cursorIndexOfGlucose = CursorUtil.getColumnIndexOrThrow(_cursor, "glucose");
      final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
      // Sized to the cursor's row count so the list does not grow while filling; an empty table
      // gives an empty list, never null.
      final List<GlucoseDetailData> _result = new ArrayList<GlucoseDetailData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GlucoseDetailData _item;
        final Long _tmpId;
        // Nullable columns are tested with isNull first, because the primitive getLong result
        // cannot carry NULL.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpGlucoseDetailTimestamp;
        _tmpGlucoseDetailTimestamp = _cursor.getLong(_cursorIndexOfGlucoseDetailTimestamp);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpDateTimes;
        if (_cursor.isNull(_cursorIndexOfDateTimes)) {
          _tmpDateTimes = null;
        } else {
          _tmpDateTimes = _cursor.getString(_cursorIndexOfDateTimes);
        }
        final String _tmpMacAddress;
        if (_cursor.isNull(_cursorIndexOfMacAddress)) {
          _tmpMacAddress = null;
        } else {
          _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        }
        final int _tmpGlucose;
        _tmpGlucose = _cursor.getInt(_cursorIndexOfGlucose);
        final boolean _tmpUpload;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUpload);
        // Any non-zero stored value reads as true, e.g. 1 gives true and 0 gives false, mirroring
        // how bind writes it.
        _tmpUpload = _tmp != 0;
        // Argument order must match the seven-parameter GlucoseDetailData constructor exactly.
        _item = new GlucoseDetailData(_tmpId,_tmpGlucoseDetailTimestamp,_tmpTimestamp,_tmpDateTimes,_tmpMacAddress,_tmpGlucose,_tmpUpload);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the statement in finally frees both even when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(GlucoseDetailData... data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With INSERT OR REPLACE, an element whose key already exists replaces that row instead of
      // failing the batch.
      __insertionAdapterOfGlucoseDetailData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<GlucoseDetailData> glucoseDetailDataList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGlucoseDetailData.insert(glucoseDetailDataList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<GlucoseDetailData> query(long glucoseDetailTimestamp) {
    final String _sql = "SELECT * FROM glucoseDetailTable WHERE glucoseDetailTimestamp = ?";
    // One argument slot; SQLite placeholders are 1-based, hence _argIndex starts at 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, glucoseDetailTimestamp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGlucoseDetailTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "glucoseDetailTimestamp");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfDateTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimes");
      final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
      final int _cursorIndexOfGlucose = CursorUtil.getColumnIndexOrThrow(_cursor, "glucose");
      final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
      // Row mapping below is the same as in getAll, so a change to the column set has to be made
      // in both.
      final List<GlucoseDetailData> _result = new ArrayList<GlucoseDetailData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GlucoseDetailData _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpGlucoseDetailTimestamp;
        _tmpGlucoseDetailTimestamp = _cursor.getLong(_cursorIndexOfGlucoseDetailTimestamp);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpDateTimes;
        if (_cursor.isNull(_cursorIndexOfDateTimes)) {
          _tmpDateTimes = null;
        } else {
          _tmpDateTimes = _cursor.getString(_cursorIndexOfDateTimes);
        }
        final String _tmpMacAddress;
        if (_cursor.isNull(_cursorIndexOfMacAddress)) {
          _tmpMacAddress = null;
        } else {
          _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        }
        final int _tmpGlucose;
        _tmpGlucose = _cursor.getInt(_cursorIndexOfGlucose);
        final boolean _tmpUpload;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUpload);
        _tmpUpload = _tmp != 0;
        _item = new GlucoseDetailData(_tmpId,_tmpGlucoseDetailTimestamp,_tmpTimestamp,_tmpDateTimes,_tmpMacAddress,_tmpGlucose,_tmpUpload);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(GlucoseDetailData... data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An element whose id matches no row updates nothing and raises no error.
      __updateAdapterOfGlucoseDetailData.handleMultiple(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and returned in finally after it ends,
    // so a failing delete still hands it back.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row; the returned count of removed rows is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
