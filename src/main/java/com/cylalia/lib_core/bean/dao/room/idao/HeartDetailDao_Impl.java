/*
 * Stores, reads and deletes HeartDetailData rows in heartDetailTable for the HeartDetailDao
 * interface, using the Room library. The constructor builds one SQL statement object each for
 * insert, delete, update and clear-all, and all four are tied to the single RoomDatabase passed
 * in. Every write runs inside its own transaction, so a failing batch is rolled back as a whole.
 * Every read fills a pooled query, walks the cursor, turns each row into a new HeartDetailData and
 * then releases the cursor and query in a finally block. The eight columns have the same order in
 * every SQL string and bind index, and the constructor arguments follow that order too.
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

import com.cylalia.lib_core.bean.dao.HeartDetailData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HeartDetailDao_Impl implements HeartDetailDao {
    // Database that owns every statement and transaction below; all methods use this one instance,
    // so their transactions belong to the same connection pool.
    private final RoomDatabase __db;

    // Writes whole rows with INSERT OR REPLACE, so a row whose key clashes with an existing one
    // overwrites it instead of failing; insert and insertAll both go through it.
    private final EntityInsertionAdapter<HeartDetailData> __insertionAdapterOfHeartDetailData;

    // Deletes by id only; delete and deleteAll(List) share it, so the other fields of the passed
    // objects are ignored.
    private final EntityDeletionOrUpdateAdapter<HeartDetailData> __deletionAdapterOfHeartDetailData;

    // Rewrites all eight columns of the row whose id matches, so every field of the passed object
    // replaces what is stored.
    private final EntityDeletionOrUpdateAdapter<HeartDetailData> __updateAdapterOfHeartDetailData;

    // Reusable compiled statement for the no-argument deleteAll; it is acquired and released on
    // each call instead of being recompiled each time.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public HeartDetailDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfHeartDetailData = new EntityInsertionAdapter<HeartDetailData>(__db) {
            @Override
            public String createQuery() {
                // Placeholder order here fixes the bind indexes used in bind below: 1 is id and 8
                // is upload, so adding a column means changing the string and the indexes
                // together.
                return "INSERT OR REPLACE INTO `heartDetailTable` (`id`,`detailTimestamp`,`timestamp`,`dateTimes`,`macAddress`,`heart`,`status`,`upload`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HeartDetailData value) {
                // A null id is bound as SQL NULL instead of being unboxed, which would throw a
                // NullPointerException on the Long.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId());
                }
                // detailTimestamp, timestamp, heart and status are primitives in the bind calls,
                // so they can never be NULL in the stored row.
                statement.bindLong(2, value.getDetailTimestamp());
                statement.bindLong(3, value.getTimestamp());
                if (value.getDateTimes() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getDateTimes());
                }
                if (value.getMacAddress() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getMacAddress());
                }
                statement.bindLong(6, value.getHeart());
                statement.bindLong(7, value.getStatus());
                final int _tmp;
                // SQLite has no boolean type, so upload is stored as 1 for true and 0 for false,
                // and the readers turn it back into a boolean.
                _tmp = value.isUpload() ? 1 : 0;
                statement.bindLong(8, _tmp);
            }
        };
        this.__deletionAdapterOfHeartDetailData = new EntityDeletionOrUpdateAdapter<HeartDetailData>(__db) {
            @Override
            public String createQuery() {
                // Matching on id alone means only the key of each passed object matters; an object
                // whose id is null binds NULL, and because `id = NULL` is never true in SQL it
                // deletes no row.
                return "DELETE FROM `heartDetailTable` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HeartDetailData value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfHeartDetailData = new EntityDeletionOrUpdateAdapter<HeartDetailData>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint failure abort the statement; indexes 1 to 8 set the
                // columns and index 9 is the id in the WHERE clause.
                return "UPDATE OR ABORT `heartDetailTable` SET `id` = ?,`detailTimestamp` = ?,`timestamp` = ?,`dateTimes` = ?,`macAddress` = ?,`heart` = ?,`status` = ?,`upload` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HeartDetailData value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId());
                }
                statement.bindLong(2, value.getDetailTimestamp());
                statement.bindLong(3, value.getTimestamp());
                if (value.getDateTimes() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getDateTimes());
                }
                if (value.getMacAddress() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getMacAddress());
                }
                statement.bindLong(6, value.getHeart());
                statement.bindLong(7, value.getStatus());
                final int _tmp;
                _tmp = value.isUpload() ? 1 : 0;
                statement.bindLong(8, _tmp);
                // The id is bound a second time at index 9 for the WHERE clause; with a null id no
                // row matches, so the update changes nothing.
                if (value.getId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, value.getId());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so it empties the whole table.
                final String _query = "DELETE FROM heartDetailTable";
                return _query;
            }
        };
    }

    @Override
    public void delete(HeartDetailData... heartDetailData) {
        // Throws if called from inside a suspending Room transaction, where this blocking call
        // could run on the wrong thread.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the prepared DELETE once for each element; if any call throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back the deletes
            // already made in this call.
            __deletionAdapterOfHeartDetailData.handleMultiple(heartDetailData);
            __db.setTransactionSuccessful();
        } finally {
            // Always ends the transaction, committing only when setTransactionSuccessful was
            // reached; without this the database would stay locked in an open transaction.
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll(List<HeartDetailData> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Same rollback rule as delete: a failure part-way through the list undoes the whole
            // batch.
            __deletionAdapterOfHeartDetailData.handleMultiple(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<HeartDetailData> getAll() {
        final String _sql = "SELECT * FROM heartDetailTable";
        // Takes a query object from Room's shared pool with room for 0 arguments; it must go back
        // through release, which happens in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The false argument asks for no copy of the cursor, so rows are read straight from the
        // open database cursor, and the null means no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop; a missing column
            // throws IllegalArgumentException instead of returning wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDetailTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "detailTimestamp");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfDateTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimes");
            final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
            final int _cursorIndexOfHeart = CursorUtil.getColumnIndexOrThrow(_cursor, "heart");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
            // Sized to the cursor's row count so that no resizing is needed while adding; an empty
            // table returns an empty list, not null.
            final List<HeartDetailData> _result = new ArrayList<HeartDetailData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final HeartDetailData _item;
                final Long _tmpId;
                // id is nullable in the entity, so a NULL column becomes a null Long instead of
                // the 0 that getLong would give.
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
                final int _tmpHeart;
                _tmpHeart = _cursor.getInt(_cursorIndexOfHeart);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                final boolean _tmpUpload;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfUpload);
                // Any nonzero value reads as true, so a stored 1 becomes true and a stored 0
                // becomes false.
                _tmpUpload = _tmp != 0;
                // Constructor arguments follow the same column order as the INSERT statement: id,
                // detailTimestamp, timestamp, dateTimes, macAddress, heart, status, upload.
                _item = new HeartDetailData(_tmpId,_tmpDetailTimestamp,_tmpTimestamp,_tmpDateTimes,_tmpMacAddress,_tmpHeart,_tmpStatus,_tmpUpload);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query goes back to the pool, and both steps run even
            // when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(HeartDetailData... items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each element gets INSERT OR REPLACE; with varargs, a call with no arguments opens
            // and commits an empty transaction.
            __insertionAdapterOfHeartDetailData.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(List<HeartDetailData> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // List form of insert; a failure on any element rolls back every row from this call.
            __insertionAdapterOfHeartDetailData.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<HeartDetailData> query(long detailTimestamp) {
        final String _sql = "SELECT * FROM heartDetailTable WHERE detailTimestamp = ?";
        // Pooled query sized for one argument, the value that detailTimestamp must equal.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Bind indexes start at 1; the value must equal detailTimestamp exactly, so a value with
        // no matching rows gives an empty list.
        _statement.bindLong(_argIndex, detailTimestamp);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDetailTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "detailTimestamp");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfDateTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimes");
            final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
            final int _cursorIndexOfHeart = CursorUtil.getColumnIndexOrThrow(_cursor, "heart");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
            final List<HeartDetailData> _result = new ArrayList<HeartDetailData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final HeartDetailData _item;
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
                final int _tmpHeart;
                _tmpHeart = _cursor.getInt(_cursorIndexOfHeart);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                final boolean _tmpUpload;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfUpload);
                _tmpUpload = _tmp != 0;
                _item = new HeartDetailData(_tmpId,_tmpDetailTimestamp,_tmpTimestamp,_tmpDateTimes,_tmpMacAddress,_tmpHeart,_tmpStatus,_tmpUpload);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void update(HeartDetailData... heartDetailData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each element updates the row with its own id; an element whose id has no row changes
            // nothing, and no error is raised for it.
            __updateAdapterOfHeartDetailData.handleMultiple(heartDetailData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction begins and is released only
        // after the transaction ends, so it is never handed out twice at the same time.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Returns the count of deleted rows, which this method ignores.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<HeartDetailData> getAll(int count) {
        // There is no ORDER BY, so which rows fall within the limit is not defined by the query.
        final String _sql = "SELECT * FROM heartDetailTable LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // LIMIT follows SQLite rules: a count of 5 returns at most 5 rows, 0 returns an empty list
        // and a negative count removes the limit.
        _statement.bindLong(_argIndex, count);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDetailTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "detailTimestamp");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfDateTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimes");
            final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
            final int _cursorIndexOfHeart = CursorUtil.getColumnIndexOrThrow(_cursor, "heart");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
            final List<HeartDetailData> _result = new ArrayList<HeartDetailData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final HeartDetailData _item;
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
                final int _tmpHeart;
                _tmpHeart = _cursor.getInt(_cursorIndexOfHeart);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                final boolean _tmpUpload;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfUpload);
                _tmpUpload = _tmp != 0;
                _item = new HeartDetailData(_tmpId,_tmpDetailTimestamp,_tmpTimestamp,_tmpDateTimes,_tmpMacAddress,_tmpHeart,_tmpStatus,_tmpUpload);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<HeartDetailData> getAll(long timestamp) {
        // The comparison is strict: with timestamp 1000, a row stored at 1000 is left out and a
        // row at 1001 is included. It filters on timestamp, not on detailTimestamp.
        final String _sql = "SELECT * FROM heartDetailTable WHERE timestamp > ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The long is bound as an integer parameter, so values larger than Integer.MAX_VALUE
        // compare correctly.
        _statement.bindLong(_argIndex, timestamp);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDetailTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "detailTimestamp");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfDateTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimes");
            final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
            final int _cursorIndexOfHeart = CursorUtil.getColumnIndexOrThrow(_cursor, "heart");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
            final List<HeartDetailData> _result = new ArrayList<HeartDetailData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final HeartDetailData _item;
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
                final int _tmpHeart;
                _tmpHeart = _cursor.getInt(_cursorIndexOfHeart);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                final boolean _tmpUpload;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfUpload);
                _tmpUpload = _tmp != 0;
                _item = new HeartDetailData(_tmpId,_tmpDetailTimestamp,_tmpTimestamp,_tmpDateTimes,_tmpMacAddress,_tmpHeart,_tmpStatus,_tmpUpload);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns an empty list because every column maps directly to Long, long, int, String or
    // boolean, so no type converter classes are needed.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
