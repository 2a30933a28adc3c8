/*
 * Implements StepDetailDao against a RoomDatabase, pairing each method with one SQLite statement
 * over the ten columns of stepDetailTable. The constructor builds an insertion adapter, a
 * delete-by-id adapter, an update adapter and two shared delete statements, and the write methods
 * reuse them. Each write runs inside a transaction that is marked successful only after the
 * statement finishes, so an exception rolls back the whole batch. The read methods bind their
 * argument into a pooled RoomSQLiteQuery and map each cursor row to a StepDetailData the same way.
 * They close the cursor and release the query in a finally block.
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

import com.cylalia.lib_core.bean.dao.StepDetailData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StepDetailDao_Impl implements StepDetailDao {
  // Every adapter and statement below is bound to this database, and every method opens its
  // transaction or query on it.
  private final RoomDatabase __db;
  // Binds a StepDetailData into the INSERT OR REPLACE statement; insert and insertAll both use it.
  private final EntityInsertionAdapter<StepDetailData> __insertionAdapterOfStepDetailData;
  // Matches rows on id alone, so the other fields of the entity passed to delete have no effect.
  private final EntityDeletionOrUpdateAdapter<StepDetailData> __deletionAdapterOfStepDetailData;
  // Rewrites all ten columns of the row whose id matches; update uses it.
  private final EntityDeletionOrUpdateAdapter<StepDetailData> __updateAdapterOfStepDetailData;
  // Delete by stepDetailTimestamp, compiled once and reused through acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfDelete;
  // Unconditional delete of the whole table, reused the same way as the statement above.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public StepDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStepDetailData = new EntityInsertionAdapter<StepDetailData>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the 1-based parameter indexes used in bind below; a new
        // column must be added at the same position in both places.
        return "INSERT OR REPLACE INTO `stepDetailTable` (`id`,`stepDetailTimestamp`,`timestamp`,`dateTimes`,`macAddress`,`hour`,`realStep`,`realCalorie`,`realDistance`,`upload`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StepDetailData value) {
        // getId returns a boxed Long, so a null must be bound as SQL NULL; passing it to bindLong
        // would throw a NullPointerException when unboxed.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // These getters return primitives, so they are bound directly with no null branch.
        stmt.bindLong(2, value.getStepDetailTimestamp());
        stmt.bindLong(3, value.getTimestamp());
        if (value.getDateTimes() == null) {
          stmt.bindNull(4);
        } else {
          // dateTimes and macAddress are optional strings; null is stored as SQL NULL, not as an
          // empty string.
          stmt.bindString(4, value.getDateTimes());
        }
        if (value.getMacAddress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMacAddress());
        }
        stmt.bindLong(6, value.getHour());
        stmt.bindLong(7, value.getRealStep());
        stmt.bindDouble(8, value.getRealCalorie());
        stmt.bindDouble(9, value.getRealDistance());
        final int _tmp;
        // The upload flag is stored as an integer, true as 1 and false as 0; the reads below turn
        // any nonzero value back into true.
        _tmp = value.getUpload() ? 1 : 0;
        stmt.bindLong(10, _tmp);
      }
    };
    // An entity with a null id binds NULL here, and because `id = NULL` is never true in SQL, such
    // a delete removes no row.
    this.__deletionAdapterOfStepDetailData = new EntityDeletionOrUpdateAdapter<StepDetailData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `stepDetailTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StepDetailData value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfStepDetailData = new EntityDeletionOrUpdateAdapter<StepDetailData>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation throws. setTransactionSuccessful is then skipped
        // in update, so the whole batch rolls back.
        return "UPDATE OR ABORT `stepDetailTable` SET `id` = ?,`stepDetailTimestamp` = ?,`timestamp` = ?,`dateTimes` = ?,`macAddress` = ?,`hour` = ?,`realStep` = ?,`realCalorie` = ?,`realDistance` = ?,`upload` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StepDetailData value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getStepDetailTimestamp());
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
        stmt.bindLong(6, value.getHour());
        stmt.bindLong(7, value.getRealStep());
        stmt.bindDouble(8, value.getRealCalorie());
        stmt.bindDouble(9, value.getRealDistance());
        final int _tmp;
        _tmp = value.getUpload() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        // Parameter 11 is the WHERE key and repeats the id bound as parameter 1, so an update
        // never moves a row to a different id. A null id matches nothing.
        if (value.getId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getId());
        }
      }
    };
    // Holds one compiled statement that callers acquire, bind and release, so repeated calls do
    // not recompile the SQL.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM stepDetailTable WHERE stepDetailTimestamp = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM stepDetailTable";
        return _query;
      }
    };
  }

  // Every column maps to a primitive, a Long or a String, so this DAO needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // handleMultiple runs the delete once for each element within the one transaction, so a failure
  // on any element leaves none of them deleted.
  @Override
  public void delete(StepDetailData... stepDetailData) {
    // Each method in this class makes this check before opening a transaction or a cursor.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfStepDetailData.handleMultiple(stepDetailData);
      // Reached only when every element has been handled; when it is skipped, endTransaction in
      // the finally block rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same behaviour as the varargs delete, but for a List; an empty list opens and commits a
  // transaction that changes nothing.
  @Override
  public void deleteAll(List<StepDetailData> stepDetailData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfStepDetailData.handleMultiple(stepDetailData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The SQL has no ORDER BY, so the order of the rows is whatever SQLite returns, not necessarily
  // insertion or timestamp order.
  @Override
  public List<StepDetailData> getAll() {
    final String _sql = "SELECT * FROM stepDetailTable";
    // The query is acquired with zero argument slots because the SQL has no placeholders; it comes
    // from a pool and must be released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once per query rather than once per row; a missing
      // column throws here before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStepDetailTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "stepDetailTimestamp");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfDateTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimes");
      final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
      final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
      final int _cursorIndexOfRealStep = CursorUtil.getColumnIndexOrThrow(_cursor, "realStep");
      final int _cursorIndexOfRealCalorie = CursorUtil.getColumnIndexOrThrow(_cursor, "realCalorie");
      final int _cursorIndexOfRealDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "realDistance");
      final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
      // The list is sized to the cursor's row count, so an empty table gives an empty list, never
      // null.
      final List<StepDetailData> _result = new ArrayList<StepDetailData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StepDetailData _item;
        final Long _tmpId;
        // id is read into a nullable Long, so a NULL is checked first; getLong has no way to
        // return null.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStepDetailTimestamp;
        // Primitive columns are read with no null check, so a NULL in one of them cannot come back
        // as null on the entity.
        _tmpStepDetailTimestamp = _cursor.getLong(_cursorIndexOfStepDetailTimestamp);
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
        final int _tmpHour;
        _tmpHour = _cursor.getInt(_cursorIndexOfHour);
        final int _tmpRealStep;
        _tmpRealStep = _cursor.getInt(_cursorIndexOfRealStep);
        final double _tmpRealCalorie;
        _tmpRealCalorie = _cursor.getDouble(_cursorIndexOfRealCalorie);
        final double _tmpRealDistance;
        _tmpRealDistance = _cursor.getDouble(_cursorIndexOfRealDistance);
        final boolean _tmpUpload;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUpload);
        // Any nonzero value counts as true, so 1 and 2 both read as true and only 0 reads as
        // false.
        _tmpUpload = _tmp != 0;
        // The argument order must match the StepDetailData constructor. Swapping same-typed
        // neighbours, such as the two timestamps or calorie and distance, would still compile but
        // would store values in the wrong fields.
        _item = new StepDetailData(_tmpId,_tmpStepDetailTimestamp,_tmpTimestamp,_tmpDateTimes,_tmpMacAddress,_tmpHour,_tmpRealStep,_tmpRealCalorie,_tmpRealDistance,_tmpUpload);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping a row throws, so the cursor is always closed and the pooled query
      // returned.
      _cursor.close();
      _statement.release();
    }
  }

  // All the given entities are written in one transaction; because of REPLACE, an entity whose key
  // already exists overwrites the stored row.
  @Override
  public void insert(StepDetailData... stepDetailDatas) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStepDetailData.insert(stepDetailDatas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // List form of insert with the same rules; an empty list commits an empty transaction.
  @Override
  public void insertAll(List<StepDetailData> stepDetailData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStepDetailData.insert(stepDetailData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every row whose stepDetailTimestamp equals the argument, which may be several rows, or
  // an empty list when none match.
  @Override
  public List<StepDetailData> query(long stepDetailTimestamp) {
    final String _sql = "SELECT * FROM stepDetailTable WHERE stepDetailTimestamp = ?";
    // One argument slot, bound at index 1 below because SQLite parameters are numbered from 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, stepDetailTimestamp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStepDetailTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "stepDetailTimestamp");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfDateTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimes");
      final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
      final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
      final int _cursorIndexOfRealStep = CursorUtil.getColumnIndexOrThrow(_cursor, "realStep");
      final int _cursorIndexOfRealCalorie = CursorUtil.getColumnIndexOrThrow(_cursor, "realCalorie");
      final int _cursorIndexOfRealDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "realDistance");
      final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
      final List<StepDetailData> _result = new ArrayList<StepDetailData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StepDetailData _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStepDetailTimestamp;
        _tmpStepDetailTimestamp = _cursor.getLong(_cursorIndexOfStepDetailTimestamp);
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
        final int _tmpHour;
        _tmpHour = _cursor.getInt(_cursorIndexOfHour);
        final int _tmpRealStep;
        _tmpRealStep = _cursor.getInt(_cursorIndexOfRealStep);
        final double _tmpRealCalorie;
        _tmpRealCalorie = _cursor.getDouble(_cursorIndexOfRealCalorie);
        final double _tmpRealDistance;
        _tmpRealDistance = _cursor.getDouble(_cursorIndexOfRealDistance);
        final boolean _tmpUpload;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUpload);
        _tmpUpload = _tmp != 0;
        _item = new StepDetailData(_tmpId,_tmpStepDetailTimestamp,_tmpTimestamp,_tmpDateTimes,_tmpMacAddress,_tmpHour,_tmpRealStep,_tmpRealCalorie,_tmpRealDistance,_tmpUpload);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Like query, but the SQL also drops rows whose dateTimes is NULL, so every returned item has a
  // non-null dateTimes; the null branch in the loop below is then never taken.
  @Override
  public List<StepDetailData> queryDateTimeIsNotNull(long stepDetailTimestamp) {
    final String _sql = "SELECT * FROM stepDetailTable WHERE stepDetailTimestamp = ? AND dateTimes IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, stepDetailTimestamp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStepDetailTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "stepDetailTimestamp");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfDateTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimes");
      final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
      final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
      final int _cursorIndexOfRealStep = CursorUtil.getColumnIndexOrThrow(_cursor, "realStep");
      final int _cursorIndexOfRealCalorie = CursorUtil.getColumnIndexOrThrow(_cursor, "realCalorie");
      final int _cursorIndexOfRealDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "realDistance");
      final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
      final List<StepDetailData> _result = new ArrayList<StepDetailData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StepDetailData _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStepDetailTimestamp;
        _tmpStepDetailTimestamp = _cursor.getLong(_cursorIndexOfStepDetailTimestamp);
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
        final int _tmpHour;
        _tmpHour = _cursor.getInt(_cursorIndexOfHour);
        final int _tmpRealStep;
        _tmpRealStep = _cursor.getInt(_cursorIndexOfRealStep);
        final double _tmpRealCalorie;
        _tmpRealCalorie = _cursor.getDouble(_cursorIndexOfRealCalorie);
        final double _tmpRealDistance;
        _tmpRealDistance = _cursor.getDouble(_cursorIndexOfRealDistance);
        final boolean _tmpUpload;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUpload);
        _tmpUpload = _tmp != 0;
        _item = new StepDetailData(_tmpId,_tmpStepDetailTimestamp,_tmpTimestamp,_tmpDateTimes,_tmpMacAddress,_tmpHour,_tmpRealStep,_tmpRealCalorie,_tmpRealDistance,_tmpUpload);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Each entity's row is located by id within one transaction; an entity whose id matches no row
  // changes nothing and raises no error.
  @Override
  public void update(StepDetailData... stepDetailDatas) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfStepDetailData.handleMultiple(stepDetailDatas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The shared statement is bound before the transaction begins and is returned to its holder only
  // after the transaction ends.
  @Override
  public void delete(long stepDetailTimestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, stepDetailTimestamp);
    __db.beginTransaction();
    try {
      // The number of affected rows is discarded, so deleting a timestamp that has no rows looks
      // the same as a successful delete.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Removes every row whatever its timestamp, using the shared statement with no arguments to
  // bind.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so that the next call can reuse the same compiled statement.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
