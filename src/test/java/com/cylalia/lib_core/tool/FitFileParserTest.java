package com.cylalia.lib_core.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garmin.fit.DateTime;
import com.garmin.fit.FileEncoder;
import com.garmin.fit.FileIdMesg;
import com.garmin.fit.LapMesg;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.SessionMesg;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A workout FIT file read back into records, laps, session and the totals the sport screens show. */
public class FitFileParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static RecordMesg record(long second, Float distance, Float speed, Short heartRate) {
        RecordMesg record = new RecordMesg();
        record.setTimestamp(new DateTime(new Date(second * 1000)));
        record.setDistance(distance);
        record.setSpeed(speed);
        record.setHeartRate(heartRate);
        return record;
    }

    private static FitFileParser.FitFileData parse(File file) throws InterruptedException {
        FitFileParser.FitFileData[] result = new FitFileParser.FitFileData[1];
        String[] error = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        FitFileParser.parseAsync(file, new FitFileParser.FitParseCallback() {
            @Override
            public void onParsed(FitFileParser.FitFileData data) {
                result[0] = data;
                done.countDown();
            }

            @Override
            public void onError(String message) {
                error[0] = message;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        if (error[0] != null) {
            throw new AssertionError(error[0]);
        }
        return result[0];
    }

    @Test
    public void workoutFileIsReadIntoRecordsAndTotals() throws Exception {
        File file = folder.newFile("workout.fit");
        FileEncoder encoder = new FileEncoder(file);
        FileIdMesg fileId = new FileIdMesg();
        fileId.setType(com.garmin.fit.File.ACTIVITY);
        fileId.setManufacturer(255);
        encoder.write(fileId);
        encoder.write(record(1_700_000_000L, 0f, 2f, (short) 150));
        encoder.write(record(1_700_000_060L, 120f, 4f, (short) 151));
        encoder.write(record(1_700_000_120L, null, null, null));
        LapMesg lap = new LapMesg();
        lap.setTotalDistance(120f);
        encoder.write(lap);
        SessionMesg session = new SessionMesg();
        session.setTotalTimerTime(120f);
        session.setTotalCalories(30);
        encoder.write(session);
        encoder.close();

        FitFileParser.FitFileData data = parse(file);
        assertEquals(3, data.records.size());
        assertEquals(1, data.laps.size());
        assertNotNull(data.session);
        // the distance is the last reading; averages count the records that carry a value
        assertEquals(120.0, data.totalDistance, 0.001);
        assertEquals(3.0, data.avgSpeed, 0.001);
        assertEquals(4.0, data.maxSpeed, 0.001);
        assertEquals(150, data.avgHeartRate);
        assertEquals(151, data.maxHeartRate);
        assertEquals(120f, data.totalTime, 0.001f);
        assertEquals(30.0, data.totalCalories, 0.001);
    }

    @Test
    public void sessionTotalsAreTakenWithoutRecords() throws Exception {
        File file = folder.newFile("indoor.fit");
        FileEncoder encoder = new FileEncoder(file);
        FileIdMesg fileId = new FileIdMesg();
        fileId.setType(com.garmin.fit.File.ACTIVITY);
        encoder.write(fileId);
        SessionMesg session = new SessionMesg();
        session.setTotalTimerTime(600f);
        session.setTotalCalories(80);
        encoder.write(session);
        encoder.close();

        FitFileParser.FitFileData data = parse(file);
        assertEquals(0, data.records.size());
        assertEquals(600f, data.totalTime, 0.001f);
        assertEquals(80.0, data.totalCalories, 0.001);
        assertEquals(0.0, data.avgSpeed, 0.001);
    }

    @Test
    public void damagedFileIsReportedAsAnError() throws Exception {
        File file = folder.newFile("damaged.fit");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{14, 16, 0, 0, 1, 0, 0, 0, '.', 'F', 'I', 'T', 0, 0, 9, 9});
        }
        String[] error = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        FitFileParser.parseAsync(file, new FitFileParser.FitParseCallback() {
            @Override
            public void onParsed(FitFileParser.FitFileData data) {
                done.countDown();
            }

            @Override
            public void onError(String message) {
                error[0] = message;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("FIT file integrity check failed", error[0]);
    }
}
