package com.cylalia.lib_core.bean.dao.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The Room database the history screens read: day rows with their details, and old files. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final long DAY1 = 1_700_006_400_000L;
    private static final int UID = 7;
    private static final Pattern ADD_COLUMN = Pattern.compile("ALTER TABLE `(\\w+)` ADD COLUMN `(\\w+)`");

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<AppDatabase> opened = new ArrayList<>();

    @After
    public void close() {
        for (AppDatabase db : opened) {
            db.close();
        }
    }

    /** Builds the database the way AppDatabase.getInstance does, on its own file. */
    private AppDatabase open(String name) {
        AppDatabase db = Room.databaseBuilder(context, AppDatabase.class, name).addMigrations(AppDatabase.MIGRATIONS)
                .fallbackToDestructiveMigration().allowMainThreadQueries().build();
        opened.add(db);
        return db;
    }

    @Test
    public void dayRowsComeBackByRangeWithTheirHourlyDetails() {
        AppDatabase db = open("history.db");
        db.stepDao().insert(new StepData(null, DAY1, "2023-11-15", UID, "AA", 4000, 160, 2.8, DAY1, 1, false));
        db.stepDao().insert(new StepData(null, DAY1 + DAY, "2023-11-16", UID, "AA", 6500, 260, 4.5, DAY1 + DAY, 1, false));
        db.stepDao().insert(new StepData(null, DAY1 + 2 * DAY, "2023-11-17", UID, "AA", 0, 0, 0, DAY1 + 2 * DAY, 1, false));
        db.stepDao().insert(new StepData(null, DAY1 + DAY, "2023-11-16", UID + 1, "BB", 9000, 300, 6, DAY1 + DAY, 1, false));
        db.stepDetailDao().insertAll(Arrays.asList(
                new StepDetailData(null, DAY1 + DAY, DAY1 + DAY + 8 * 3600_000L, "2023-11-16 08:00", "AA", 8, 2500, 100, 1.7, false),
                new StepDetailData(null, DAY1 + DAY, DAY1 + DAY + 9 * 3600_000L, "2023-11-16 09:00", "AA", 9, 4000, 160, 2.8, false),
                new StepDetailData(null, DAY1, DAY1 + 7 * 3600_000L, "2023-11-15 07:00", "AA", 7, 4000, 160, 2.8, false)));

        // The week chart: this user's days in the range that have steps, both ends included.
        List<StepData> days = db.stepDao().query(DAY1, DAY1 + 2 * DAY, UID, 0);
        assertEquals(2, days.size());
        for (StepData day : days) {
            assertEquals(UID, day.getMid());
            assertTrue(day.getTotalStep() > 0);
        }

        // The day screen: one day's row, and its hours found through the detail timestamp.
        List<StepData> oneDay = db.stepDao().query(DAY1 + DAY, UID);
        assertEquals(1, oneDay.size());
        List<StepDetailData> hours = db.stepDetailDao().query(oneDay.get(0).getStepDetailTimestamp());
        assertEquals(2, hours.size());
        int sum = 0;
        for (StepDetailData hour : hours) {
            sum += hour.getRealStep();
        }
        assertEquals(oneDay.get(0).getTotalStep(), sum);

        db.heartDao().insert(new HeartData(null, UID, DAY1 + DAY, "AA", DAY1 + DAY, "2023-11-16", 72, 120, 55, 70, false));
        db.heartDetailDao().insertAll(Arrays.asList(
                new HeartDetailData(null, DAY1 + DAY, DAY1 + DAY + 60_000, "2023-11-16 00:01", "AA", 55, 0, false),
                new HeartDetailData(null, DAY1 + DAY, DAY1 + DAY + 120_000, "2023-11-16 00:02", "AA", 120, 0, false)));
        List<HeartData> hearts = db.heartDao().query(DAY1 + DAY, UID);
        assertEquals(1, hearts.size());
        assertEquals(2, db.heartDetailDao().query(hearts.get(0).getDetailTimestamp()).size());
    }

    /** The statements a step runs, recorded from the step itself. */
    private static List<String> statementsOf(Migration step) {
        List<String> statements = new ArrayList<>();
        SupportSQLiteDatabase recorder = (SupportSQLiteDatabase) Proxy.newProxyInstance(
                SupportSQLiteDatabase.class.getClassLoader(), new Class<?>[]{SupportSQLiteDatabase.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("execSQL")) {
                        statements.add((String) args[0]);
                    }
                    return null;
                });
        step.migrate(recorder);
        return statements;
    }

    @Test
    public void aVersion72FileIsUpgradedThroughEveryStepKeepingItsRows() {
        AppDatabase current = open("upgrade.db");
        DeviceAdapterData adapter = new DeviceAdapterData();
        adapter.initDeviceAdapterData();
        adapter.setDevicePlan(3);
        adapter.setNumber(12);
        adapter.setUpdateTime("5");
        adapter.setAlarm(true);
        current.deviceAdapterDao().insert(adapter);
        AppConfigData config = new AppConfigData();
        config.setTimestamp(42);
        current.appConfigDao().insert(config);
        SportDetailData run = new SportDetailData();
        run.setMid(UID);
        run.setSportTimes(DAY1);
        run.setSportType(1);
        run.setDistance(5000);
        current.sportDetailDao().insert(run);
        current.close();

        // From 72 on every step only adds columns; taking them back, newest first, leaves the
        // file a version-72 app wrote.
        List<String> undo = new ArrayList<>();
        for (Migration step : AppDatabase.MIGRATIONS) {
            if (step.startVersion < 72) {
                continue;
            }
            for (String statement : statementsOf(step)) {
                Matcher added = ADD_COLUMN.matcher(statement);
                assertTrue(statement, added.lookingAt());
                undo.add(0, "ALTER TABLE `" + added.group(1) + "` DROP COLUMN `" + added.group(2) + "`");
            }
        }
        SQLiteDatabase raw = SQLiteDatabase.openDatabase(context.getDatabasePath("upgrade.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        for (String statement : undo) {
            raw.execSQL(statement);
        }
        raw.setVersion(72);
        raw.close();

        // Room checks every table against the entities after the steps, so a step or an entity
        // out of line fails the open.
        AppDatabase upgraded = open("upgrade.db");
        List<DeviceAdapterData> rows = upgraded.deviceAdapterDao().query(3, 12);
        assertEquals(1, rows.size());
        assertEquals("5", rows.get(0).getUpdateTime());
        assertTrue(rows.get(0).getAlarm());
        assertFalse(rows.get(0).isRealTimeSync());
        List<AppConfigData> configs = upgraded.appConfigDao().getAll();
        assertEquals(1, configs.size());
        assertEquals(42, configs.get(0).getTimestamp());
        assertEquals("", configs.get(0).getGpsManualZh());
        List<SportDetailData> sports = upgraded.sportDetailDao().query(UID);
        assertEquals(1, sports.size());
        assertEquals(5000, sports.get(0).getDistance(), 0);
        assertEquals(0, sports.get(0).getSwolf());
        assertFalse(sports.get(0).isUpLoadStrava());
    }

    @Test
    public void aFileFromBeforeTheKeptStepsIsRecreatedEmpty() {
        AppDatabase current = open("old.db");
        current.stepDao().insert(new StepData(null, DAY1, "2023-11-15", UID, "AA", 4000, 160, 2.8, DAY1, 1, false));
        current.close();

        // Step 49-50 is not kept, so a version-49 file has no path to 88.
        SQLiteDatabase raw = SQLiteDatabase.openDatabase(context.getDatabasePath("old.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        raw.setVersion(49);
        raw.close();

        AppDatabase reopened = open("old.db");
        assertTrue(reopened.stepDao().getAll().isEmpty());
        try (Cursor cursor = reopened.query("PRAGMA user_version", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(88, cursor.getInt(0));
        }
    }
}
