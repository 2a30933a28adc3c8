/*
 * Backs the AI record DAO with a RoomDatabase. Each write becomes a lazy Completable that runs one
 * transaction, and each read becomes a Flowable that reruns its SELECT whenever aiTable changes.
 * The constructor builds four reusable statement holders: insert-or-replace, delete by id, update
 * by id, and delete-all. The write methods share these holders. The read methods bind their
 * arguments into a pooled query when called, then copy each cursor row, column by column, into a
 * new AIData. No database work starts until the returned stream is subscribed.
 */
package com.cylalia.lib_core.bean.dao.room.idao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cylalia.lib_core.bean.dao.AIData;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AIDao_Impl implements AIDao {
  // Database shared by every statement and query here. It supplies the transactions and the change
  // notifications that drive the Flowables.
  private final RoomDatabase __db;

  // Built once and reused by both insert and insertAll, so the insert statement is compiled once
  // rather than per call.
  private final EntityInsertionAdapter<AIData> __insertionAdapterOfAIData;

  private final EntityDeletionOrUpdateAdapter<AIData> __deletionAdapterOfAIData;

  // Shared by update; it binds every column plus the id again for the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<AIData> __updateAdapterOfAIData;

  // Holder for the parameterless delete-all statement. Its statement must be acquired before use
  // and released afterwards.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AIDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAIData = new EntityInsertionAdapter<AIData>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder positions that bind fills, 1 through 10.
        // Adding or moving a column means changing both together.
        return "INSERT OR REPLACE INTO `aiTable` (`id`,`q`,`a`,`timeStamp`,`mid`,`localImagePath`,`netImagePath`,`imageType`,`type`,`mac`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AIData value) {
        // A null id is bound as SQL NULL rather than skipped, so the placeholder positions stay
        // aligned.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getQ() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getQ());
        }
        if (value.getA() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getA());
        }
        // The timestamp, mid, image type and type are primitives, so they are bound directly with
        // no null branch.
        stmt.bindLong(4, value.getTimeStamp());
        stmt.bindLong(5, value.getMid());
        if (value.getLocalImagePath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocalImagePath());
        }
        if (value.getNetImagePath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNetImagePath());
        }
        stmt.bindLong(8, value.getImageType());
        stmt.bindLong(9, value.getType());
        if (value.getMac() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMac());
        }
      }
    };
    this.__deletionAdapterOfAIData = new EntityDeletionOrUpdateAdapter<AIData>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by id. An entity whose id is null binds NULL, and since `id =
        // NULL` is never true in SQL, it deletes nothing.
        return "DELETE FROM `aiTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AIData value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfAIData = new EntityDeletionOrUpdateAdapter<AIData>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash roll back this statement and throw, which fails the
        // surrounding transaction. The eleventh placeholder is the id used to find the row.
        return "UPDATE OR ABORT `aiTable` SET `id` = ?,`q` = ?,`a` = ?,`timeStamp` = ?,`mid` = ?,`localImagePath` = ?,`netImagePath` = ?,`imageType` = ?,`type` = ?,`mac` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AIData value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getQ() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getQ());
        }
        if (value.getA() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getA());
        }
        stmt.bindLong(4, value.getTimeStamp());
        stmt.bindLong(5, value.getMid());
        if (value.getLocalImagePath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocalImagePath());
        }
        if (value.getNetImagePath() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNetImagePath());
        }
        stmt.bindLong(8, value.getImageType());
        stmt.bindLong(9, value.getType());
        if (value.getMac() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMac());
        }
        // Position 11 repeats the id for the WHERE clause. For id 7, both positions 1 and 11 get
        // 7, so row 7 is rewritten in place. A null id matches no row and changes nothing, without
        // an error.
        if (value.getId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getId());
        }
      }
    };
    // The shared statement takes no arguments, so it is compiled once and reused by every
    // deleteAll() call.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM aiTable";
        return _query;
      }
    };
  }

  @Override
  public Completable insert(final AIData... ais) {
    // fromCallable defers the work until subscription and runs it on the subscribing thread. An
    // exception thrown inside becomes the Completable's error.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Wrapping the batch in one transaction makes all the given rows land together, or none of
        // them if any insert throws.
        __db.beginTransaction();
        try {
          __insertionAdapterOfAIData.insert(ais);
          // Marked successful only after every row is written. If an exception skips this line,
          // endTransaction in finally rolls the batch back.
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insertAll(final List<AIData> ais) {
    // Same as insert, but it takes a List. An empty list commits an empty transaction and
    // completes normally.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfAIData.insert(ais);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable update(final AIData... ais) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple binds and runs the update once per entity. The returned count of
          // changed rows is ignored, so entities that match no row still complete without error.
          __updateAdapterOfAIData.handleMultiple(ais);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable delete(final AIData... ais) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Deletes each entity by its id in one transaction. The count of removed rows is
          // discarded.
          __deletionAdapterOfAIData.handleMultiple(ais);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteAll(final List<AIData> ais) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // List form of delete, with the same per-id, all-or-nothing behaviour.
          __deletionAdapterOfAIData.handleMultiple(ais);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is acquired outside the try block, and only released in finally after the
        // transaction ends. A released statement can then be handed to the next caller.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // Runs the parameterless DELETE, emptying the whole table whatever mid each row has.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Returning the statement to its holder is what lets a later call reuse it instead of
          // compiling a new one.
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  @Override
  public Flowable<List<AIData>> getAll(int mid) {
    // The single placeholder takes mid. No ORDER BY is given, so the row order is whatever SQLite
    // returns.
    final String _sql = "SELECT * FROM aiTable WHERE mid = ?";
    // Takes a query object from Room's pool, sized for one argument. It is handed back only in
    // finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound once, here, and not per emission. Every re-query of this Flowable uses
    // the same mid.
    _statement.bindLong(_argIndex, mid);
    // createFlowable watches aiTable and reruns call() after each change to that table, emitting a
    // fresh list each time. Passing false means the query does not run inside a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"aiTable"}, new Callable<List<AIData>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<AIData> call() throws Exception {
        // Runs the bound query against __db and returns a cursor that must be closed, which the
        // finally block does.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name before the loop. A missing column throws
          // here instead of failing part way through the rows.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfQ = CursorUtil.getColumnIndexOrThrow(_cursor, "q");
          final int _cursorIndexOfA = CursorUtil.getColumnIndexOrThrow(_cursor, "a");
          final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
          final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
          final int _cursorIndexOfLocalImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localImagePath");
          final int _cursorIndexOfNetImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "netImagePath");
          final int _cursorIndexOfImageType = CursorUtil.getColumnIndexOrThrow(_cursor, "imageType");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
          // Presized from the row count. No matching rows yields an empty list, never null.
          final List<AIData> _result = new ArrayList<AIData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AIData _item;
            final Long _tmpId;
            // Nullable columns are checked with isNull first, so a NULL id or text value becomes a
            // Java null and not a default value.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpQ;
            if (_cursor.isNull(_cursorIndexOfQ)) {
              _tmpQ = null;
            } else {
              _tmpQ = _cursor.getString(_cursorIndexOfQ);
            }
            final String _tmpA;
            if (_cursor.isNull(_cursorIndexOfA)) {
              _tmpA = null;
            } else {
              _tmpA = _cursor.getString(_cursorIndexOfA);
            }
            final long _tmpTimeStamp;
            // The timestamp, mid, image type and type fields are primitives, so they are read
            // without a null check.
            _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            final int _tmpMid;
            _tmpMid = _cursor.getInt(_cursorIndexOfMid);
            final String _tmpLocalImagePath;
            if (_cursor.isNull(_cursorIndexOfLocalImagePath)) {
              _tmpLocalImagePath = null;
            } else {
              _tmpLocalImagePath = _cursor.getString(_cursorIndexOfLocalImagePath);
            }
            final String _tmpNetImagePath;
            if (_cursor.isNull(_cursorIndexOfNetImagePath)) {
              _tmpNetImagePath = null;
            } else {
              _tmpNetImagePath = _cursor.getString(_cursorIndexOfNetImagePath);
            }
            final int _tmpImageType;
            _tmpImageType = _cursor.getInt(_cursorIndexOfImageType);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpMac;
            if (_cursor.isNull(_cursorIndexOfMac)) {
              _tmpMac = null;
            } else {
              _tmpMac = _cursor.getString(_cursorIndexOfMac);
            }
            // The argument order must match AIData's constructor: id, q, a, timeStamp, mid,
            // localImagePath, netImagePath, imageType, type, mac.
            _item = new AIData(_tmpId,_tmpQ,_tmpA,_tmpTimeStamp,_tmpMid,_tmpLocalImagePath,_tmpNetImagePath,_tmpImageType,_tmpType,_tmpMac);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so that a mapping exception does not leak the cursor.
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Flowable<List<AIData>> getAllbyDesc(int mid) {
    // Same mapping as getAll, but with ORDER BY id DESC. For example, ids 3, 9 and 5 for one mid
    // come back as 9, 5, 3.
    final String _sql = "SELECT * FROM aiTable WHERE mid = ? ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mid);
    return RxRoom.createFlowable(__db, false, new String[]{"aiTable"}, new Callable<List<AIData>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<AIData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfQ = CursorUtil.getColumnIndexOrThrow(_cursor, "q");
          final int _cursorIndexOfA = CursorUtil.getColumnIndexOrThrow(_cursor, "a");
          final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
          final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
          final int _cursorIndexOfLocalImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localImagePath");
          final int _cursorIndexOfNetImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "netImagePath");
          final int _cursorIndexOfImageType = CursorUtil.getColumnIndexOrThrow(_cursor, "imageType");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
          final List<AIData> _result = new ArrayList<AIData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AIData _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpQ;
            if (_cursor.isNull(_cursorIndexOfQ)) {
              _tmpQ = null;
            } else {
              _tmpQ = _cursor.getString(_cursorIndexOfQ);
            }
            final String _tmpA;
            if (_cursor.isNull(_cursorIndexOfA)) {
              _tmpA = null;
            } else {
              _tmpA = _cursor.getString(_cursorIndexOfA);
            }
            final long _tmpTimeStamp;
            _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            final int _tmpMid;
            _tmpMid = _cursor.getInt(_cursorIndexOfMid);
            final String _tmpLocalImagePath;
            if (_cursor.isNull(_cursorIndexOfLocalImagePath)) {
              _tmpLocalImagePath = null;
            } else {
              _tmpLocalImagePath = _cursor.getString(_cursorIndexOfLocalImagePath);
            }
            final String _tmpNetImagePath;
            if (_cursor.isNull(_cursorIndexOfNetImagePath)) {
              _tmpNetImagePath = null;
            } else {
              _tmpNetImagePath = _cursor.getString(_cursorIndexOfNetImagePath);
            }
            final int _tmpImageType;
            _tmpImageType = _cursor.getInt(_cursorIndexOfImageType);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpMac;
            if (_cursor.isNull(_cursorIndexOfMac)) {
              _tmpMac = null;
            } else {
              _tmpMac = _cursor.getString(_cursorIndexOfMac);
            }
            _item = new AIData(_tmpId,_tmpQ,_tmpA,_tmpTimeStamp,_tmpMid,_tmpLocalImagePath,_tmpNetImagePath,_tmpImageType,_tmpType,_tmpMac);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Flowable<List<AIData>> getAllbyDesc(int mid, int type) {
    final String _sql = "SELECT * FROM aiTable WHERE mid = ? AND type = ? ORDER BY id DESC";
    // Two placeholders: mid at position 1 and type at position 2. Both are bound once, when the
    // method is called.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    return RxRoom.createFlowable(__db, false, new String[]{"aiTable"}, new Callable<List<AIData>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<AIData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfQ = CursorUtil.getColumnIndexOrThrow(_cursor, "q");
          final int _cursorIndexOfA = CursorUtil.getColumnIndexOrThrow(_cursor, "a");
          final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
          final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
          final int _cursorIndexOfLocalImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localImagePath");
          final int _cursorIndexOfNetImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "netImagePath");
          final int _cursorIndexOfImageType = CursorUtil.getColumnIndexOrThrow(_cursor, "imageType");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
          final List<AIData> _result = new ArrayList<AIData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AIData _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpQ;
            if (_cursor.isNull(_cursorIndexOfQ)) {
              _tmpQ = null;
            } else {
              _tmpQ = _cursor.getString(_cursorIndexOfQ);
            }
            final String _tmpA;
            if (_cursor.isNull(_cursorIndexOfA)) {
              _tmpA = null;
            } else {
              _tmpA = _cursor.getString(_cursorIndexOfA);
            }
            final long _tmpTimeStamp;
            _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            final int _tmpMid;
            _tmpMid = _cursor.getInt(_cursorIndexOfMid);
            final String _tmpLocalImagePath;
            if (_cursor.isNull(_cursorIndexOfLocalImagePath)) {
              _tmpLocalImagePath = null;
            } else {
              _tmpLocalImagePath = _cursor.getString(_cursorIndexOfLocalImagePath);
            }
            final String _tmpNetImagePath;
            if (_cursor.isNull(_cursorIndexOfNetImagePath)) {
              _tmpNetImagePath = null;
            } else {
              _tmpNetImagePath = _cursor.getString(_cursorIndexOfNetImagePath);
            }
            final int _tmpImageType;
            _tmpImageType = _cursor.getInt(_cursorIndexOfImageType);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpMac;
            if (_cursor.isNull(_cursorIndexOfMac)) {
              _tmpMac = null;
            } else {
              _tmpMac = _cursor.getString(_cursorIndexOfMac);
            }
            _item = new AIData(_tmpId,_tmpQ,_tmpA,_tmpTimeStamp,_tmpMid,_tmpLocalImagePath,_tmpNetImagePath,_tmpImageType,_tmpType,_tmpMac);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Flowable<List<AIData>> getAllbyDesc(int mid, int type, int max) {
    // LIMIT takes the third placeholder. For mid 4, type 2 and max 5, the query binds 4, 2 and 5
    // and emits at most the five rows with the largest ids. In SQLite, a max of 0 gives an empty
    // list and a negative max means no limit.
    final String _sql = "SELECT * FROM aiTable WHERE mid = ? AND type = ? ORDER BY id DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    _argIndex = 3;
    _statement.bindLong(_argIndex, max);
    return RxRoom.createFlowable(__db, false, new String[]{"aiTable"}, new Callable<List<AIData>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<AIData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfQ = CursorUtil.getColumnIndexOrThrow(_cursor, "q");
          final int _cursorIndexOfA = CursorUtil.getColumnIndexOrThrow(_cursor, "a");
          final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
          final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
          final int _cursorIndexOfLocalImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localImagePath");
          final int _cursorIndexOfNetImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "netImagePath");
          final int _cursorIndexOfImageType = CursorUtil.getColumnIndexOrThrow(_cursor, "imageType");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
          final List<AIData> _result = new ArrayList<AIData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AIData _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpQ;
            if (_cursor.isNull(_cursorIndexOfQ)) {
              _tmpQ = null;
            } else {
              _tmpQ = _cursor.getString(_cursorIndexOfQ);
            }
            final String _tmpA;
            if (_cursor.isNull(_cursorIndexOfA)) {
              _tmpA = null;
            } else {
              _tmpA = _cursor.getString(_cursorIndexOfA);
            }
            final long _tmpTimeStamp;
            _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            final int _tmpMid;
            _tmpMid = _cursor.getInt(_cursorIndexOfMid);
            final String _tmpLocalImagePath;
            if (_cursor.isNull(_cursorIndexOfLocalImagePath)) {
              _tmpLocalImagePath = null;
            } else {
              _tmpLocalImagePath = _cursor.getString(_cursorIndexOfLocalImagePath);
            }
            final String _tmpNetImagePath;
            if (_cursor.isNull(_cursorIndexOfNetImagePath)) {
              _tmpNetImagePath = null;
            } else {
              _tmpNetImagePath = _cursor.getString(_cursorIndexOfNetImagePath);
            }
            final int _tmpImageType;
            _tmpImageType = _cursor.getInt(_cursorIndexOfImageType);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpMac;
            if (_cursor.isNull(_cursorIndexOfMac)) {
              _tmpMac = null;
            } else {
              _tmpMac = _cursor.getString(_cursorIndexOfMac);
            }
            _item = new AIData(_tmpId,_tmpQ,_tmpA,_tmpTimeStamp,_tmpMid,_tmpLocalImagePath,_tmpNetImagePath,_tmpImageType,_tmpType,_tmpMac);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Reports that this DAO needs no type converters. Every column is bound and read as a long, an
  // int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
