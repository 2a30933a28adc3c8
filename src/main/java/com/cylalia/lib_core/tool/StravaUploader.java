/*
 * Converts a stored workout record into a FIT activity file and posts it to the Strava uploads
 * endpoint. uploadToStrava parses the record's comma-separated GPS, per-minute and lap strings,
 * picks FIT sport codes through mapSportType, and assembles messages in a fixed order: timer
 * start, records, laps, timer stop, one session and one activity. The record builders turn
 * per-minute and GPS data into timed RecordMesg entries, and buildLaps produces LapMesg entries.
 * encodeActivity writes a FileId header followed by that list to disk. The file is then sent as a
 * multipart form, and onUploadResponse or onUploadFailure report the outcome to the caller's
 * UploadCallback.
 */
package com.cylalia.lib_core.tool;

import android.os.Environment;

import com.cylalia.lib_core.bean.Pair;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.common.SportMappings;
import com.cylalia.lib_core.common.SportType;
import com.cylalia.lib_core.common.SportTypeHelper;
import com.cylalia.lib_core.http.Api;
import com.cylalia.lib_core.http.ApiRetrofit;

import com.garmin.fit.ActivityMesg;
import com.garmin.fit.DisplayMeasure;
import com.garmin.fit.FileEncoder;
import com.garmin.fit.LapMesg;
import com.garmin.fit.FileIdMesg;
import com.garmin.fit.Fit;
import com.garmin.fit.Sport;
import com.garmin.fit.FitRuntimeException;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.Event;
import com.garmin.fit.Mesg;
import com.garmin.fit.EventMesg;
import com.garmin.fit.SubSport;
import com.garmin.fit.EventType;
import com.garmin.fit.SessionMesg;
import com.garmin.fit.DateTime;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Builds FIT activity files from sport records and uploads them to Strava.
 */
public abstract class StravaUploader {

    /**
     * Shared by every call to uploadToStrava, so the subscription of each upload is kept in this
     * one container across calls.
     */
    private static CompositeDisposable disposables = new CompositeDisposable();


    /**
     * Encodes the given messages into a FIT activity file.
     * Returns the file path, or null if encoding failed.
     */
    public static String encodeActivity(List<Mesg> msgList, String dstPath, DateTime startTime) {

        // Create unique identifier
        com.garmin.fit.File type = com.garmin.fit.File.ACTIVITY;
        // A fresh random serial is drawn on each call, so two encodes of the same workout get
        // different file identities; the int may be negative and is passed widened to long below.
        int serialNumber = (new Random()).nextInt();
        int number = 0;
        int manufacturer = 255;
        String product = "WearPro";

        // Generate FileIdMesg
        FileIdMesg fileIdMesg = new FileIdMesg();
        fileIdMesg.setType(type);
        fileIdMesg.setManufacturer(manufacturer);
        fileIdMesg.setNumber(number);
        fileIdMesg.setProductName(product);
        // The creation time is the workout start passed in, not the moment of encoding.
        fileIdMesg.setTimeCreated(startTime);
        fileIdMesg.setSerialNumber((long) serialNumber);

        FileEncoder fitEncode;
        // Only opening and closing the encoder are guarded; a failure at either returns null,
        // which uploadToStrava takes as no file, and it then skips the upload without invoking its
        // callback.
        try {
            fitEncode = new FileEncoder(new File(dstPath), Fit.ProtocolVersion.V2_0);
        } catch (FitRuntimeException e) {
            System.err.println("Error opening file " + dstPath);
            new StringBuilder().append("Error opening file ").append(dstPath);
            e.printStackTrace();

            return null;
        }

        // Write the header, FileId
        fitEncode.write(fileIdMesg);

        // Write all of the other messages encoded above in order
        for (Mesg msg : msgList) {
            fitEncode.write(msg);
        }

        // Close the encode and make the file output stream
        try {
            // Closing finishes the file, and the path is returned only after this succeeds.
            fitEncode.close();
        } catch (FitRuntimeException e) {
            System.err.println("Error closing encode.");
            e.printStackTrace();

            return null;
        }

        System.out.println("Encoded FIT Activity file " + dstPath);

        return dstPath;
    }

