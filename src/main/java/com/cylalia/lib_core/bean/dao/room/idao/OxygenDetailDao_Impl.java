/*
 * Implements OxygenDetailDao over a RoomDatabase by pairing each operation with a statement built
 * once in the constructor. These are an insert-or-replace adapter, delete and update adapters
 * keyed on id, and a shared delete-all statement. Each write runs in its own transaction that
 * commits only if every row succeeds. Both reads bind their SQL, walk the cursor and rebuild
 * OxygenDetailData objects column by column, keeping nullable columns null and turning the stored
 * upload integer back into a boolean. Each read closes its cursor and releases its pooled query in
 * a finally block.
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

import com.cylalia.lib_core.bean.dao.OxygenDetailData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OxygenDetailDao_Impl implements OxygenDetailDao {
    // The database every adapter and statement is bound to; all transactions begin and end on it.
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<OxygenDetailData> __insertionAdapterOfOxygenDetailData;

    private final EntityDeletionOrUpdateAdapter<OxygenDetailData> __deletionAdapterOfOxygenDetailData;

    private final EntityDeletionOrUpdateAdapter<OxygenDetailData> __updateAdapterOfOxygenDetailData;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public OxygenDetailDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Bind indexes 1 to 7 follow the column list in the INSERT text, so a new column must go
        // at the same position in both. Null id and null strings are bound as SQL NULL instead of
        // being passed to bindLong or bindString.
        this.__insertionAdapterOfOxygenDetailData = new EntityInsertionAdapter<OxygenDetailData>(__db) {
            @Override
            public String createQuery() {
                // With REPLACE, a row that clashes on a unique key such as id is removed and the
                // new row written in its place, rather than the insert failing.
                return "INSERT OR REPLACE INTO `oxygenDetailTable` (`id`,`oxygenDetailTimestamp`,`timestamp`,`dateTimes`,`macAddress`,`oxygen`,`upload`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OxygenDetailData value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                stmt.bindLong(2, value.getOxygenDetailTimestamp());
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
                stmt.bindLong(6, value.getOxygen());
                final int _tmp;
                // SQLite has no boolean type, so upload is stored as 1 for true and 0 for false;
                // the reads map any nonzero value back to true.
                _tmp = value.getUpload() ? 1 : 0;
                stmt.bindLong(7, _tmp);
            }
        };
        this.__deletionAdapterOfOxygenDetailData = new EntityDeletionOrUpdateAdapter<OxygenDetailData>(__db) {
            @Override
            public String createQuery() {
                // Rows are matched only by id; an entity whose id is null binds NULL, and id =
                // NULL is never true in SQL, so such a delete removes nothing.
                return "DELETE FROM `oxygenDetailTable` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OxygenDetailData value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfOxygenDetailData = new EntityDeletionOrUpdateAdapter<OxygenDetailData>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint clash fail the statement with an exception, so the
                // caller's transaction is never marked successful and rolls back.
                return "UPDATE OR ABORT `oxygenDetailTable` SET `id` = ?,`oxygenDetailTimestamp` = ?,`timestamp` = ?,`dateTimes` = ?,`macAddress` = ?,`oxygen` = ?,`upload` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OxygenDetailData value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                stmt.bindLong(2, value.getOxygenDetailTimestamp());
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
                stmt.bindLong(6, value.getOxygen());
                final int _tmp;
                _tmp = value.getUpload() ? 1 : 0;
                stmt.bindLong(7, _tmp);
                // The id is bound a second time at index 8 for the WHERE clause; SET id gets the
                // same value, so the matched row keeps its id. With a null id no row matches and
                // nothing changes.
                if (value.getId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.getId());
                }
            }
        };
        // One compiled statement reused across deleteAll() calls through acquire and release
        // instead of being rebuilt on every call.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM oxygenDetailTable";
                return _query;
            }
        };
    }

    @Override
    public void delete(OxygenDetailData... oxygenDetailData) {
        // Refuses to run while a suspending Room transaction is open, where this blocking call is
        // not allowed.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole array is deleted in one transaction; if any row throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back every deletion in
            // the batch.
            __deletionAdapterOfOxygenDetailData.handleMultiple(oxygenDetailData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll(List<OxygenDetailData> oxygenDetailData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Same as the varargs delete, for a list; an empty list runs an empty transaction and
            // changes nothing.
            __deletionAdapterOfOxygenDetailData.handleMultiple(oxygenDetailData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<OxygenDetailData> getAll() {
        final String _sql = "SELECT * FROM oxygenDetailTable";
        // Acquires a pooled query with zero bind arguments; it has to be released after the cursor
        // is closed, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop; a missing column throws
            // here instead of a wrong field being read for each row.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfOxygenDetailTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "oxygenDetailTimestamp");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfDateTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimes");
            final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
            final int _cursorIndexOfOxygen = CursorUtil.getColumnIndexOrThrow(_cursor, "oxygen");
            final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
            // Presized to the row count; an empty table yields an empty list, not null.
            final List<OxygenDetailData> _result = new ArrayList<OxygenDetailData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final OxygenDetailData _item;
                final Long _tmpId;
                // id is nullable, so NULL is checked first and an absent id stays null instead of
                // being read as a long.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                final long _tmpOxygenDetailTimestamp;
                _tmpOxygenDetailTimestamp = _cursor.getLong(_cursorIndexOfOxygenDetailTimestamp);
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
                final int _tmpOxygen;
                _tmpOxygen = _cursor.getInt(_cursorIndexOfOxygen);
                final boolean _tmpUpload;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfUpload);
                // Any nonzero value counts as true, so a stored 2 reads back as true and only 0
                // gives false.
                _tmpUpload = _tmp != 0;
                _item = new OxygenDetailData(_tmpId,_tmpOxygenDetailTimestamp,_tmpTimestamp,_tmpDateTimes,_tmpMacAddress,_tmpOxygen,_tmpUpload);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even when mapping throws, so the cursor is closed and the pooled query goes
            // back for reuse.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(OxygenDetailData... oxygenDetailData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each element goes through the REPLACE insert inside one transaction, so a batch is
            // written all or nothing.
            __insertionAdapterOfOxygenDetailData.insert(oxygenDetailData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(List<OxygenDetailData> oxygenDetailData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // List form of insert with the same all-or-nothing transaction.
            __insertionAdapterOfOxygenDetailData.insert(oxygenDetailData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<OxygenDetailData> query(long oxygenDetailTimestamp) {
        final String _sql = "SELECT * FROM oxygenDetailTable WHERE oxygenDetailTimestamp = ?";
        // One bind slot, filled at index 1 with the timestamp, since SQL parameter indexes start
        // at 1.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, oxygenDetailTimestamp);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfOxygenDetailTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "oxygenDetailTimestamp");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfDateTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimes");
            final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
            final int _cursorIndexOfOxygen = CursorUtil.getColumnIndexOrThrow(_cursor, "oxygen");
            final int _cursorIndexOfUpload = CursorUtil.getColumnIndexOrThrow(_cursor, "upload");
            final List<OxygenDetailData> _result = new ArrayList<OxygenDetailData>(_cursor.getCount());
            // The mapping repeats the loop in getAll row by row; a change to the entity's columns
            // has to be made in both loops.
            while (_cursor.moveToNext()) {
                final OxygenDetailData _item;
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                final long _tmpOxygenDetailTimestamp;
                _tmpOxygenDetailTimestamp = _cursor.getLong(_cursorIndexOfOxygenDetailTimestamp);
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
                final int _tmpOxygen;
                _tmpOxygen = _cursor.getInt(_cursorIndexOfOxygen);
                final boolean _tmpUpload;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfUpload);
                _tmpUpload = _tmp != 0;
                _item = new OxygenDetailData(_tmpId,_tmpOxygenDetailTimestamp,_tmpTimestamp,_tmpDateTimes,_tmpMacAddress,_tmpOxygen,_tmpUpload);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void update(OxygenDetailData... oxygenDetailData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each entity is updated by its own id; entities matching no row change nothing, and a
            // constraint clash aborts and rolls back every update in the batch.
            __updateAdapterOfOxygenDetailData.handleMultiple(oxygenDetailData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in finally after it ends, so the shared
        // statement is handed back even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Deletes every row in one statement; the affected-row count it returns is not passed
            // on.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    // No type converters are needed, because every column maps directly to a long, int, String or
    // boolean.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
