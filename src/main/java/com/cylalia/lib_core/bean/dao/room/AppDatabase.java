/*
 * Defines the app's single Room database: the @Database annotation names the entity classes whose
 * tables it holds, and Room implements every abstract accessor, so callers get a DAO from the
 * shared instance and query through it. getInstance builds that instance once per process and
 * caches it in a static field, so every caller shares one database object. The builder receives
 * MIGRATIONS, an ordered array of Migration objects that each issue raw SQL for one version hop,
 * plus a destructive fallback and permission for main-thread queries. Opening the file runs
 * whichever hops lead from its stored version to 88.
 */
package com.cylalia.lib_core.bean.dao.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import com.cylalia.lib_core.bean.dao.AIData;
import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.AppNotifyRecord;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.bean.dao.ClockDialData;
import com.cylalia.lib_core.bean.dao.ContactData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.GlucoseDetailData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.MedalData;
import com.cylalia.lib_core.bean.dao.MusicData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.SportExtraData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;
import com.cylalia.lib_core.bean.dao.room.idao.AIDao;
import com.cylalia.lib_core.bean.dao.room.idao.AlarmClockDao;
import com.cylalia.lib_core.bean.dao.room.idao.AppConfigDao;
import com.cylalia.lib_core.bean.dao.room.idao.AppNotifyRecordDao;
import com.cylalia.lib_core.bean.dao.room.idao.BloodDao;
import com.cylalia.lib_core.bean.dao.room.idao.BloodDetailDao;
import com.cylalia.lib_core.bean.dao.room.idao.ClockDialDao;
import com.cylalia.lib_core.bean.dao.room.idao.ContactDao;
import com.cylalia.lib_core.bean.dao.room.idao.DeviceAdapterDao;
import com.cylalia.lib_core.bean.dao.room.idao.EcgReportDao;
import com.cylalia.lib_core.bean.dao.room.idao.GlucoseDao;
import com.cylalia.lib_core.bean.dao.room.idao.GlucoseDetailDao;
import com.cylalia.lib_core.bean.dao.room.idao.HeartDao;
import com.cylalia.lib_core.bean.dao.room.idao.HeartDetailDao;
import com.cylalia.lib_core.bean.dao.room.idao.MedalDao;
import com.cylalia.lib_core.bean.dao.room.idao.MusicDao;
import com.cylalia.lib_core.bean.dao.room.idao.OxygenDao;
import com.cylalia.lib_core.bean.dao.room.idao.OxygenDetailDao;
import com.cylalia.lib_core.bean.dao.room.idao.QRCodeDao;
import com.cylalia.lib_core.bean.dao.room.idao.SleepDao;
import com.cylalia.lib_core.bean.dao.room.idao.SleepDetailDao;
import com.cylalia.lib_core.bean.dao.room.idao.SportDetailDao;
import com.cylalia.lib_core.bean.dao.room.idao.SportExtraDao;
import com.cylalia.lib_core.bean.dao.room.idao.StepDao;
import com.cylalia.lib_core.bean.dao.room.idao.StepDetailDao;
import com.cylalia.lib_core.bean.dao.room.idao.TemperatureDao;
import com.cylalia.lib_core.bean.dao.room.idao.TemperatureDetailDao;
import com.cylalia.lib_core.bean.dao.room.idao.WatchFaceDao;
import com.cylalia.lib_core.bean.dao.room.idao.WeightDao;
import com.cylalia.lib_core.bean.dao.room.idao.WeightPlanDao;

/**
 * The version must equal the last "to" of the migration steps. Room chains the steps, so a file at
 * version 50 runs every step up to 88 in order. The steps 33-34, 46-47, 47-48 and 49-50 are not
 * kept, so a file below 50 has no path, and the builder's destructive fallback drops and
 * recreates all tables. A new entity or column needs a version bump and a new step.
 */