    /**
     * Builds the message list from the record, encodes it with encodeActivity and, if a file
     * results, uploads it asynchronously; callback may be null. getSportTimes and getDuration are
     * seconds, turned into Date milliseconds by multiplying by 1000.
     */
    public static void uploadToStrava(String access_token, SportDetailData sportDetailData, UploadCallback callback) {
        DateTime t_start = new DateTime(new Date(sportDetailData.getSportTimes() * 1000L));
        String gps_coordinates = sportDetailData.getGpsCoordinateArr();
        String gps_distances = sportDetailData.getGpsMinuteArr();
        String gps_laps = sportDetailData.getGpsRoundArr();
        String[] gpss = new String[0];
        String[] distances = new String[0];
        String[] laps = new String[0];
        // Each non-empty string is split on commas into entries whose fields are separated by '|';
        // a null or empty string leaves the matching array empty.
        if (!android.text.TextUtils.isEmpty(gps_coordinates)) {
            gpss = gps_coordinates.split(",");
            // Entries are sorted numerically by their first field, the time offset, so a string
            // stored out of order still yields increasing timestamps; a non-numeric first field
            // makes the comparator throw NumberFormatException.
            Arrays.sort(gpss, new Comparator<String>() {
                public int compare(String s1, String s2) {
                    String[] s1_arr = s1.split("\\|");
                    String[] s2_arr = s2.split("\\|");
                    long offset1 = Long.parseLong(s1_arr[0]);
                    long offset2 = Long.parseLong(s2_arr[0]);
                    return Long.compare(offset1, offset2);
                }
            });
        }
        if (!android.text.TextUtils.isEmpty(gps_distances)) {
            distances = gps_distances.split(",");
            Arrays.sort(distances, new Comparator<String>() {
                public int compare(String s1, String s2) {
                    String[] s1_arr = s1.split("\\|");
                    String[] s2_arr = s2.split("\\|");
                    long offset1 = Long.parseLong(s1_arr[0]);
                    long offset2 = Long.parseLong(s2_arr[0]);
                    return Long.compare(offset1, offset2);
                }
            });
        }
        // Lap entries keep their stored order, since buildLaps lays their durations end to end in
        // that order.
        if (!android.text.TextUtils.isEmpty(gps_laps)) {
            laps = gps_laps.split(",");
        }


        // The numeric type code becomes a SportType and then the FIT sport and sub-sport pair
        // written into the session message.
        SportType sportType = SportType.fromCode(sportDetailData.getSportType());
        Pair<Sport, SubSport> subSportPair = mapSportType(sportType);

        // Configure some basic workout settings
        Sport sport = subSportPair.getFirst();
        SubSport sub_sport = subSportPair.getSecond();

        // Messages to write into the FIT file
        List<Mesg> msgList = new ArrayList<Mesg>();

        // Timer start event
        EventMesg event0 = new EventMesg();
        event0.setTimestamp(t_start);
        event0.setEvent(Event.TIMER);
        event0.setEventType(EventType.START);
        msgList.add(event0);

        int recordNum = 0;
        // The record source depends on what data exists. Per-minute data plus more GPS points than
        // minute entries gives positioned records, per-minute data alone gives timed records
        // without positions, and no per-minute data gives just a start and an end record.
        if (distances.length > 0) {
            // Since distances has at least one entry here, passing this test means at least two
            // GPS points, which buildRecordsByDistance relies on for its last-point lookup.
            if (gpss.length > distances.length) {
                List<double[]> coords = new ArrayList<>();
                for (String gps : gpss) {
                    String[] gps_arr = gps.split("\\|");
                    // Coordinates are stored as integers in millionths of a degree; for example,
                    // 12345678 becomes 12.345678.
                    double lat = Long.parseLong(gps_arr[1]) / 1e6;
                    double lon = Long.parseLong(gps_arr[2]) / 1e6;
                    coords.add(new double[]{lat, lon});
                }
                List<Mesg> records = buildRecordsByDistance(distances, coords, sportDetailData);
                msgList.addAll(records);
                recordNum = records.size();
            } else {
                List<Mesg> records = buildRecordsFromMinutes(distances, sportDetailData);
                msgList.addAll(records);
                recordNum = records.size();
            }
        } else {
            //均速 = 距离/时间
            double avg_speed = (double) sportDetailData.getDistance() / sportDetailData.getDuration();
            // Both synthetic records carry the same average speed and the summary altitude and
            // heart rate; the end record sits at start plus duration with the full distance, so
            // the track spans the whole workout.
            RecordMesg record_start = new RecordMesg();
            record_start.setTimestamp(new DateTime(new Date(sportDetailData.getSportTimes() * 1000L)));
            record_start.setDistance(0f);
            record_start.setSpeed((float) avg_speed);
            record_start.setAltitude((float) sportDetailData.getAltitude());
            record_start.setHeartRate((short) sportDetailData.getHeart());

            RecordMesg record_end = new RecordMesg();
            record_end.setTimestamp(new DateTime(new Date((sportDetailData.getSportTimes() + sportDetailData.getDuration()) * 1000L)));
            record_end.setDistance((float) sportDetailData.getDistance());
            record_end.setSpeed((float) avg_speed);
            record_end.setAltitude((float) sportDetailData.getAltitude());
            record_end.setHeartRate((short) sportDetailData.getHeart());
            msgList.add(record_start);
            msgList.add(record_end);
            // recordNum later fills the session's length counts.
            recordNum = 2;
        }

        int lapNum = 0;
        // Without lap data, one lap covering the whole workout is built from the summary fields,
        // with both its timestamp and start time at the workout start.
        if (laps.length > 0) {
            List<Mesg> laps_records = buildLaps(laps, sportDetailData);
            msgList.addAll(laps_records);
            lapNum = laps_records.size();
        } else {
            LapMesg lap = new LapMesg();
            lap.setMessageIndex(0);
            lap.setTimestamp(t_start);
            lap.setStartTime(t_start);
            lap.setTotalTimerTime((float) sportDetailData.getDuration());
            lap.setTotalElapsedTime((float) sportDetailData.getDuration());
            lap.setTotalDistance((float) sportDetailData.getDistance());
            lap.setAvgHeartRate((short) sportDetailData.getHeart());
            lap.setMaxHeartRate((short) sportDetailData.getMaxHeart());
            lap.setMinHeartRate((short) sportDetailData.getMinHeart());
            lap.setAvgSpeed((float) sportDetailData.getSpeed());
            lap.setMaxSpeed((float) sportDetailData.getMaxSpeed());
            msgList.add(lap);
            lapNum = 1;
        }

        // Timer stop event
        EventMesg event1 = new EventMesg();
        // The stop event is placed at start plus duration, both in seconds, and STOP_ALL closes
        // the timer opened by event0.
        long t_stop_seconds = sportDetailData.getSportTimes() + sportDetailData.getDuration();
        Date t_stop = new Date(t_stop_seconds * 1000);
        event1.setTimestamp(new DateTime(t_stop));
        event1.setEvent(Event.TIMER);
        event1.setEventType(EventType.STOP_ALL);
        msgList.add(event1);

        // Create a session mesg and add it into msgList
        SessionMesg sessionMesg = new SessionMesg();
        // The session reuses the start and duration of the events, points at the laps added above
        // through a first index of 0 and lapNum, and takes the record count as its length counts.
        sessionMesg.setMessageIndex(0);
        sessionMesg.setTimestamp(t_start);
        sessionMesg.setStartTime(t_start);
        sessionMesg.setTotalElapsedTime((float) sportDetailData.getDuration());
        sessionMesg.setTotalTimerTime((float) sportDetailData.getDuration());
        sessionMesg.setTotalDistance((float) sportDetailData.getDistance());
        sessionMesg.setMaxHeartRate((short) sportDetailData.getMaxHeart());
        sessionMesg.setMinHeartRate((short) sportDetailData.getMinHeart());
        sessionMesg.setAvgHeartRate((short) sportDetailData.getHeart());
        sessionMesg.setSport(sport);
        sessionMesg.setSubSport(sub_sport);
        sessionMesg.setFirstLapIndex(0);
        sessionMesg.setNumLaps(lapNum);
        sessionMesg.setNumLengths(recordNum);
        sessionMesg.setNumActiveLengths(recordNum);
        // Pool fields are set only for pool swimming, with the step count used as the stroke
        // total.
        if (sportType == SportType.swimmingpool) {
            sessionMesg.setPoolLength((float) sportDetailData.getPoolLength());
            sessionMesg.setPoolLengthUnit(DisplayMeasure.METRIC);
            sessionMesg.setTotalStrokes((long) sportDetailData.getStepNumber());
            double distance = sportDetailData.getDistance();
            int spm = sportDetailData.getStepNumber();
            // Average stroke distance is distance over strokes and is skipped when either is zero,
            // so there is no division by zero; 1000 over 400 strokes gives 2.5.
            if (distance != 0 && spm != 0) {
                float swolf = (float) (distance / spm);
                sessionMesg.setAvgStrokeDistance(swolf);
            }
        }
        msgList.add(sessionMesg);

        // Create activity mesg
        ActivityMesg mesg = new ActivityMesg();
        mesg.setTimestamp(t_start);
        mesg.setNumSessions(1);
        // Local time uses the device's default zone: its raw offset plus its DST savings,
        // converted from milliseconds to seconds. A zone at UTC+8 with no DST adds 28800 to the
        // start timestamp.
        TimeZone timezone = TimeZone.getDefault();
        long offset = (timezone.getRawOffset() + timezone.getDSTSavings()) / 1000;
        mesg.setLocalTimestamp(t_start.getTimestamp() + offset);
        mesg.setTotalTimerTime((float) sportDetailData.getDuration());
        msgList.add(mesg);

        String stravaFileName;
        // A positive sport id names the file; otherwise 't' plus the start seconds is used, such
        // as 't12345'. The same name is later sent as external_id.
        if (sportDetailData.getSport_id() > 0) {
            stravaFileName = String.valueOf(sportDetailData.getSport_id());
        } else {
            stravaFileName = "t" + sportDetailData.getSportTimes();
        }
        // The target path comes from FileUtils.getExternalFilesPath with the Downloads directory
        // and the 'fit' folder.
        File dir = new File(FileUtils.getExternalFilesPath(AppUtils.app, Environment.DIRECTORY_DOWNLOADS, "fit"), stravaFileName + ".fit");
        String dstPath = dir.getPath();
        String fitPath = encodeActivity(msgList, dstPath, t_start);

        // The upload runs only when encoding returned a path; otherwise callback is never invoked.
        if (!android.text.TextUtils.isEmpty(fitPath)) {
            Api api = ApiRetrofit.getInstance().getApi();
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // The form carries the sport type's display name, a description built from app
            // strings, fixed trainer and commute flags, data_type 'fit' and an external_id
            // matching the file name.
            builder.addFormDataPart("name", SportTypeHelper.getInstance().getTypeNameFromResource(sportDetailData.getSportType()));
            builder.addFormDataPart("description", String.format(AppUtils.getString2(res.StringRes.app_from_app), AppUtils.getString2(res.StringRes.app_name)));
            builder.addFormDataPart("trainer", "false");
            builder.addFormDataPart("commute", "false");
            builder.addFormDataPart("data_type", "fit");
            builder.addFormDataPart("external_id", stravaFileName);

            File fitFile = new File(fitPath);
            RequestBody req = RequestBody.create(MediaType.parse("application/octet-stream"), fitFile);
            builder.addFormDataPart("file", fitFile.getName(), req);
            MultipartBody multipartBody = builder.build();
            // The request uses the shared Retrofit API with a Bearer token header, and its result
            // is routed to onUploadResponse or onUploadFailure.
            disposables.add(api.externalLinks("https://www.strava.com/api/v3/uploads", "Bearer " + access_token, multipartBody)
                    .subscribe(response -> onUploadResponse(callback, response),
                            throwable -> onUploadFailure(callback, throwable)));
        }
    }

