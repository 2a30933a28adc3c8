/*
 * Stores and reads BloodDetailData in bloodDetailTable through Room. The constructor builds
 * insert, delete, update and clear statements against one database. The public methods run writes
 * inside a transaction and turn query cursors into new BloodDetailData objects. Every write calls
 * assertNotSuspendingTransaction, begins a transaction, marks it successful only after the
 * statement finishes and ends it in finally, so an exception rolls back the whole call. Both reads
 * share the same mapping of eight columns, including an upload flag kept as 1 or 0 and two text
 * columns that may be NULL.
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

import com.cylalia.lib_core.bean.dao.BloodDetailData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BloodDetailDao_Impl implements BloodDetailDao {
  // All adapters and shared statements below are tied to this database, so they join the
  // transactions the methods open on it.
  private final RoomDatabase __db;

  // Writes all eight columns in order; INSERT OR REPLACE means a record colliding on a unique or
  // key constraint replaces the old row instead of throwing.
  private final EntityInsertionAdapter<BloodDetailData> __insertionAdapterOfBloodDetailData;

  private final EntityDeletionOrUpdateAdapter<BloodDetailData> __deletionAdapterOfBloodDetailData;

  private final EntityDeletionOrUpdateAdapter<BloodDetailData> __updateAdapterOfBloodDetailData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BloodDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBloodDetailData = new EntityInsertionAdapter<BloodDetailData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `bloodDetailTable` (`id`,`bloodDetailTimestamp`,`timestamp`,`dateTimes`,`macAddress`,`SBP`,`DBP`,`upload`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BloodDetailData value) {
        // A null boxed id is bound as SQL NULL, since passing it to bindLong would throw on
        // unboxing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getBloodDetailTimestamp());
        stmt.bindLong(3, value.getTimestamp());
        // Null text fields are bound as SQL NULL, which the read path turns back into null through
        // isNull.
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
        stmt.bindLong(6, value.getSBP());
        stmt.bindLong(7, value.getDBP());
        final int _tmp;
        // SQLite has no boolean type, so upload is stored as 1 or 0; reads treat any nonzero value
        // as true.
        _tmp = value.isUpload() ? 1 : 0;
        stmt.bindLong(8, _tmp);
      }
    };
    // Deletion matches only on id; a null id binds NULL, matches no row, and so that record is
    // skipped.
    this.__deletionAdapterOfBloodDetailData = new EntityDeletionOrUpdateAdapter<BloodDetailData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `bloodDetailTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BloodDetailData value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    // id fills both the SET list at 1 and the WHERE at 9, so each record updates the row with its
    // own id; OR ABORT turns a constraint conflict into an exception, leaving the transaction
    // unmarked and rolling back every record in that update call.
    this.__updateAdapterOfBloodDetailData = new EntityDeletionOrUpdateAdapter<BloodDetailData>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `bloodDetailTable` SET `id` = ?,`bloodDetailTimestamp` = ?,`timestamp` = ?,`dateTimes` = ?,`macAddress` = ?,`SBP` = ?,`DBP` = ?,`upload` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BloodDetailData value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getBloodDetailTimestamp());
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
        stmt.bindLong(6, value.getSBP());
        stmt.bindLong(7, value.getDBP());
        final int _tmp;
        _tmp = value.isUpload() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        if (value.getId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getId());
        }
      }
    };
    // The table-wide delete is kept as a shared statement so its compiled form can be reused
    // across deleteAll calls.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM bloodDetailTable";
        return _query;
      }
    };
  }

  // Empty because each field is a long, an int, a nullable Long, a String or a boolean kept as an
  // integer, none of which needs a converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void delete(final BloodDetailData... elos) {
    // One transaction covers all given elos; the count handleMultiple returns is dropped, so
    // entities already gone cause no error.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfBloodDetailData.handleMultiple(elos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<BloodDetailData> list) {
    // An empty list binds nothing but still opens and commits a transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfBloodDetailData.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<BloodDetailData> getAll() {
    final String _sql = "SELECT * FROM bloodDetailTable";
    // No bound arguments; the pooled query must be given back through release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // No cursor copy and no cancellation signal, so rows are read from the live cursor, which is
    // closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each of the eight column positions is looked up once; if the table lacks one, the call
      // throws before any object is built.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBloodDetailTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "bloodDetailTimestamp");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfDateTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimes");
      final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
      final int _cursorIndexOfSBP = CursorUtil.getColumnIndexOrThrow(_cursor, "SBP");
      final int _cursorIndexOfDBP = CursorUtil.getColumnIndexOrThrow(_cursor, "DBP");
      final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
      // Pre-sized to the row count; no rows gives an empty list, never null.
      final List<BloodDetailData> _result = new ArrayList<BloodDetailData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BloodDetailData _item;
        final Long _tmpId;
        // isNull is checked first because getLong has no way to report NULL; the boxed Long keeps
        // a missing id as null.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpBloodDetailTimestamp;
        _tmpBloodDetailTimestamp = _cursor.getLong(_cursorIndexOfBloodDetailTimestamp);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpDateTimes;
        // Text columns can hold NULL, so each is checked before getString to keep null distinct
        // from any stored text.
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
        final int _tmpSBP;
        _tmpSBP = _cursor.getInt(_cursorIndexOfSBP);
        final int _tmpDBP;
        _tmpDBP = _cursor.getInt(_cursorIndexOfDBP);
        final boolean _tmpUpload;
        final int _tmp;
        // upload is read as an int, and any nonzero value counts as true, so a stored 2 would
        // still read as uploaded.
        _tmp = _cursor.getInt(_cursorIndexOfUpload);
        _tmpUpload = _tmp != 0;
        // The constructor arguments follow this exact order; swapping the two long timestamps
        // would still compile but silently mix their values.
        _item = new BloodDetailData(_tmpId,_tmpBloodDetailTimestamp,_tmpTimestamp,_tmpDateTimes,_tmpMacAddress,_tmpSBP,_tmpDBP,_tmpUpload);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor closes before the statement returns to the pool, whether the loop finished or
      // threw.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final BloodDetailData... models) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All models pass through the same INSERT OR REPLACE statement inside one transaction, so
      // they are written together or not at all.
      __insertionAdapterOfBloodDetailData.insert(models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<BloodDetailData> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // List form of insert, with the same single-transaction behaviour.
      __insertionAdapterOfBloodDetailData.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<BloodDetailData> query(final long bloodDetailTimestamp) {
    final String _sql = "SELECT * FROM bloodDetailTable WHERE bloodDetailTimestamp = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // For example, query(5000L) binds 5000 at index 1 and returns every row whose
    // bloodDetailTimestamp equals 5000, or an empty list.
    _statement.bindLong(_argIndex, bloodDetailTimestamp);
    __db.assertNotSuspendingTransaction();
    // Same streamed cursor read as getAll, with an identical column mapping from here on.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBloodDetailTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "bloodDetailTimestamp");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfDateTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimes");
      final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
      final int _cursorIndexOfSBP = CursorUtil.getColumnIndexOrThrow(_cursor, "SBP");
      final int _cursorIndexOfDBP = CursorUtil.getColumnIndexOrThrow(_cursor, "DBP");
      final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
      final List<BloodDetailData> _result = new ArrayList<BloodDetailData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BloodDetailData _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpBloodDetailTimestamp;
        _tmpBloodDetailTimestamp = _cursor.getLong(_cursorIndexOfBloodDetailTimestamp);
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
        final int _tmpSBP;
        _tmpSBP = _cursor.getInt(_cursorIndexOfSBP);
        final int _tmpDBP;
        _tmpDBP = _cursor.getInt(_cursorIndexOfDBP);
        final boolean _tmpUpload;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUpload);
        _tmpUpload = _tmp != 0;
        _item = new BloodDetailData(_tmpId,_tmpBloodDetailTimestamp,_tmpTimestamp,_tmpDateTimes,_tmpMacAddress,_tmpSBP,_tmpDBP,_tmpUpload);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(final BloodDetailData... models) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Models whose id matches no row change nothing and raise no error; the count of updated
      // rows is discarded.
      __updateAdapterOfBloodDetailData.handleMultiple(models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before beginTransaction and released after endTransaction, so the compiled DELETE
    // stays reserved for this call until the transaction is over.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row in one statement; the returned count is ignored.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
