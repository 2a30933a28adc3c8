/*
 * Reads and writes WeightPlan rows in weightPlanTable through Room. The constructor builds three
 * statement adapters (insert-or-replace, delete by id, update by id) and one shared table-clearing
 * statement, all tied to the given RoomDatabase and reused by every later call. Each write method
 * checks it is not inside a suspending transaction, opens a transaction, runs its statement and
 * marks success before ending it, so a batch commits as a whole or rolls back when any statement
 * throws. getAll runs a one-parameter SELECT on mid and copies each cursor row into a new
 * WeightPlan, then closes the cursor and releases the query.
 */
package com.cylalia.lib_core.bean.dao.room.idao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cylalia.lib_core.bean.dao.WeightPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WeightPlanDao_Impl implements WeightPlanDao {
    // Database that every adapter and statement below is bound to; all transactions in this class
    // are opened and closed on it.
    private final RoomDatabase __db;

    // Writes whole plans; the bind order must follow the column list of its INSERT text,
    // placeholder by placeholder.
    private final EntityInsertionAdapter<WeightPlan> __insertionAdapterOfWeightPlan;

    // Removes plans by matching only their id column.
    private final EntityDeletionOrUpdateAdapter<WeightPlan> __deletionAdapterOfWeightPlan;

    // Rewrites every column of the row whose id equals the plan's id.
    private final EntityDeletionOrUpdateAdapter<WeightPlan> __updateAdapterOfWeightPlan;

    // Reusable compiled statement that clears the table; it must be acquired and released around
    // each use.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public WeightPlanDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR REPLACE means a row that collides on a unique key is removed and the new
        // values written, so inserting a plan with an existing id overwrites it instead of
        // failing.
        this.__insertionAdapterOfWeightPlan = new EntityInsertionAdapter<WeightPlan>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `weightPlanTable` (`id`,`sId`,`mid`,`startTime`,`endTime`,`actualEndTime`,`weight`,`targetWeight`,`finalWeight`,`planTime`,`consumeCal`,`intakeCal`,`recommendedExercise`,`status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement stmt,
                                @NonNull final WeightPlan entity) {
                // id is a nullable Long, so a plan without an id is bound as SQL NULL and the
                // table's own key rules decide what is stored.
                if (entity.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, entity.getId());
                }
                // Placeholders 2 to 14 follow the column list: for example placeholder 7 is
                // weight, bound as a double from the entity's float.
                stmt.bindLong(2, entity.getSId());
                stmt.bindLong(3, entity.getMid());
                stmt.bindLong(4, entity.getStartTime());
                stmt.bindLong(5, entity.getEndTime());
                stmt.bindLong(6, entity.getActualEndTime());
                stmt.bindDouble(7, entity.getWeight());
                stmt.bindDouble(8, entity.getTargetWeight());
                stmt.bindDouble(9, entity.getFinalWeight());
                stmt.bindLong(10, entity.getPlanTime());
                stmt.bindLong(11, entity.getConsumeCal());
                stmt.bindLong(12, entity.getIntakeCal());
                // recommendedExercise is the only nullable text column, so it needs the same null
                // branch as id.
                if (entity.getRecommendedExercise() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, entity.getRecommendedExercise());
                }
                stmt.bindLong(14, entity.getStatus());
            }
        };
        // With a null id the WHERE clause becomes id = NULL, which matches no row in SQL, so such
        // a plan deletes nothing.
        this.__deletionAdapterOfWeightPlan = new EntityDeletionOrUpdateAdapter<WeightPlan>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "DELETE FROM `weightPlanTable` WHERE `id` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement stmt,
                                @NonNull final WeightPlan entity) {
                if (entity.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, entity.getId());
                }
            }
        };
        // UPDATE OR ABORT makes a constraint violation throw; the calling transaction is then not
        // marked successful and is rolled back.
        this.__updateAdapterOfWeightPlan = new EntityDeletionOrUpdateAdapter<WeightPlan>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "UPDATE OR ABORT `weightPlanTable` SET `id` = ?,`sId` = ?,`mid` = ?,`startTime` = ?,`endTime` = ?,`actualEndTime` = ?,`weight` = ?,`targetWeight` = ?,`finalWeight` = ?,`planTime` = ?,`consumeCal` = ?,`intakeCal` = ?,`recommendedExercise` = ?,`status` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement stmt,
                                @NonNull final WeightPlan entity) {
                if (entity.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, entity.getId());
                }
                stmt.bindLong(2, entity.getSId());
                stmt.bindLong(3, entity.getMid());
                stmt.bindLong(4, entity.getStartTime());
                stmt.bindLong(5, entity.getEndTime());
                stmt.bindLong(6, entity.getActualEndTime());
                stmt.bindDouble(7, entity.getWeight());
                stmt.bindDouble(8, entity.getTargetWeight());
                stmt.bindDouble(9, entity.getFinalWeight());
                stmt.bindLong(10, entity.getPlanTime());
                stmt.bindLong(11, entity.getConsumeCal());
                stmt.bindLong(12, entity.getIntakeCal());
                if (entity.getRecommendedExercise() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, entity.getRecommendedExercise());
                }
                stmt.bindLong(14, entity.getStatus());
                // Placeholder 15 is the WHERE id value, bound again after the SET values; a null
                // id here matches no row, so nothing is updated.
                if (entity.getId() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, entity.getId());
                }
            }
        };
        // The SQL has no placeholders, so the same compiled statement can run as is each time it
        // is acquired.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "DELETE FROM weightPlanTable";
                return _query;
            }
        };
    }

    @Override
    public void insert(final WeightPlan... plans) {
        // Room's check that this blocking call is not made from inside a suspending transaction;
        // it throws before any SQL runs.
        __db.assertNotSuspendingTransaction();
        // One transaction for the whole varargs batch: if any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row of the call.
        __db.beginTransaction();
        try {
            __insertionAdapterOfWeightPlan.insert(plans);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(final List<WeightPlan> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfWeightPlan.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final WeightPlan... obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the delete once per plan inside this single transaction; plans whose id matches
            // no row simply change nothing.
            __deletionAdapterOfWeightPlan.handleMultiple(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Despite its name this overload deletes only the listed plans by id; the no-argument
    // deleteAll below clears the table.
    @Override
    public void deleteAll(final List<WeightPlan> obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfWeightPlan.handleMultiple(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final WeightPlan... obj) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each plan is updated by its own id, all within one transaction.
            __updateAdapterOfWeightPlan.handleMultiple(obj);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in the finally block after
        // it ends, so it returns for reuse even when the delete throws.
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
    public List<WeightPlan> getAll(final int mid) {
        final String _sql = "SELECT * FROM weightPlanTable  WHERE mid = ?";
        // Pooled query sized for one argument; it must be released after the cursor is done, which
        // the finally block below does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, mid);
        __db.assertNotSuspendingTransaction();
        // Runs the SELECT on the database without a cancellation signal and hands back a cursor
        // over all matching rows.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once before the loop; a missing column throws here
            // rather than per row.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSId = CursorUtil.getColumnIndexOrThrow(_cursor, "sId");
            final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
            final int _cursorIndexOfActualEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "actualEndTime");
            final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
            final int _cursorIndexOfTargetWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "targetWeight");
            final int _cursorIndexOfFinalWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "finalWeight");
            final int _cursorIndexOfPlanTime = CursorUtil.getColumnIndexOrThrow(_cursor, "planTime");
            final int _cursorIndexOfConsumeCal = CursorUtil.getColumnIndexOrThrow(_cursor, "consumeCal");
            final int _cursorIndexOfIntakeCal = CursorUtil.getColumnIndexOrThrow(_cursor, "intakeCal");
            final int _cursorIndexOfRecommendedExercise = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendedExercise");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            // The list is presized to the row count; when no row has this mid the loop never runs
            // and an empty list is returned.
            final List<WeightPlan> _result = new ArrayList<WeightPlan>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final WeightPlan _item;
                final Long _tmpId;
                // Only id and recommendedExercise are null-checked because WeightPlan takes them
                // as Long and String; the other columns go into primitives.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                final int _tmpSId;
                _tmpSId = _cursor.getInt(_cursorIndexOfSId);
                final int _tmpMid;
                _tmpMid = _cursor.getInt(_cursorIndexOfMid);
                final long _tmpStartTime;
                _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                final long _tmpEndTime;
                _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
                final long _tmpActualEndTime;
                _tmpActualEndTime = _cursor.getLong(_cursorIndexOfActualEndTime);
                final float _tmpWeight;
                _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
                final float _tmpTargetWeight;
                _tmpTargetWeight = _cursor.getFloat(_cursorIndexOfTargetWeight);
                final float _tmpFinalWeight;
                _tmpFinalWeight = _cursor.getFloat(_cursorIndexOfFinalWeight);
                final int _tmpPlanTime;
                _tmpPlanTime = _cursor.getInt(_cursorIndexOfPlanTime);
                final int _tmpConsumeCal;
                _tmpConsumeCal = _cursor.getInt(_cursorIndexOfConsumeCal);
                final int _tmpIntakeCal;
                _tmpIntakeCal = _cursor.getInt(_cursorIndexOfIntakeCal);
                final String _tmpRecommendedExercise;
                if (_cursor.isNull(_cursorIndexOfRecommendedExercise)) {
                    _tmpRecommendedExercise = null;
                } else {
                    _tmpRecommendedExercise = _cursor.getString(_cursorIndexOfRecommendedExercise);
                }
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                // Arguments must follow the order of WeightPlan's constructor, which matches the
                // table's column order from id to status.
                _item = new WeightPlan(_tmpId,_tmpSId,_tmpMid,_tmpStartTime,_tmpEndTime,_tmpActualEndTime,_tmpWeight,_tmpTargetWeight,_tmpFinalWeight,_tmpPlanTime,_tmpConsumeCal,_tmpIntakeCal,_tmpRecommendedExercise,_tmpStatus);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor before releasing the query keeps the pooled statement from being
            // reused while rows are still being read.
            _cursor.close();
            _statement.release();
        }
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // Every column maps to a primitive, Long or String, so no type converters are needed.
        return Collections.emptyList();
    }
}