    /**
     * Converts degrees to FIT semicircles, where 2^31 semicircles equal 180 degrees; 45.0 gives
     * 536870912 and -90.0 gives -1073741824.
     */
    private static int toSemicircles(double degrees) {
        return (int) Math.round(degrees / (180.0 / Math.pow(2, 31)));
    }

    /**
     * Builds one lap per entry, reading the duration from field 0, speed from field 3, heart rate
     * from field 7 and distance from field 11 in hundredths, so 12345 becomes 123.45. Laps are
     * laid end to end: with start 1000 and durations 300 and 200, the laps span 1000-1300 and
     * 1300-1500. Speed is set as read, without scaling.
     */
    private static List<Mesg> buildLaps(String[] laps, SportDetailData sportDetailData) {
        List<Mesg> ret = new ArrayList<>();
        long sportTimes = sportDetailData.getSportTimes();//秒
        for (String minute : laps) {
            String[] arr = minute.split("\\|");
            long timeOffset = Long.parseLong(arr[0]);
            long speed = Long.parseLong(arr[3]);
            long heartRate = Long.parseLong(arr[7]);
            long distance = Long.parseLong(arr[11]);
            // Advancing the clock before building makes sportTimes this lap's end, and the start
            // is recovered by subtracting the duration.
            sportTimes += timeOffset;
            LapMesg lapMesg = new LapMesg();
            long t = sportTimes * 1000;
            lapMesg.setTimestamp(new DateTime(new Date(t)));
            lapMesg.setStartTime(new DateTime(new Date((sportTimes - timeOffset) * 1000)));
            lapMesg.setAvgHeartRate((short) heartRate);
            lapMesg.setAvgSpeed((float) speed);
            lapMesg.setTotalDistance(distance / 100.0F);
            lapMesg.setTotalElapsedTime((float) timeOffset);
            lapMesg.setTotalTimerTime((float) timeOffset);
            ret.add(lapMesg);
        }
        return ret;
    }

