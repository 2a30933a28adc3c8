/*
 * Stores and reads AppNotifyRecord rows in AppNotifyRecordTable through a Room database. The
 * constructor prepares one statement holder for each kind of write. Each public method either runs
 * those holders inside a transaction or binds a pooled query, then maps every cursor row into a
 * new record. Every write follows the same order: assertNotSuspendingTransaction,
 * beginTransaction, the statement, setTransactionSuccessful, then endTransaction in finally, so an
 * exception partway through a batch rolls back every row of that call. Reads repeat one
 * column-to-constructor mapping and open no transaction of their own.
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

import com.cylalia.lib_core.bean.dao.AppNotifyRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppNotifyRecordDao_Impl implements AppNotifyRecordDao {
  // Every adapter and shared statement below is built against this same database, so they join the
  // transactions the methods open on it.
  private final RoomDatabase __db;

  // Writes the four columns in order; INSERT OR REPLACE means a record that collides on a unique
  // or key constraint replaces the old row instead of throwing.
  private final EntityInsertionAdapter<AppNotifyRecord> __insertionAdapterOfAppNotifyRecord;

  private final EntityDeletionOrUpdateAdapter<AppNotifyRecord> __deletionAdapterOfAppNotifyRecord;

  private final EntityDeletionOrUpdateAdapter<AppNotifyRecord> __updateAdapterOfAppNotifyRecord;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AppNotifyRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppNotifyRecord = new EntityInsertionAdapter<AppNotifyRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `AppNotifyRecordTable` (`id`,`mid`,`releaseTime`,`timestamp`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppNotifyRecord value) {
        // getId returns a boxed Long, so a null id is bound as SQL NULL here; passing it straight
        // to bindLong would throw on unboxing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getMid());
        stmt.bindLong(3, value.getReleaseTime());
        stmt.bindLong(4, value.getTimestamp());
      }
    };
    // Deletion matches on id only; a record with a null id binds NULL, and since `id = NULL` is
    // never true in SQL, that record deletes nothing.
    this.__deletionAdapterOfAppNotifyRecord = new EntityDeletionOrUpdateAdapter<AppNotifyRecord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `AppNotifyRecordTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppNotifyRecord value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    // id is bound twice, at 1 for SET and at 5 for WHERE, so each record rewrites the row carrying
    // its own id; OR ABORT turns a constraint conflict into an exception, which skips
    // setTransactionSuccessful and rolls back the whole update call.
    this.__updateAdapterOfAppNotifyRecord = new EntityDeletionOrUpdateAdapter<AppNotifyRecord>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `AppNotifyRecordTable` SET `id` = ?,`mid` = ?,`releaseTime` = ?,`timestamp` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppNotifyRecord value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getMid());
        stmt.bindLong(3, value.getReleaseTime());
        stmt.bindLong(4, value.getTimestamp());
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getId());
        }
      }
    };
    // The table-wide delete is kept as a shared compiled statement so repeated deleteAll calls can
    // reuse it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM AppNotifyRecordTable";
        return _query;
      }
    };
  }

  // Empty because every column maps directly to a long, an int or a nullable Long, so no type
  // converter is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void delete(final AppNotifyRecord... records) {
    // All records are deleted by id inside one transaction; the row count from handleMultiple is
    // dropped, so records with no matching row pass without error.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAppNotifyRecord.handleMultiple(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<AppNotifyRecord> list) {
    // Same path as delete but for a List; an empty list runs no statement yet still opens and
    // commits a transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAppNotifyRecord.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AppNotifyRecord> getAll() {
    final String _sql = "SELECT * FROM AppNotifyRecordTable";
    // The query has no parameters, so it is acquired with an argument count of 0; it must be
    // released in finally to return to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory, and null means no cancellation signal, so
    // rows are streamed from the live cursor until it is closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once before the loop; if a column is missing, the call
      // throws before any record is built.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _cursorIndexOfReleaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "releaseTime");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      // Pre-sized to the row count; an empty table yields an empty list, never null.
      final List<AppNotifyRecord> _result = new ArrayList<AppNotifyRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppNotifyRecord _item;
        final Long _tmpId;
        // getLong cannot report NULL, so the isNull check keeps a missing id as null instead of a
        // number.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final int _tmpMid;
        // mid is read as an int to match the constructor, while releaseTime and timestamp keep the
        // full long range.
        _tmpMid = _cursor.getInt(_cursorIndexOfMid);
        final long _tmpReleaseTime;
        _tmpReleaseTime = _cursor.getLong(_cursorIndexOfReleaseTime);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item = new AppNotifyRecord(_tmpId,_tmpMid,_tmpReleaseTime,_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, on a normal return and on
      // an exception alike.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final AppNotifyRecord... records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every record goes through the same INSERT OR REPLACE statement in one transaction; for
      // example, three records either all land or, on an exception, none do.
      __insertionAdapterOfAppNotifyRecord.insert(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<AppNotifyRecord> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // List form of insert, with the same all-or-nothing transaction.
      __insertionAdapterOfAppNotifyRecord.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AppNotifyRecord> query(final int mid) {
    final String _sql = "SELECT * FROM AppNotifyRecordTable WHERE mid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Room parameters are 1-based; query(7) binds 7 at index 1 and returns every row with mid 7,
    // in no set order because there is no ORDER BY, or an empty list.
    _statement.bindLong(_argIndex, mid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _cursorIndexOfReleaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "releaseTime");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<AppNotifyRecord> _result = new ArrayList<AppNotifyRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppNotifyRecord _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final int _tmpMid;
        _tmpMid = _cursor.getInt(_cursorIndexOfMid);
        final long _tmpReleaseTime;
        _tmpReleaseTime = _cursor.getLong(_cursorIndexOfReleaseTime);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item = new AppNotifyRecord(_tmpId,_tmpMid,_tmpReleaseTime,_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(final AppNotifyRecord... records) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Records whose id matches no row change nothing and raise no error; the count of updated
      // rows is not returned.
      __updateAdapterOfAppNotifyRecord.handleMultiple(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction opens and released only after it
    // ends, so the compiled DELETE stays reserved for this call the whole time.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row in a single statement; the returned row count is ignored.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<AppNotifyRecord> query(final int mid, final long releaseTime) {
    // Both conditions must hold: query(7, 1000L) binds 7 at 1 and 1000 at 2, in placeholder order,
    // and matches only rows with mid 7 and releaseTime exactly 1000.
    final String _sql = "SELECT * FROM AppNotifyRecordTable WHERE mid = ? and releaseTime = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, releaseTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _cursorIndexOfReleaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "releaseTime");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<AppNotifyRecord> _result = new ArrayList<AppNotifyRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppNotifyRecord _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final int _tmpMid;
        _tmpMid = _cursor.getInt(_cursorIndexOfMid);
        final long _tmpReleaseTime;
        _tmpReleaseTime = _cursor.getLong(_cursorIndexOfReleaseTime);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item = new AppNotifyRecord(_tmpId,_tmpMid,_tmpReleaseTime,_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
