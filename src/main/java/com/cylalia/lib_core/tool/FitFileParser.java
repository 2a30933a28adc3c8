package com.cylalia.lib_core.tool;

import com.cylalia.lib_core.bean.fit.LapMessage;
import com.cylalia.lib_core.bean.fit.RecordMessage;
import com.cylalia.lib_core.bean.fit.SessionMessage;

import app.codec.a0_2;
import app.codec.c_2;
import app.codec.d_2;
import app.codec.i2_2;
import app.codec.j1_2;
import app.codec.j2_2;
import app.codec.k1_2;
import app.codec.n3_2;
import app.codec.o3_2;
import app.codec.p0_2;
import app.codec.p2_2;
import app.codec.q0_2;
import app.codec.x3_2;
import app.codec.y3_2;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a FIT file into FitFileData and reports through a callback on the parsing thread.
 */
public abstract class FitFileParser {

    /**
     * One object implements all six message interfaces and is registered once per interface.
     */
    private static class FitMessageListener implements
            k1_2,
            o3_2,
            j2_2,
            y3_2,
            d_2,
            q0_2 {
        private FitFileData data;
        public FitMessageListener(FitFileData data) {
            this.data = data;
        }
        @Override
        public void a(n3_2 recordData) {
            // Records, laps and events accumulate in order. Session, device info and file id keep
            // only the last message seen.
            data.records.add(new RecordMessage(recordData));
        }
        @Override
        public void b(x3_2 sessionData) {
            data.session = new SessionMessage(sessionData);
        }
        @Override
        public void c(j1_2 deviceInfoData) {
            data.deviceInfo = deviceInfoData;
        }
        @Override
        public void d(i2_2 lapData) {
            data.laps.add(new LapMessage(lapData));
        }
        @Override
        public void e(c_2 fileIdData) {
            data.fileId = fileIdData;
        }
        @Override
        public void f(p0_2 eventData) {
            data.events.add(eventData);
        }
    }

    public static class FitFileData {
        public List<RecordMessage> records = new ArrayList<>();
        public SessionMessage session;
        public List<LapMessage> laps = new ArrayList<>();
        public j1_2 deviceInfo;
        public c_2 fileId;
        public List<p0_2> events = new ArrayList<>();
        public double totalDistance;
        public double avgSpeed;
        public double maxSpeed;
        public int avgHeartRate;
        public int maxHeartRate;
        public double totalCalories;
        public Float totalTime;
        public double totalAscent;
        public double totalDescent;
    }

    /**
     * Distance is the last non-null reading, not a sum. Averages divide by all records, including
     * those without a value: speeds 2, 4, null give 2.0. Heart rate uses integer division: 150,
     * 151 give 150.
     */
    private static void aggregateStats(FitFileData data) {
        // With no records, every total stays at its default, including the session-derived ones
        // (totalTime stays null).
        if (data.records.isEmpty()) return;
        double distance = 0, speedTotal = 0, maxSpd = 0;
        int hrTotal = 0, maxHr = 0;
        int count = data.records.size();
        for (RecordMessage rec : data.records) {
            if (rec.getDistance() != null) {
                distance = rec.getDistance();
            }
            if (rec.getSpeed() != null) {
                speedTotal += rec.getSpeed();
                if (rec.getSpeed() > maxSpd) maxSpd = rec.getSpeed();
            }
            if (rec.getHeartRate() != null) {
                hrTotal += rec.getHeartRate();
                if (rec.getHeartRate() > maxHr) maxHr = rec.getHeartRate();
            }
        }
        data.totalDistance = distance;
        data.avgSpeed = count > 0 ? speedTotal / count : 0;
        data.maxSpeed = maxSpd;
        data.avgHeartRate = count > 0 ? hrTotal / count : 0;
        data.maxHeartRate = maxHr;
        // Session totals overwrite the defaults only when the session carries them.
        if (data.session != null) {
            if (data.session.getTotalTimerTime() != null)
                data.totalTime = data.session.getTotalTimerTime().floatValue();
            if (data.session.getTotalCalories() != null)
                data.totalCalories = data.session.getTotalCalories();
            if (data.session.getTotalAscent() != null)
                data.totalAscent = data.session.getTotalAscent();
            if (data.session.getTotalDescent() != null)
                data.totalDescent = data.session.getTotalDescent();
        }
    }

    public interface FitParseCallback {
        void onParsed(FitFileData data);
        void onError(String error);
    }

    /**
     * Starts a new thread per call; both callbacks run on that thread, not the main thread.
     */
    public static void parseAsync(File fitFile, final FitParseCallback callback) {
        new Thread(() -> parseFile(fitFile, callback)).start();
    }

    private static void parseFile(File fitFile, FitParseCallback callback) {
        try {
            a0_2 checker = new a0_2();
            p2_2 tagDispatcher = new p2_2(checker);

            // 创建数据容器并注册监听
            FitFileData fitData = new FitFileData();
            FitMessageListener listener = new FitMessageListener(fitData);

            // 将监听器添加到分发器
            tagDispatcher.e(listener);
            tagDispatcher.g(listener);
            tagDispatcher.f(listener);
            tagDispatcher.h(listener);
            tagDispatcher.c(listener);
            tagDispatcher.d(listener);

            // 校验文件完整性
            FileInputStream checkStream = new FileInputStream(fitFile);
            boolean isValid = checker.d(checkStream);
            if (!isValid) {
                checkStream.close();
                callback.onError("FIT file integrity check failed");
                return;
            }
            checkStream.close();

            // 解析文件
            FileInputStream fileStream = new FileInputStream(fitFile);
            // The listener fills fitData during this call, so aggregation must come after it.
            tagDispatcher.i(fileStream);
            fileStream.close();

            // 补充会话统计信息（汇总数据）
            aggregateStats(fitData);

            callback.onParsed(fitData);

        } catch (Exception e) {
            e.printStackTrace();
            // The message passed to onError may be null.
            callback.onError(e.getMessage());
        }
    }
}
