/*
 * Implements SleepDetailDao over one RoomDatabase: the constructor builds an insert adapter,
 * id-keyed delete and update adapters, and two shared DELETE statements, all tied to that database
 * and reused across calls. Every write method asserts it is not inside a suspending transaction,
 * opens a transaction, runs its adapter or statement, marks success and always ends the
 * transaction, so a failure mid-batch rolls back the whole call. The two reads bind their
 * arguments into a pooled query, map each cursor row to a SleepDetailData column by column, and
 * always close the cursor and release the query.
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

import com.cylalia.lib_core.bean.dao.SleepDetailData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SleepDetailDao_Impl implements SleepDetailDao {
  // Database that every adapter and shared statement is bound to; its beginTransaction and
  // endTransaction frame each write below.
  private final RoomDatabase __db;

  // Reusable INSERT OR REPLACE covering all ten columns, used by both insert and insertAll.
  private final EntityInsertionAdapter<SleepDetailData> __insertionAdapterOfSleepDetailData;

  // Matches only on id; every other field of the passed entity is ignored.
  private final EntityDeletionOrUpdateAdapter<SleepDetailData> __deletionAdapterOfSleepDetailData;

  // Rewrites all ten columns of the row whose id matches the entity's id.
  private final EntityDeletionOrUpdateAdapter<SleepDetailData> __updateAdapterOfSleepDetailData;

  // Compiled DELETE keyed on sleepDetailTimestamp, handed out and taken back on each delete(long)
  // call.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Compiled DELETE with no WHERE clause, used by the no-argument deleteAll.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Runs no SQL itself; the table and the column names used below must exist in the schema of the
  // database passed in.
  public SleepDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSleepDetailData = new EntityInsertionAdapter<SleepDetailData>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 10 follow this column order, and bind must fill exactly those
        // positions.
        return "INSERT OR REPLACE INTO `sleepDetailTable` (`id`,`sleepDetailTimestamp`,`beginTime`,`beginDateTimes`,`macAddress`,`sleepBeginMode`,`endTime`,`endDateTimes`,`sleepDuration`,`upload`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SleepDetailData value) {
        // Nullable fields (id and the three strings) are bound as SQL NULL rather than unboxed or
        // passed as null strings, which would fail.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // Primitive getters are bound directly; the int sleepBeginMode widens to long.
        stmt.bindLong(2, value.getSleepDetailTimestamp());
        stmt.bindLong(3, value.getBeginTime());
        if (value.getBeginDateTimes() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBeginDateTimes());
        }
        if (value.getMacAddress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMacAddress());
        }
        stmt.bindLong(6, value.getSleepBeginMode());
        stmt.bindLong(7, value.getEndTime());
        if (value.getEndDateTimes() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEndDateTimes());
        }
        stmt.bindLong(9, value.getSleepDuration());
        final int _tmp;
        // SQLite has no boolean type, so upload is stored as 1 for true and 0 for false; the
        // readers turn any non-zero value back into true.
        _tmp = value.getUpload() ? 1 : 0;
        stmt.bindLong(10, _tmp);
      }
    };
    this.__deletionAdapterOfSleepDetailData = new EntityDeletionOrUpdateAdapter<SleepDetailData>(__db) {
      @Override
      public String createQuery() {
        // With a null id the clause becomes id = NULL, which is never true, so deleting an entity
        // without an id removes no row.
        return "DELETE FROM `sleepDetailTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SleepDetailData value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfSleepDetailData = new EntityDeletionOrUpdateAdapter<SleepDetailData>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT throws on a constraint conflict; update() then skips
        // setTransactionSuccessful, so the whole batch is rolled back, not just that row.
        return "UPDATE OR ABORT `sleepDetailTable` SET `id` = ?,`sleepDetailTimestamp` = ?,`beginTime` = ?,`beginDateTimes` = ?,`macAddress` = ?,`sleepBeginMode` = ?,`endTime` = ?,`endDateTimes` = ?,`sleepDuration` = ?,`upload` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SleepDetailData value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getSleepDetailTimestamp());
        stmt.bindLong(3, value.getBeginTime());
        if (value.getBeginDateTimes() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBeginDateTimes());
        }
        if (value.getMacAddress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMacAddress());
        }
        stmt.bindLong(6, value.getSleepBeginMode());
        stmt.bindLong(7, value.getEndTime());
        if (value.getEndDateTimes() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEndDateTimes());
        }
        stmt.bindLong(9, value.getSleepDuration());
        final int _tmp;
        _tmp = value.getUpload() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        // Position 11 is the WHERE key and carries the same id as position 1, so the id itself
        // never changes; a null id updates nothing.
        if (value.getId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getId());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sleepDetailTable WHERE sleepDetailTimestamp = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sleepDetailTable";
        return _query;
      }
    };
  }

  // Returns an empty list because every column maps straight to a long, int, String or boolean.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void delete(final SleepDetailData... mockBeans) {
    // The assert guards against blocking calls inside a coroutine transaction; if any element
    // throws, setTransactionSuccessful is skipped and endTransaction undoes the earlier deletes.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the id-keyed delete once per element; an empty array deletes nothing and commits an
      // empty transaction.
      __deletionAdapterOfSleepDetailData.handleMultiple(mockBeans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<SleepDetailData> beans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same all-or-nothing batch as the varargs delete, fed from a list.
      __deletionAdapterOfSleepDetailData.handleMultiple(beans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SleepDetailData> getAll() {
    final String _sql = "SELECT * FROM sleepDetailTable";
    // Takes a pooled query with zero bind arguments; it must be released in the finally below so
    // the pool can hand it out again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first; null means no cancellation signal is
    // used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are found once, before the loop; a column missing from the result throws
      // IllegalArgumentException instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSleepDetailTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepDetailTimestamp");
      final int _cursorIndexOfBeginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "beginTime");
      final int _cursorIndexOfBeginDateTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "beginDateTimes");
      final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
      final int _cursorIndexOfSleepBeginMode = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepBeginMode");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfEndDateTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "endDateTimes");
      final int _cursorIndexOfSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepDuration");
      final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
      // Sized to the row count; with no rows the method returns an empty list, never null.
      final List<SleepDetailData> _result = new ArrayList<SleepDetailData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SleepDetailData _item;
        final Long _tmpId;
        // Only id and the three string columns are checked for NULL; the other columns are read
        // straight as primitives.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpSleepDetailTimestamp;
        _tmpSleepDetailTimestamp = _cursor.getLong(_cursorIndexOfSleepDetailTimestamp);
        final long _tmpBeginTime;
        _tmpBeginTime = _cursor.getLong(_cursorIndexOfBeginTime);
        final String _tmpBeginDateTimes;
        if (_cursor.isNull(_cursorIndexOfBeginDateTimes)) {
          _tmpBeginDateTimes = null;
        } else {
          _tmpBeginDateTimes = _cursor.getString(_cursorIndexOfBeginDateTimes);
        }
        final String _tmpMacAddress;
        if (_cursor.isNull(_cursorIndexOfMacAddress)) {
          _tmpMacAddress = null;
        } else {
          _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        }
        final int _tmpSleepBeginMode;
        _tmpSleepBeginMode = _cursor.getInt(_cursorIndexOfSleepBeginMode);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        final String _tmpEndDateTimes;
        if (_cursor.isNull(_cursorIndexOfEndDateTimes)) {
          _tmpEndDateTimes = null;
        } else {
          _tmpEndDateTimes = _cursor.getString(_cursorIndexOfEndDateTimes);
        }
        final long _tmpSleepDuration;
        _tmpSleepDuration = _cursor.getLong(_cursorIndexOfSleepDuration);
        final boolean _tmpUpload;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUpload);
        // Any non-zero stored value becomes true, e.g. 1 gives true and 0 gives false.
        _tmpUpload = _tmp != 0;
        // The argument order must match the SleepDetailData constructor; swapping two long
        // arguments would still compile but mix up the fields.
        _item = new SleepDetailData(_tmpId,_tmpSleepDetailTimestamp,_tmpBeginTime,_tmpBeginDateTimes,_tmpMacAddress,_tmpSleepBeginMode,_tmpEndTime,_tmpEndDateTimes,_tmpSleepDuration,_tmpUpload);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool even when a read throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final SleepDetailData... mockBeans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With REPLACE, a row that clashes on a unique key is removed before the new one is written,
      // all inside this transaction.
      __insertionAdapterOfSleepDetailData.insert(mockBeans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<SleepDetailData> beans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // List form of insert; one failing element rolls back the ones already written.
      __insertionAdapterOfSleepDetailData.insert(beans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SleepDetailData> query(final long sleepDetailTimestamp) {
    final String _sql = "SELECT * FROM sleepDetailTable WHERE sleepDetailTimestamp = ?";
    // One bind argument, filled at position 1 just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sleepDetailTimestamp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSleepDetailTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepDetailTimestamp");
      final int _cursorIndexOfBeginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "beginTime");
      final int _cursorIndexOfBeginDateTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "beginDateTimes");
      final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
      final int _cursorIndexOfSleepBeginMode = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepBeginMode");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfEndDateTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "endDateTimes");
      final int _cursorIndexOfSleepDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepDuration");
      final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
      final List<SleepDetailData> _result = new ArrayList<SleepDetailData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SleepDetailData _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpSleepDetailTimestamp;
        _tmpSleepDetailTimestamp = _cursor.getLong(_cursorIndexOfSleepDetailTimestamp);
        final long _tmpBeginTime;
        _tmpBeginTime = _cursor.getLong(_cursorIndexOfBeginTime);
        final String _tmpBeginDateTimes;
        if (_cursor.isNull(_cursorIndexOfBeginDateTimes)) {
          _tmpBeginDateTimes = null;
        } else {
          _tmpBeginDateTimes = _cursor.getString(_cursorIndexOfBeginDateTimes);
        }
        final String _tmpMacAddress;
        if (_cursor.isNull(_cursorIndexOfMacAddress)) {
          _tmpMacAddress = null;
        } else {
          _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        }
        final int _tmpSleepBeginMode;
        _tmpSleepBeginMode = _cursor.getInt(_cursorIndexOfSleepBeginMode);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        final String _tmpEndDateTimes;
        if (_cursor.isNull(_cursorIndexOfEndDateTimes)) {
          _tmpEndDateTimes = null;
        } else {
          _tmpEndDateTimes = _cursor.getString(_cursorIndexOfEndDateTimes);
        }
        final long _tmpSleepDuration;
        _tmpSleepDuration = _cursor.getLong(_cursorIndexOfSleepDuration);
        final boolean _tmpUpload;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUpload);
        _tmpUpload = _tmp != 0;
        _item = new SleepDetailData(_tmpId,_tmpSleepDetailTimestamp,_tmpBeginTime,_tmpBeginDateTimes,_tmpMacAddress,_tmpSleepBeginMode,_tmpEndTime,_tmpEndDateTimes,_tmpSleepDuration,_tmpUpload);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(final SleepDetailData... mockBeans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is updated by its id; an element whose id matches no row is skipped without
      // error.
      __updateAdapterOfSleepDetailData.handleMultiple(mockBeans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final long sleepDetailTimestamp) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the cached compiled DELETE; it is bound before the transaction opens and
    // released only after it ends, so the next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, sleepDetailTimestamp);
    __db.beginTransaction();
    try {
      // Removes every row with that timestamp; the affected-row count is discarded, so zero
      // matches is not reported.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Clears the whole table in one statement; as with delete(long), the count of removed rows
      // is dropped.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