    /**
     * Builds one record per minute entry, plus a leading start record and, if needed, a trailing
     * end record. Field 0 is the offset in seconds from the workout start, field 1 the heart rate,
     * fields 3 and 4 speed and altitude in tenths, and field 5 the distance for that entry in
     * hundredths. Distances are summed, so each record carries the running total. Callers pass at
     * least one entry, so the averages never divide by zero.
     */
    private static List<Mesg> buildRecordsFromMinutes(String[] distances, SportDetailData sportDetailData) {
        List<Mesg> ret = new ArrayList<>();
        long sportTimes = sportDetailData.getSportTimes();//秒
        long timeOffset = 0;
        float distance_sum = 0;
        float speed_sum = 0;
        float heartRate_sum = 0;
        float altitude_sum = 0;
        for (String minute : distances) {
            String[] arr = minute.split("\\|");
            long heartRate = Long.parseLong(arr[1]);
            long speed = Long.parseLong(arr[3]);
            long altitude = Long.parseLong(arr[4]);
            long distance = Long.parseLong(arr[5]);
            // timeOffset ends up holding the absolute time in seconds of the last entry, which
            // decides below whether an end record is added.
            timeOffset = Long.parseLong(arr[0]) + sportTimes;
            DateTime time = new DateTime(new Date(timeOffset * 1000));
            RecordMesg record = new RecordMesg();
            record.setTimestamp(time);
            // For example, the entry '60|120|0|55|123|15000' gives a record at start plus 60 s
            // with heart rate 120, speed 5.5 and altitude 12.3, and adds 150.0 to the running
            // distance.
            distance_sum += distance / 100f;
            record.setDistance(distance_sum);
            speed_sum += speed / 10f;
            record.setSpeed(speed / 10f);
            altitude_sum += altitude / 10f;
            record.setAltitude(altitude / 10f);
            record.setHeartRate((short) heartRate);

            ret.add(record);

            heartRate_sum += heartRate;
        }

        // The start record goes in at index 0, at the workout start with distance 0, and holds the
        // average speed, altitude and heart rate across all entries.
        RecordMesg record_start = new RecordMesg();
        record_start.setTimestamp(new DateTime(new Date(sportDetailData.getSportTimes() * 1000L)));
        record_start.setDistance(0f);
        float avg_speed = speed_sum / distances.length;
        record_start.setSpeed(avg_speed);
        float avg_altitude = altitude_sum / distances.length;
        record_start.setAltitude(avg_altitude);
        int avg_heart = (int) (heartRate_sum / distances.length);
        record_start.setHeartRate((short) avg_heart);
        ret.add(0, record_start);

        // An end record at start plus duration with the summary distance is added only if it falls
        // after the last minute record, which keeps timestamps increasing.
        long t_last = sportTimes + sportDetailData.getDuration();
        if (t_last > timeOffset) {
            RecordMesg record_end = new RecordMesg();
            record_end.setTimestamp(new DateTime(new Date(t_last * 1000)));
            record_end.setDistance((float) sportDetailData.getDistance());
            record_end.setSpeed(avg_speed);
            record_end.setAltitude(avg_altitude);
            record_end.setHeartRate((short) avg_heart);
            ret.add(record_end);
        }
        return ret;
    }