@Database(version = 88, entities = {AlarmClockData.class, AppConfigData.class, BloodData.class
        , BloodDetailData.class, ClockDialData.class, ContactData.class, DeviceAdapterData.class
        , EcgReportData.class, HeartData.class, HeartDetailData.class
        , OxygenData.class, OxygenDetailData.class, QRCodeData.class,
        SleepData.class, SleepDetailData.class,
        SportDetailData.class
        , SportExtraData.class
        , StepData.class, StepDetailData.class, TemperatureData.class
        , TemperatureDetailData.class, WatchFaceData.class, MusicData.class, Weight.class,
        WeightPlan.class, MedalData.class, GlucoseData.class, GlucoseDetailData.class,
        AppNotifyRecord.class, AIData.class
})
public abstract class AppDatabase extends RoomDatabase {

    // Null until the first getInstance call, which is the only place it is written. Because that
    // method is synchronized, two threads cannot each build a database. Nothing in this class
    // clears the field, so the first instance serves the whole process.
    private static AppDatabase databaseInstance;

    // The steps Room generated from its exported schemas (AppDatabase_AutoMigration_*_Impl). The
    // schemas themselves are not kept, so the steps are registered here rather than through
    // @Database(autoMigrations).
    static final Migration[] MIGRATIONS = {
            new AppDatabase_AutoMigration_30_31_Impl(),
            new AppDatabase_AutoMigration_31_32_Impl(),
            new AppDatabase_AutoMigration_32_33_Impl(),
            new AppDatabase_AutoMigration_34_35_Impl(),
            new AppDatabase_AutoMigration_35_36_Impl(),
            new AppDatabase_AutoMigration_36_37_Impl(),
            new AppDatabase_AutoMigration_37_38_Impl(),
            new AppDatabase_AutoMigration_38_39_Impl(),
            new AppDatabase_AutoMigration_39_40_Impl(),
            new AppDatabase_AutoMigration_40_41_Impl(),
            new AppDatabase_AutoMigration_41_42_Impl(),
            new AppDatabase_AutoMigration_42_43_Impl(),
            new AppDatabase_AutoMigration_43_44_Impl(),
            new AppDatabase_AutoMigration_44_45_Impl(),
            new AppDatabase_AutoMigration_45_46_Impl(),
            new AppDatabase_AutoMigration_48_49_Impl(),
            new AppDatabase_AutoMigration_50_51_Impl(),
            new AppDatabase_AutoMigration_51_52_Impl(),
            new AppDatabase_AutoMigration_52_53_Impl(),
            new AppDatabase_AutoMigration_53_54_Impl(),
            new AppDatabase_AutoMigration_54_55_Impl(),
            new AppDatabase_AutoMigration_55_56_Impl(),
            new AppDatabase_AutoMigration_56_57_Impl(),
            new AppDatabase_AutoMigration_57_58_Impl(),
            new AppDatabase_AutoMigration_58_59_Impl(),
            new AppDatabase_AutoMigration_59_60_Impl(),
            new AppDatabase_AutoMigration_60_61_Impl(),
            new AppDatabase_AutoMigration_61_62_Impl(),
            new AppDatabase_AutoMigration_62_63_Impl(),
            new AppDatabase_AutoMigration_63_64_Impl(),
            new AppDatabase_AutoMigration_64_65_Impl(),
            new AppDatabase_AutoMigration_65_66_Impl(),
            new AppDatabase_AutoMigration_66_67_Impl(),
            new AppDatabase_AutoMigration_67_68_Impl(),
            new AppDatabase_AutoMigration_68_69_Impl(),
            new AppDatabase_AutoMigration_69_70_Impl(),
            new AppDatabase_AutoMigration_70_71_Impl(),
            new AppDatabase_AutoMigration_71_72_Impl(),
            new AppDatabase_AutoMigration_72_73_Impl(),
            new AppDatabase_AutoMigration_73_74_Impl(),
            new AppDatabase_AutoMigration_74_75_Impl(),
            new AppDatabase_AutoMigration_75_76_Impl(),
            new AppDatabase_AutoMigration_76_77_Impl(),
            new AppDatabase_AutoMigration_77_78_Impl(),
            new AppDatabase_AutoMigration_78_79_Impl(),
            new AppDatabase_AutoMigration_79_80_Impl(),
            new AppDatabase_AutoMigration_80_81_Impl(),
            new AppDatabase_AutoMigration_81_82_Impl(),
            new AppDatabase_AutoMigration_82_83_Impl(),
            new AppDatabase_AutoMigration_83_84_Impl(),
            new AppDatabase_AutoMigration_84_85_Impl(),
            new AppDatabase_AutoMigration_85_86_Impl(),
            new AppDatabase_AutoMigration_86_87_Impl(),
            new AppDatabase_AutoMigration_87_88_Impl()
    };

