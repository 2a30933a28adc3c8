/*
 * Runs the ClockDialDao operations against a RoomDatabase by binding ClockDialData fields to
 * SQLite statements and mapping cursor rows back to objects. The constructor builds three entity
 * adapters and one shared statement once, and the DAO methods reuse them. Every write method wraps
 * its work in a transaction that commits only when no exception is thrown, so a failing batch
 * leaves the table unchanged. Each DAO method is synchronous and first checks that it is not
 * running inside a suspending transaction.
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

import com.cylalia.lib_core.bean.dao.ClockDialData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ClockDialDao_Impl implements ClockDialDao {
    // Database that owns every statement and transaction here; all adapters and the shared
    // statement are built against it.
    private final RoomDatabase __db;

    // Shared by insert and insertAll. Because it uses INSERT OR REPLACE, a row whose key already
    // exists is removed and rewritten instead of raising a conflict.
    private final EntityInsertionAdapter<ClockDialData> __insertionAdapterOfClockDialData;

    // Shared by delete and deleteAll(List). Rows are matched by id only, so the other field values
    // of the passed objects play no part.
    private final EntityDeletionOrUpdateAdapter<ClockDialData> __deletionAdapterOfClockDialData;

    // Used by update; rewrites every column of the row whose id equals the object's id.
    private final EntityDeletionOrUpdateAdapter<ClockDialData> __updateAdapterOfClockDialData;

    // Reusable DELETE for deleteAll(). Each acquire must be paired with a release so the compiled
    // statement can be handed out again.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    // Only builds statement templates and binders; nothing touches the database until a DAO method
    // runs.
    public ClockDialDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfClockDialData = new EntityInsertionAdapter<ClockDialData>(__db) {
            @Override
            public String createQuery() {
                // The placeholder order fixes the bind indexes below: 1 id, 2 originId, 3 number,
                // 4 devicePlan, 5 to 7 the three strings, 8 to 11 the four dimensions, 12
                // editable. A new column must be added both here and in bind, at matching
                // positions.
                return "INSERT OR REPLACE INTO `clockDialTable` (`id`,`originId`,`number`,`devicePlan`,`name`,`appDisplayImage`,`upgradeFile`,`backgroundWidth`,`backgroundHeight`,`thumbnailWidth`,`thumbnailHeight`,`editable`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ClockDialData value) {
                // Nullable columns bind SQL NULL when the value is absent, so a null read back
                // through getAll stays null instead of becoming a number.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getOriginId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getOriginId());
                }
                // Primitive int fields are bound directly and can never be NULL.
                stmt.bindLong(3, value.getNumber());
                stmt.bindLong(4, value.getDevicePlan());
                if (value.getName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getName());
                }
                if (value.getAppDisplayImage() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getAppDisplayImage());
                }
                if (value.getUpgradeFile() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getUpgradeFile());
                }
                stmt.bindLong(8, value.getBackgroundWidth());
                stmt.bindLong(9, value.getBackgroundHeight());
                stmt.bindLong(10, value.getThumbnailWidth());
                stmt.bindLong(11, value.getThumbnailHeight());
                // SQLite has no boolean type, so editable is stored as 1 for true and 0 for false.
                // The readers turn any non-zero value back into true.
                final int _tmp = value.getEditable() ? 1 : 0;
                stmt.bindLong(12, _tmp);
            }
        };
        this.__deletionAdapterOfClockDialData = new EntityDeletionOrUpdateAdapter<ClockDialData>(__db) {
            @Override
            public String createQuery() {
                // Only the id is bound. An object with a null id binds NULL, and since id = NULL
                // is never true in SQL, such an object deletes nothing.
                return "DELETE FROM `clockDialTable` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ClockDialData value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfClockDialData = new EntityDeletionOrUpdateAdapter<ClockDialData>(__db) {
            @Override
            public String createQuery() {
                // Indexes 1 to 12 follow the same order as the insert, and index 13 is the id in
                // the WHERE clause, so the object's id both selects the row and is written back
                // unchanged. OR ABORT makes a constraint failure throw.
                return "UPDATE OR ABORT `clockDialTable` SET `id` = ?,`originId` = ?,`number` = ?,`devicePlan` = ?,`name` = ?,`appDisplayImage` = ?,`upgradeFile` = ?,`backgroundWidth` = ?,`backgroundHeight` = ?,`thumbnailWidth` = ?,`thumbnailHeight` = ?,`editable` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ClockDialData value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getOriginId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getOriginId());
                }
                stmt.bindLong(3, value.getNumber());
                stmt.bindLong(4, value.getDevicePlan());
                if (value.getName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getName());
                }
                if (value.getAppDisplayImage() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getAppDisplayImage());
                }
                if (value.getUpgradeFile() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getUpgradeFile());
                }
                stmt.bindLong(8, value.getBackgroundWidth());
                stmt.bindLong(9, value.getBackgroundHeight());
                stmt.bindLong(10, value.getThumbnailWidth());
                stmt.bindLong(11, value.getThumbnailHeight());
                final int _tmp = value.getEditable() ? 1 : 0;
                stmt.bindLong(12, _tmp);
                // Index 13 repeats the id for the WHERE clause. A null id matches no row, so that
                // object's update changes nothing.
                if (value.getId() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getId());
                }
            }
        };
        // The statement has no parameters, so one compiled copy is shared across calls instead of
        // being rebuilt each time.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM clockDialTable";
                return _query;
            }
        };
    }

    // Writes all given objects in one transaction. If any insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls back the whole batch.
    @Override
    public void insert(ClockDialData... users) {
        // Throws if called inside a suspending transaction, where this blocking work is not
        // allowed.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfClockDialData.insert(users);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Deletes each object's row by id in one transaction. An object whose id has no row is passed
    // over without error.
    @Override
    public void delete(ClockDialData... users) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfClockDialData.handleMultiple(users);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Updates each object's row by id in one transaction. An object with no matching row changes
    // nothing, while a constraint violation throws and undoes the earlier updates of the batch.
    @Override
    public void update(ClockDialData... users) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfClockDialData.handleMultiple(users);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back to the pool even when the delete throws.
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

    // Reads every row into a new list. An empty table yields an empty list, never null.
    @Override
    public List<ClockDialData> getAll() {
        final String _sql = "SELECT * FROM clockDialTable";
        // The query takes zero bind arguments. The pooled query object is released in finally once
        // the cursor is done.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The cursor is read in place with no cancellation signal, so it must be closed in finally
        // to free its window.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before the loop, so the mapping does not
            // depend on the column order of SELECT *. A missing column throws here, before any row
            // is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "originId");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            final int _cursorIndexOfDevicePlan = CursorUtil.getColumnIndexOrThrow(_cursor, "devicePlan");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAppDisplayImage = CursorUtil.getColumnIndexOrThrow(_cursor, "appDisplayImage");
            final int _cursorIndexOfUpgradeFile = CursorUtil.getColumnIndexOrThrow(_cursor, "upgradeFile");
            final int _cursorIndexOfBackgroundWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundWidth");
            final int _cursorIndexOfBackgroundHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundHeight");
            final int _cursorIndexOfThumbnailWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailWidth");
            final int _cursorIndexOfThumbnailHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailHeight");
            final int _cursorIndexOfEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "editable");
            // The row count sizes the list up front so it does not regrow while filling.
            final List<ClockDialData> _result = new ArrayList<ClockDialData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ClockDialData _item;
                final Long _tmpId;
                // isNull is checked first so that a NULL column becomes a null Long rather than a
                // number.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                final Long _tmpOriginId;
                if (_cursor.isNull(_cursorIndexOfOriginId)) {
                    _tmpOriginId = null;
                } else {
                    _tmpOriginId = _cursor.getLong(_cursorIndexOfOriginId);
                }
                final int _tmpNumber;
                // number, devicePlan and the four dimension columns map to primitive ints with no
                // null check.
                _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
                final int _tmpDevicePlan;
                _tmpDevicePlan = _cursor.getInt(_cursorIndexOfDevicePlan);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpAppDisplayImage;
                if (_cursor.isNull(_cursorIndexOfAppDisplayImage)) {
                    _tmpAppDisplayImage = null;
                } else {
                    _tmpAppDisplayImage = _cursor.getString(_cursorIndexOfAppDisplayImage);
                }
                final String _tmpUpgradeFile;
                if (_cursor.isNull(_cursorIndexOfUpgradeFile)) {
                    _tmpUpgradeFile = null;
                } else {
                    _tmpUpgradeFile = _cursor.getString(_cursorIndexOfUpgradeFile);
                }
                final int _tmpBackgroundWidth;
                _tmpBackgroundWidth = _cursor.getInt(_cursorIndexOfBackgroundWidth);
                final int _tmpBackgroundHeight;
                _tmpBackgroundHeight = _cursor.getInt(_cursorIndexOfBackgroundHeight);
                final int _tmpThumbnailWidth;
                _tmpThumbnailWidth = _cursor.getInt(_cursorIndexOfThumbnailWidth);
                final int _tmpThumbnailHeight;
                _tmpThumbnailHeight = _cursor.getInt(_cursorIndexOfThumbnailHeight);
                final boolean _tmpEditable;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfEditable);
                // Any non-zero stored value reads as true; for example 1 gives true and 0 gives
                // false.
                _tmpEditable = _tmp != 0;
                // The argument order must match the ClockDialData constructor's parameter order.
                // Swapping two int columns here would still compile but would mix up their values.
                _item = new ClockDialData(_tmpId,_tmpOriginId,_tmpNumber,_tmpDevicePlan,_tmpName,_tmpAppDisplayImage,_tmpUpgradeFile,_tmpBackgroundWidth,_tmpBackgroundHeight,_tmpThumbnailWidth,_tmpThumbnailHeight,_tmpEditable);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the statement run even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Same row mapping as getAll, limited to rows whose devicePlan and number both equal the
    // arguments.
    @Override
    public List<ClockDialData> query(int devicePlan, int number) {
        final String _sql = "SELECT * FROM clockDialTable WHERE devicePlan = ? AND number = ?";
        // Two bind slots are reserved. SQLite bind indexes start at 1, so devicePlan goes to slot
        // 1 and number to slot 2, in the order of the ? marks in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, devicePlan);
        _argIndex = 2;
        _statement.bindLong(_argIndex, number);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "originId");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            final int _cursorIndexOfDevicePlan = CursorUtil.getColumnIndexOrThrow(_cursor, "devicePlan");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfAppDisplayImage = CursorUtil.getColumnIndexOrThrow(_cursor, "appDisplayImage");
            final int _cursorIndexOfUpgradeFile = CursorUtil.getColumnIndexOrThrow(_cursor, "upgradeFile");
            final int _cursorIndexOfBackgroundWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundWidth");
            final int _cursorIndexOfBackgroundHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundHeight");
            final int _cursorIndexOfThumbnailWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailWidth");
            final int _cursorIndexOfThumbnailHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailHeight");
            final int _cursorIndexOfEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "editable");
            final List<ClockDialData> _result = new ArrayList<ClockDialData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ClockDialData _item;
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                final Long _tmpOriginId;
                if (_cursor.isNull(_cursorIndexOfOriginId)) {
                    _tmpOriginId = null;
                } else {
                    _tmpOriginId = _cursor.getLong(_cursorIndexOfOriginId);
                }
                final int _tmpNumber;
                _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
                final int _tmpDevicePlan;
                _tmpDevicePlan = _cursor.getInt(_cursorIndexOfDevicePlan);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpAppDisplayImage;
                if (_cursor.isNull(_cursorIndexOfAppDisplayImage)) {
                    _tmpAppDisplayImage = null;
                } else {
                    _tmpAppDisplayImage = _cursor.getString(_cursorIndexOfAppDisplayImage);
                }
                final String _tmpUpgradeFile;
                if (_cursor.isNull(_cursorIndexOfUpgradeFile)) {
                    _tmpUpgradeFile = null;
                } else {
                    _tmpUpgradeFile = _cursor.getString(_cursorIndexOfUpgradeFile);
                }
                final int _tmpBackgroundWidth;
                _tmpBackgroundWidth = _cursor.getInt(_cursorIndexOfBackgroundWidth);
                final int _tmpBackgroundHeight;
                _tmpBackgroundHeight = _cursor.getInt(_cursorIndexOfBackgroundHeight);
                final int _tmpThumbnailWidth;
                _tmpThumbnailWidth = _cursor.getInt(_cursorIndexOfThumbnailWidth);
                final int _tmpThumbnailHeight;
                _tmpThumbnailHeight = _cursor.getInt(_cursorIndexOfThumbnailHeight);
                final boolean _tmpEditable;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfEditable);
                _tmpEditable = _tmp != 0;
                _item = new ClockDialData(_tmpId,_tmpOriginId,_tmpNumber,_tmpDevicePlan,_tmpName,_tmpAppDisplayImage,_tmpUpgradeFile,_tmpBackgroundWidth,_tmpBackgroundHeight,_tmpThumbnailWidth,_tmpThumbnailHeight,_tmpEditable);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // List form of insert. All rows go in under one transaction, each replacing any existing row
    // with the same key, and one failure rolls back the whole list.
    @Override
    public void insertAll(List<ClockDialData> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfClockDialData.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Unlike deleteAll(), this removes only the rows whose ids match the listed objects, not the
    // whole table.
    @Override
    public void deleteAll(List<ClockDialData> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfClockDialData.handleMultiple(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Returns an empty list because every column maps to a primitive, a boxed Long or a String, so
    // no type converter is needed.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