    /**
     * Spreads GPS points over time, using the per-minute data as pace. The total polyline length
     * is measured first, and each segment is scaled by distanceUnit so the segments add up to the
     * recorded total distance. A segment's duration is its length divided by the current minute's
     * pace, and the current minute entry advances once the running distance passes that minute's
     * end. Records take heart rate, speed and altitude from the current entry and their position
     * from the point.
     */
    private static List<Mesg> buildRecordsByDistance(String[] distances, List<double[]> coords, SportDetailData sportDetailData) {
        List<Mesg> ret = new ArrayList<>();
        double coordinatesDistance = 0;
        long sportTimes = sportDetailData.getSportTimes();
        long sportTimesEnd = sportDetailData.getSportTimes() + sportDetailData.getDuration();
        for (int i = 1; i < coords.size(); i++) {
            double[] prev = coords.get(i - 1);
            double[] curr = coords.get(i);
            coordinatesDistance += CoordTransform.calcDistance(prev[0], prev[1], curr[0], curr[1]);
        }
        String distance = distances[0];
        String[] arr_distance = distance.split("\\|");

        long curMinuteDistanceEnd = Long.parseLong(arr_distance[5]);
        double curTotalDistance = 0;// 累计里程
        int index = 0;
        // distanceUnit falls back to 1 when all points coincide, which leaves lengths unscaled.
        double distanceUnit = coordinatesDistance > 0 ? (sportDetailData.getDistance() / coordinatesDistance) : 1;
        // Pace is in hundredths per second, assuming each minute entry covers 60 seconds; 15000 in
        // a minute gives 250.
        double curSecondDiffValue = curMinuteDistanceEnd > 0 ? (curMinuteDistanceEnd / 60.0) : 0;
        long secondSum = 0;
        double[] prev_coord = null;
        for (double[] curr_coord : coords) {
            if (prev_coord != null) {
                double meters = CoordTransform.calcDistance(prev_coord[0], prev_coord[1], curr_coord[0], curr_coord[1]) * distanceUnit;//两点距离米
                curTotalDistance += meters;

                if (curSecondDiffValue > 0) {
                    // Segment length in hundredths divided by pace gives seconds, so a 10 m
                    // segment at pace 250 takes 1000 / 250 = 4 s. With no pace, the rounded scaled
                    // length itself is added as seconds.
                    meters = meters * 100 / curSecondDiffValue;
                }
                sportTimes += Math.round(meters);
                secondSum += Math.round(meters);
                double curCenti = curTotalDistance * 100;
                // Passing the current minute's end moves to the next entry and pushes the boundary
                // forward by that entry's distance; only one entry is advanced per point.
                if (curMinuteDistanceEnd < (long) curCenti) {
                    index++;
                    if (index < distances.length) {
                        distance = distances[index];
                        arr_distance = distance.split("\\|");
                        long tempDistance = Long.parseLong(arr_distance[5]);
                        curMinuteDistanceEnd += tempDistance;
                        curSecondDiffValue = tempDistance > 0 ? (tempDistance / 60.0) : 0;
                    } else {
                        // Once the entries run out, the last one keeps supplying heart rate, speed
                        // and altitude. Pace becomes the remaining hundredths over the remaining
                        // seconds, or 0 when either is used up.
                        distance = distances[distances.length - 1];
                        double remainingDis = sportDetailData.getDistance() * 100 - curCenti;
                        double remainingSec = sportDetailData.getDuration() - secondSum;
                        if (remainingDis > 0 && remainingSec > 0) {
                            curSecondDiffValue = remainingDis / remainingSec;
                        } else {
                            curSecondDiffValue = 0;
                        }
                    }
                }
                // Time and distance are clamped to the workout end and total, so no record
                // overshoots the summary values.
                if (sportTimes > sportTimesEnd) {
                    sportTimes = sportTimesEnd;
                }
                if (curCenti > sportDetailData.getDistance() * 100) {
                    curCenti = sportDetailData.getDistance() * 100;
                }

                ret.add(buildRecord(distance, curr_coord, new DateTime(new Date(sportTimes * 1000)), (int) curCenti));
            } else {
                // The first point is placed at the workout start with distance 0.
                if (sportTimes > sportTimesEnd) {
                    sportTimes = sportTimesEnd;
                }
                ret.add(buildRecord(distance, curr_coord, new DateTime(new Date(sportTimes * 1000)), 0));
            }
            prev_coord = curr_coord;
        }
        // The closing record repeats the last point at the workout end with the full distance, so
        // the track always ends on the summary values.
        ret.add(buildRecord(distance, coords.get(coords.size() - 1), new DateTime(new Date(sportTimesEnd * 1000)), (int) (sportDetailData.getDistance() * 100)));
        return ret;
    }