    // File name handed to the builder on the first getInstance call. The field is public and not
    // final, so only a change made before that call takes effect; later changes leave the cached
    // instance on its original file. A new name makes Room create a fresh file at version 88 with
    // empty tables.
    public static String DATABASE_NAME = "WearPro.db";


    // Room supplies the implementation of this and each abstract accessor below, and every one
    // returns a DAO bound to this database. The builder allows main-thread queries, so DAO calls
    // run on whatever thread calls them, the main thread included, without Room throwing.
    public abstract AlarmClockDao alarmClockDao();

    public abstract AppConfigDao appConfigDao();

    public abstract ContactDao contactDao();

    public abstract QRCodeDao qRCodeDao();

    public abstract ClockDialDao clockDialDao();


    public abstract EcgReportDao ecgReportDao();

    public abstract DeviceAdapterDao deviceAdapterDao();


    public abstract StepDao stepDao();

    public abstract StepDetailDao stepDetailDao();

    public abstract SportDetailDao sportDetailDao();


    public abstract HeartDao heartDao();

    public abstract HeartDetailDao heartDetailDao();


    public abstract OxygenDao oxygenDao();

    public abstract OxygenDetailDao oxygenDetailDao();


    public abstract BloodDao bloodDao();

    public abstract BloodDetailDao bloodDetailDao();


    public abstract SleepDao sleepDao();

    public abstract SleepDetailDao sleepDetailDao();


    public abstract TemperatureDao temperatureDao();

    public abstract TemperatureDetailDao temperatureDetailDao();

    public abstract WatchFaceDao watchFaceDao();


    public abstract MusicDao musicDao();


    public abstract WeightDao weightDao();

    public abstract WeightPlanDao weightPlanDao();

    public abstract SportExtraDao sportExtraDao();


    public abstract GlucoseDao glucoseDao();

    public abstract GlucoseDetailDao glucoseDetailDao();


    public abstract AppNotifyRecordDao appNotifyRecordDao();



    public abstract AIDao aiDao();


    public abstract MedalDao medalDao();




    // Returns the shared database and builds it on the first call. The class-level lock makes
    // concurrent first calls wait, so all of them receive the same object; later calls take the
    // lock only to read the field. The builder keeps only the application context, so passing an
    // Activity does not tie the database to that Activity's lifetime. A null context throws on the
    // first call but is ignored once the instance exists.
    public static synchronized AppDatabase getInstance(Context context) {
        // Read under the class lock, so the builder below runs at most once per process.
        if (databaseInstance == null) {
            // With both migrations and the destructive fallback set, Room follows MIGRATIONS
            // whenever they link the stored version to 88, and drops and recreates the tables only
            // when they do not. The file is opened on first use, not by build(), so the steps or
            // the wipe run on the first DAO call. For example, a file at version 60 runs the 60-61
            // step through the 87-88 step, 28 hops in ascending order, on that call.
            databaseInstance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DATABASE_NAME).addMigrations(MIGRATIONS).fallbackToDestructiveMigration().allowMainThreadQueries().build();
        }
        return databaseInstance;
    }
}
