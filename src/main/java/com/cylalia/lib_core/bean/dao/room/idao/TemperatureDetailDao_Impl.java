/*
 * Implements TemperatureDetailDao on top of a RoomDatabase, turning TemperatureDetailData objects
 * into rows of tempDetailTable and back. The constructor builds three entity adapters and one
 * shared statement once. The insert, delete and update methods pass their entities to those
 * adapters inside a database transaction, so a batch either commits as a whole or rolls back on
 * any exception. getAll and query run a pooled SELECT and build a new TemperatureDetailData from
 * each cursor row. In the binders, placeholder positions must follow the column list written in
 * each SQL string.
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

import com.cylalia.lib_core.bean.dao.TemperatureDetailData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TemperatureDetailDao_Impl implements TemperatureDetailDao {
  // Database that every operation runs against; it supplies the transactions and compiles the
  // statements used by the adapters below.
  private final RoomDatabase __db;

  // Writes whole entities with INSERT OR REPLACE, so a row that conflicts with an existing one,
  // for example by having the same id, replaces it instead of failing.
  private final EntityInsertionAdapter<TemperatureDetailData> __insertionAdapterOfTemperatureDetailData;

  // Deletes rows matched by id alone; the other fields of the passed entity are ignored.
  private final EntityDeletionOrUpdateAdapter<TemperatureDetailData> __deletionAdapterOfTemperatureDetailData;

  // Rewrites every column of the row whose id matches the entity's id.
  private final EntityDeletionOrUpdateAdapter<TemperatureDetailData> __updateAdapterOfTemperatureDetailData;

  // Reusable DELETE of the whole table, acquired and released around each deleteAll() call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TemperatureDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTemperatureDetailData = new EntityInsertionAdapter<TemperatureDetailData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tempDetailTable` (`id`,`detailTimestamp`,`timestamp`,`dateTimes`,`macAddress`,`bodyTemp`,`shellTemp`,`upload`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemperatureDetailData value) {
        // A null id is bound as SQL NULL; the other positions follow the column list in the query,
        // so placeholder n fills column n.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getDetailTimestamp());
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
        stmt.bindDouble(6, value.getBodyTemp());
        stmt.bindDouble(7, value.getShellTemp());
        final int _tmp;
        // The boolean upload flag is stored as 1 or 0, and the readers turn any nonzero value back
        // into true.
        _tmp = value.getUpload() ? 1 : 0;
        stmt.bindLong(8, _tmp);
      }
    };
    this.__deletionAdapterOfTemperatureDetailData = new EntityDeletionOrUpdateAdapter<TemperatureDetailData>(__db) {
      @Override
      public String createQuery() {
        // If the entity's id is null, id = NULL never matches in SQL, so nothing is deleted.
        return "DELETE FROM `tempDetailTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemperatureDetailData value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfTemperatureDetailData = new EntityDeletionOrUpdateAdapter<TemperatureDetailData>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict end this statement with an exception, and the
        // caller's transaction then rolls back.
        return "UPDATE OR ABORT `tempDetailTable` SET `id` = ?,`detailTimestamp` = ?,`timestamp` = ?,`dateTimes` = ?,`macAddress` = ?,`bodyTemp` = ?,`shellTemp` = ?,`upload` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemperatureDetailData value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getDetailTimestamp());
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
        stmt.bindDouble(6, value.getBodyTemp());
        stmt.bindDouble(7, value.getShellTemp());
        final int _tmp;
        _tmp = value.getUpload() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        // The id is bound a second time as the WHERE parameter, placeholder 9, so the row is found
        // by the same id it is set to; a null id matches no row.
        if (value.getId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it clears every row no matter which entities exist.
        final String _query = "DELETE FROM tempDetailTable";
        return _query;
      }
    };
  }

  // This DAO needs no type converters, because every field maps directly to an integer, real or
  // text column.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(TemperatureDetailData... temperatureDetails) {
    // Throws if called while a suspending transaction is in progress, because this blocking call
    // would run outside that transaction's context.
    __db.assertNotSuspendingTransaction();
    // The whole batch shares one transaction: setTransactionSuccessful is reached only when every
    // insert succeeds, and endTransaction in finally then commits, or otherwise rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTemperatureDetailData.insert(temperatureDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<TemperatureDetailData> temperatureDetails) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same as insert but takes a List; an empty list runs an empty transaction and changes
      // nothing.
      __insertionAdapterOfTemperatureDetailData.insert(temperatureDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(TemperatureDetailData... temperatureDetails) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per entity, and the count of affected rows it produces
      // is not returned.
      __deletionAdapterOfTemperatureDetailData.handleMultiple(temperatureDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<TemperatureDetailData> temperatureDetails) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTemperatureDetailData.handleMultiple(temperatureDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void update(TemperatureDetailData... temperatureDetails) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity gets its own UPDATE; an entity whose id has no row changes nothing, and a
      // conflict aborts and rolls back the whole batch.
      __updateAdapterOfTemperatureDetailData.handleMultiple(temperatureDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TemperatureDetailData> getAll() {
    final String _sql = "SELECT * FROM tempDetailTable";
    // Takes a pooled query object with zero bound arguments; it is released in finally so the pool
    // gets it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so they need not be in table order, and a missing column
      // throws instead of reading the wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDetailTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "detailTimestamp");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfDateTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimes");
      final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
      final int _cursorIndexOfBodyTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyTemp");
      final int _cursorIndexOfShellTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "shellTemp");
      final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
      // The list is presized to the row count; an empty table gives an empty list, not null.
      final List<TemperatureDetailData> _result = new ArrayList<TemperatureDetailData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TemperatureDetailData _item;
        final Long _tmpId;
        // Only the nullable fields, id, dateTimes and macAddress, are checked with isNull, so an
        // SQL NULL stays null in the entity.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpDetailTimestamp;
        _tmpDetailTimestamp = _cursor.getLong(_cursorIndexOfDetailTimestamp);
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
        final double _tmpBodyTemp;
        _tmpBodyTemp = _cursor.getDouble(_cursorIndexOfBodyTemp);
        final double _tmpShellTemp;
        _tmpShellTemp = _cursor.getDouble(_cursorIndexOfShellTemp);
        final boolean _tmpUpload;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUpload);
        // Any nonzero stored value reads as true, matching the 1 or 0 written by the binders.
        _tmpUpload = _tmp != 0;
        _item = new TemperatureDetailData(_tmpId,_tmpDetailTimestamp,_tmpTimestamp,_tmpDateTimes,_tmpMacAddress,_tmpBodyTemp,_tmpShellTemp,_tmpUpload);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TemperatureDetailData> query(long timestamp) {
    // Filters on detailTimestamp, not on the timestamp column: query(100) returns only rows whose
    // detailTimestamp is exactly 100.
    final String _sql = "SELECT * FROM tempDetailTable WHERE detailTimestamp = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single argument fills placeholder 1.
    _statement.bindLong(_argIndex, timestamp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Row mapping from here on is the same as in getAll.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDetailTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "detailTimestamp");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfDateTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimes");
      final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
      final int _cursorIndexOfBodyTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyTemp");
      final int _cursorIndexOfShellTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "shellTemp");
      final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
      final List<TemperatureDetailData> _result = new ArrayList<TemperatureDetailData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TemperatureDetailData _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpDetailTimestamp;
        _tmpDetailTimestamp = _cursor.getLong(_cursorIndexOfDetailTimestamp);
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
        final double _tmpBodyTemp;
        _tmpBodyTemp = _cursor.getDouble(_cursorIndexOfBodyTemp);
        final double _tmpShellTemp;
        _tmpShellTemp = _cursor.getDouble(_cursorIndexOfShellTemp);
        final boolean _tmpUpload;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUpload);
        _tmpUpload = _tmp != 0;
        _item = new TemperatureDetailData(_tmpId,_tmpDetailTimestamp,_tmpTimestamp,_tmpDateTimes,_tmpMacAddress,_tmpBodyTemp,_tmpShellTemp,_tmpUpload);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
