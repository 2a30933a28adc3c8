/*
 * Reads a FIT activity file on a background thread and reports the result through a callback.
 * parseFile first checks the file's integrity with a Decode. It then opens the file again and runs
 * it through a MesgBroadcaster, where one listener fills a single FitFileData. Record, lap and
 * event messages are appended in arrival order, while session, file-id and activity messages each
 * overwrite one slot, so the last one wins. After decoding, aggregateStats derives the summary
 * fields before onParsed is called, and exceptions are passed to onError.
 */
package com.cylalia.lib_core.tool;

import com.cylalia.lib_core.bean.fit.LapMessage;
import com.cylalia.lib_core.bean.fit.RecordMessage;
import com.cylalia.lib_core.bean.fit.SessionMessage;

import com.garmin.fit.Decode;
import com.garmin.fit.ActivityMesg;
import com.garmin.fit.ActivityMesgListener;
import com.garmin.fit.LapMesg;
import com.garmin.fit.FileIdMesg;
import com.garmin.fit.FileIdMesgListener;
import com.garmin.fit.RecordMesgListener;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.SessionMesgListener;
import com.garmin.fit.EventMesg;
import com.garmin.fit.MesgBroadcaster;
import com.garmin.fit.EventMesgListener;
import com.garmin.fit.SessionMesg;
import com.garmin.fit.LapMesgListener;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class FitFileParser {

    /**
     * One instance implements all six listener interfaces, so it can be registered for every
     * message type parseFile wants. It holds the same FitFileData reference that parseFile later
     * aggregates and returns.
     */
    private static class FitMessageListener implements
            RecordMesgListener,
            SessionMesgListener,
            FileIdMesgListener,
            LapMesgListener,
            ActivityMesgListener,
            EventMesgListener {
        private FitFileData data;
        public FitMessageListener(FitFileData data) {
            this.data = data;
        }
        @Override
        public void onMesg(RecordMesg recordData) {
            // Each RecordMesg is wrapped and appended, so records keep file order; aggregateStats
            // relies on that order when it takes the last distance as the total.
            data.records.add(new RecordMessage(recordData));
        }
        @Override
        public void onMesg(SessionMesg sessionData) {
            // A later session message replaces an earlier one, so only the last session feeds the
            // session totals in aggregateStats.
            data.session = new SessionMessage(sessionData);
        }
        @Override
        public void onMesg(FileIdMesg deviceInfoData) {
            // The FileIdMesg is kept unwrapped in the field named deviceInfo.
            data.deviceInfo = deviceInfoData;
        }
        @Override
        public void onMesg(LapMesg lapData) {
            data.laps.add(new LapMessage(lapData));
        }
        @Override
        public void onMesg(ActivityMesg fileIdData) {
            // The ActivityMesg is kept unwrapped in the field named fileId, and a later one
            // overwrites it.
            data.fileId = fileIdData;
        }
        @Override
        public void onMesg(EventMesg eventData) {
            data.events.add(eventData);
        }
    }

    /**
     * Mutable result holder whose lists start empty rather than null, so consumers can iterate
     * them when the file had no such messages. session, deviceInfo and fileId stay null when
     * absent. The numeric fields stay 0 until aggregateStats fills them, and the boxed totalTime
     * stays null if the session has no timer time.
     */
    public static class FitFileData {
        public List<RecordMessage> records = new ArrayList<>();
        public SessionMessage session;
        public List<LapMessage> laps = new ArrayList<>();
        public FileIdMesg deviceInfo;
        public ActivityMesg fileId;
        public List<EventMesg> events = new ArrayList<>();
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
     * Distance is the last non-null reading, not a sum. Averages divide by the records that carry a
     * value: speeds 2, 4, null give 3.0. Heart rate uses integer division: 150, 151 give 150.
     */
    private static void aggregateStats(FitFileData data) {
        // With no records, the record totals stay 0; the session totals are still taken.
        double distance = 0, speedTotal = 0, maxSpd = 0;
        int hrTotal = 0, maxHr = 0;
        int speedCount = 0, hrCount = 0;
        for (RecordMessage rec : data.records) {
            if (rec.getDistance() != null) {
                distance = rec.getDistance();
            }
            if (rec.getSpeed() != null) {
                speedTotal += rec.getSpeed();
                speedCount++;
                // The maximum starts at 0, so with no speed values maxSpeed is 0 and a negative
                // reading never becomes the maximum.
                if (rec.getSpeed() > maxSpd) maxSpd = rec.getSpeed();
            }
            if (rec.getHeartRate() != null) {
                hrTotal += rec.getHeartRate();
                hrCount++;
                if (rec.getHeartRate() > maxHr) maxHr = rec.getHeartRate();
            }
        }
        data.totalDistance = distance;
        // The count guard avoids 0.0/0, which for doubles would give NaN rather than 0.
        data.avgSpeed = speedCount > 0 ? speedTotal / speedCount : 0;
        data.maxSpeed = maxSpd;
        data.avgHeartRate = hrCount > 0 ? hrTotal / hrCount : 0;
        data.maxHeartRate = maxHr;
        // Session totals are copied only when present, so a missing session or field keeps the
        // defaults: 0 for the doubles, null for totalTime.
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
     * Starts a new thread for every call and returns at once; both callbacks run on that worker
     * thread, so callers that touch UI need to switch threads themselves.
     */
    public static void parseAsync(File fitFile, final FitParseCallback callback) {
        new Thread(() -> parseFile(fitFile, callback)).start();
    }

    private static void parseFile(File fitFile, FitParseCallback callback) {
        try {
            Decode checker = new Decode();
            // Messages are dispatched while run executes, so every listener has to be registered
            // before the run call below.
            MesgBroadcaster tagDispatcher = new MesgBroadcaster(checker);

            // 创建数据容器并注册监听
            FitFileData fitData = new FitFileData();
            FitMessageListener listener = new FitMessageListener(fitData);

            // 将监听器添加到分发器
            tagDispatcher.addListener((RecordMesgListener) listener);
            // The casts choose the addListener overload; because the listener implements all six
            // interfaces, an uncast call would be ambiguous and not compile.
            tagDispatcher.addListener((SessionMesgListener) listener);
            tagDispatcher.addListener((FileIdMesgListener) listener);
            tagDispatcher.addListener((LapMesgListener) listener);
            tagDispatcher.addListener((ActivityMesgListener) listener);
            tagDispatcher.addListener((EventMesgListener) listener);

            // 校验文件完整性
            FileInputStream checkStream = new FileInputStream(fitFile);
            // The integrity check reads through a stream of its own, which is why the file is
            // opened a second time for decoding.
            boolean isValid = checker.checkFileIntegrity(checkStream);
            if (!isValid) {
                checkStream.close();
                callback.onError("FIT file integrity check failed");
                return;
            }
            checkStream.close();

            // 解析文件
            FileInputStream fileStream = new FileInputStream(fitFile);
            // run decodes the stream and dispatches each message to the listener, so fitData is
            // only complete after it returns.
            tagDispatcher.run(fileStream);
            fileStream.close();

            // 补充会话统计信息（汇总数据）
            aggregateStats(fitData);

            callback.onParsed(fitData);

        } catch (Exception e) {
            e.printStackTrace();
            // getMessage() can return null, so onError may receive a null string.
            callback.onError(e.getMessage());
        }
    }
}