    /**
     * 运动类型对应
     */
    public static Pair<Sport, SubSport> mapSportType(SportType type) {
        // Both values start as GENERIC. The listed cases override them, and any type not listed
        // falls through to a category lookup by its numeric code.
        Sport sport = Sport.GENERIC;
        SubSport subSport = SubSport.GENERIC;

        // 手动特殊映射
        switch (type) {
            case golfswing:
                sport = Sport.GOLF;
                break;
            case crosscountryskiing:
                sport = Sport.CROSS_COUNTRY_SKIING;
                break;
            case alpineskiing:
                sport = Sport.ALPINE_SKIING;
                break;
            case swimmingpool:
                sport = Sport.SWIMMING;
                subSport = SubSport.GENERIC;
                break;
            case openwaterswimming:
                sport = Sport.SWIMMING;
                subSport = SubSport.OPEN_WATER;
                break;
            case mountainbike:
            case mountainBiking:
                sport = Sport.CYCLING;
                subSport = SubSport.CYCLOCROSS;
                break;
            case treadmill:
            case runInsideTraining:
                sport = Sport.RUNNING;
                subSport = SubSport.INDOOR_RUNNING;
                break;
            case triathlon:
            case triathlonFirstTransition:
            case triathlonSecondTransition:
                sport = Sport.MULTISPORT;
                subSport = SubSport.GENERIC;
                break;
            case triathlonSwimming:
                sport = Sport.SWIMMING;
                subSport = SubSport.GENERIC;
                break;
            case triathlonCycling:
                sport = Sport.CYCLING;
                subSport = SubSport.GENERIC;
                break;
            case triathlonRunning:
                sport = Sport.RUNNING;
                subSport = SubSport.GENERIC;
                break;

            case outdoorboating:
            case sailing:
            case kayak:
            case rowing:
            case dragonboat:
                sport = Sport.ROWING;
                subSport = SubSport.GENERIC;
                break;
            case paddleboard:
                sport = Sport.SURFING;
                subSport = SubSport.GENERIC;
                break;
            case surf:
                sport = Sport.SURFING;
                subSport = SubSport.GENERIC;
                break;
            case kitesurfing:
                sport = Sport.KITESURFING;
                subSport = SubSport.GENERIC;
                break;
            case dance:
            case ballroomdancing:
            case bellydance:
            case ballet:
            case hiphop:
            case zumba:
            case latin:
            case jazz:
                sport = Sport.DANCE;
                subSport = SubSport.STAIR_CLIMBING;
                break;
            case weightlifting:
            case strengthtraining:
            case dumbbell:
                sport = Sport.GENERIC;
                subSport = SubSport.GENERIC;
                break;
            case yoga:
            case yogaTraining:
            case pilates:
                sport = Sport.FITNESS_EQUIPMENT;
                subSport = SubSport.GENERIC;
                break;
            case basketball:
            case football:
            case volleyball:
                sport = Sport.FITNESS_EQUIPMENT;
                subSport = SubSport.ELLIPTICAL;
                break;
            case tennis:
            case badminton:
            case pingpong:
                sport = Sport.FITNESS_EQUIPMENT;
                subSport = SubSport.ELLIPTICAL;
                break;
            case highintensityintervaltraining:
                sport = Sport.FITNESS_EQUIPMENT;
                subSport = SubSport.INDOOR_CYCLING;
                break;
            default:
                // 未匹配直接处理
                int value = type.getCode();
                int category = SportMappings.getSportCategory(value);

                switch (category) {
                    case 1:
                    case 2:
                        if (SportMappings.isWalkingSport(value)) {
                            sport = Sport.WALKING;
                        } else if (category == 2) {
                            subSport = SubSport.INDOOR_RUNNING;
                        }
                        break;
                    case 3:
                        sport = Sport.CYCLING;
                        break;
                    case 4:
                        sport = Sport.MOUNTAINEERING;
                        break;
                    case 6:
                        sport = Sport.SWIMMING;
                        break;
                    case 7:
                        sport = Sport.SNOWBOARDING;
                        break;
                    case 9:
                        sport = Sport.FITNESS_EQUIPMENT;
                        break;
                    default:
                        break;
                }
                break;
        }

        return new Pair<>(sport, subSport);
    }


