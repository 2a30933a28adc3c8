/*
 * Implements WeightDao on a RoomDatabase, mapping Weight objects to the six columns of
 * weightTable. Writes go through an insert, delete or update adapter built in the constructor.
 * Each write call runs inside one transaction, so a batch commits together or rolls back on an
 * exception. getAll(mid) reads only the rows for one mid and builds each Weight from the cursor,
 * while deleteAll() clears the table for every mid.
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

import com.cylalia.lib_core.bean.dao.Weight;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WeightDao_Impl implements WeightDao {
  // Database used by every method for transactions and queries.
  private final RoomDatabase __db;

  // Writes with INSERT OR REPLACE, so a conflicting row, such as one with the same id, is
  // replaced.
  private final EntityInsertionAdapter<Weight> __insertionAdapterOfWeight;

  // Deletes by id alone.
  private final EntityDeletionOrUpdateAdapter<Weight> __deletionAdapterOfWeight;

  // Overwrites all six columns of the row that has the entity's id.
  private final EntityDeletionOrUpdateAdapter<Weight> __updateAdapterOfWeight;

  // Unfiltered DELETE that is shared across deleteAll() calls.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WeightDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWeight = new EntityInsertionAdapter<Weight>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `weightTable` (`id`,`sId`,`mid`,`timestamp`,`dateTimes`,`weight`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Weight value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // sId and mid are ints widened to long for binding.
        stmt.bindLong(2, value.getSId());
        stmt.bindLong(3, value.getMid());
        stmt.bindLong(4, value.getTimestamp());
        if (value.getDateTimes() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDateTimes());
        }
        // The float weight is widened to double for binding and read back with getFloat, so the
        // value is kept at float precision.
        stmt.bindDouble(6, value.getWeight());
      }
    };
    this.__deletionAdapterOfWeight = new EntityDeletionOrUpdateAdapter<Weight>(__db) {
      @Override
      public String createQuery() {
        // A null id never equals anything in SQL, so such an entity deletes nothing.
        return "DELETE FROM `weightTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Weight value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfWeight = new EntityDeletionOrUpdateAdapter<Weight>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `weightTable` SET `id` = ?,`sId` = ?,`mid` = ?,`timestamp` = ?,`dateTimes` = ?,`weight` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Weight value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getSId());
        stmt.bindLong(3, value.getMid());
        stmt.bindLong(4, value.getTimestamp());
        if (value.getDateTimes() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDateTimes());
        }
        stmt.bindDouble(6, value.getWeight());
        // Placeholder 7 is the WHERE id; a null id updates no row.
        if (value.getId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes rows for every mid, unlike getAll, which filters by mid.
        final String _query = "DELETE FROM weightTable";
        return _query;
      }
    };
  }

  // No type converters are needed for these columns.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(Weight... weights) {
    // Throws when called from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if every insert succeeds; endTransaction in finally
    // then commits, or otherwise rolls back every row of the batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfWeight.insert(weights);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<Weight> weightList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWeight.insert(weightList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Weight... weights) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The DELETE runs once per entity, and the affected-row count is dropped.
      __deletionAdapterOfWeight.handleMultiple(weights);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<Weight> weightList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfWeight.handleMultiple(weightList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after endTransaction, so the
    // statement goes back for reuse even on failure.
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
  public void update(Weight... weights) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Entities with no matching id change nothing; a constraint conflict aborts and rolls back
      // the whole batch.
      __updateAdapterOfWeight.handleMultiple(weights);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Weight> getAll(int mid) {
    final String _sql = "SELECT * FROM weightTable WHERE mid = ?";
    // Pooled query with one argument, released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // mid fills the only placeholder, so getAll(3) returns only rows whose mid is 3, or an empty
    // list if there are none.
    _statement.bindLong(_argIndex, mid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, and a missing one throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSId = CursorUtil.getColumnIndexOrThrow(_cursor, "sId");
      final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfDateTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimes");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final List<Weight> _result = new ArrayList<Weight>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Weight _item;
        final Long _tmpId;
        // Only id and dateTimes can be null; the isNull check keeps them null instead of reading a
        // default value.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final int _tmpSId;
        _tmpSId = _cursor.getInt(_cursorIndexOfSId);
        final int _tmpMid;
        _tmpMid = _cursor.getInt(_cursorIndexOfMid);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpDateTimes;
        if (_cursor.isNull(_cursorIndexOfDateTimes)) {
          _tmpDateTimes = null;
        } else {
          _tmpDateTimes = _cursor.getString(_cursorIndexOfDateTimes);
        }
        final float _tmpWeight;
        _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
        // Constructor arguments follow the order id, sId, mid, timestamp, dateTimes, weight.
        _item = new Weight(_tmpId,_tmpSId,_tmpMid,_tmpTimestamp,_tmpDateTimes,_tmpWeight);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