    /**
     * A successful response passes its body to onSuccess, and a 401 goes to onUnauthorized. Any
     * other status goes to onError as 'error ' plus the code, such as 'error 500'. Each call is
     * skipped when callback is null.
     */
    private static void onUploadResponse(UploadCallback callback, Response<ResponseBody> response) {
        new StringBuilder().append("strava:").append(response.body());
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            if (callback != null) {
                callback.onSuccess(responseBody);
            }
        } else {
            if (response.code() == 401) {
                if (callback != null) {
                    callback.onUnauthorized();
                }
            } else {
                if (callback != null) {
                    callback.onError("error "+response.code());
                }
            }
        }
    }

    /**
     * Thrown errors reach onError with the throwable's message, which may be null.
     */
    private static void onUploadFailure(UploadCallback callback, Throwable throwable) {
        new StringBuilder().append("strava:throwable:").append(throwable.getMessage());
        if (callback != null) {
            callback.onError(throwable.getMessage());
        }
    }


    // 构造 record
    private static Mesg buildRecord(String distance, double[] coord, DateTime time, int curCenti) {
        // Heart rate, speed and altitude come from fields 1, 3 and 4 of the given minute entry,
        // with speed and altitude scaled by a tenth. The distance in hundredths is divided by 100,
        // so 12345 gives 123.45, and zero or negative values are written as 0.
        RecordMesg record = new RecordMesg();
        record.setTimestamp(time);
        if (curCenti > 0) {
            record.setDistance(curCenti / 100f);
        } else {
            record.setDistance(0f);
        }

        String[] arr_distance = distance.split("\\|");
        long heart = Long.parseLong(arr_distance[1]);
        long speed = Long.parseLong(arr_distance[3]);
        long altitude = Long.parseLong(arr_distance[4]);

        record.setHeartRate((short) heart);
        record.setSpeed(speed / 10f);
        record.setAltitude(altitude / 10f);

        // Positions are converted from degrees to semicircles.
        record.setPositionLat(toSemicircles(coord[0]));//lat
        record.setPositionLong(toSemicircles(coord[1]));//lon

        return record;
    }

    /**
     * Receives the upload outcome: onSuccess for a 2xx response, onUnauthorized for 401, and
     * onError for other statuses or thrown errors.
     */
    public interface UploadCallback {
        void onSuccess(ResponseBody responseBody);

        void onUnauthorized();

        void onError(String message);
    }
}
