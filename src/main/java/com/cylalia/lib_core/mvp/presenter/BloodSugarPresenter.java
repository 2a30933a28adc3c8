package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.GlucoseDetailData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SleepDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.StepDetailData;
import com.cylalia.lib_core.bean.health.HealthBloodDetailData;
import com.cylalia.lib_core.bean.health.HealthGlucoseDetailData;
import com.cylalia.lib_core.bean.health.HealthHeartDetailData;
import com.cylalia.lib_core.bean.health.HealthOxygenDetailData;
import com.cylalia.lib_core.bean.health.HealthSleepDetailData;
import com.cylalia.lib_core.bean.health.HealthStepDetailData;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.widgets.ColumnChartView;
import com.cylalia.lib_core.widgets.SleepChartView;
import com.cylalia.lib_core.widgets.SleepHistogramView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import app.health.data.HealthRepository2;
import contract2.HealthDataApi;
import contract2.HealthDetailSyncView;
import contract2.HealthDetailView;
import io.reactivex.Flowable;

import org.reactivestreams.Publisher;

/**
 * Builds the health detail pages (steps, sleep, heart rate, blood pressure, blood oxygen,
 * glucose) from the records stored on the phone. A day page gets the day's record with its
 * samples by minute; a week or month page gets one column a day from its first day, a year page
 * one column a month. Each request carries a count that the page reads back from the data it is
 * shown, to know the data is its own.
 *
 * The request methods for each kind of page are:
 * steps day/week/month/year: loadStepDay, loadStepWeek, loadStepMonth, loadStepYear;
 * sleep: loadSleepDay, loadSleepWeek, loadSleepMonth, loadSleepYear;
 * heart rate: loadHeartDay, loadHeartWeek, loadHeartMonth, loadHeartYear;
 * blood pressure: loadBpDay, loadBpWeek, loadBpMonth, loadBpYear;
 * blood oxygen: loadOxygenDay, loadOxygenWeek, loadOxygenMonth, loadOxygenYear
 * (also requestDayData, requestWeekData, requestMonthData, requestYearData);
 * glucose: loadGlucoseDay, loadGlucoseWeek, loadGlucoseMonth, loadGlucoseYear.
 */
public class BloodSugarPresenter extends BluetoothDataPresenter implements HealthDetailSyncView {

    private static final String TAG = "BloodSugarPresenter";
    private static final String DATE = "yyyy-MM-dd";

    public BloodSugarPresenter(HealthDetailView view) {
        super(view);
    }

    @Override
    protected HealthDataApi createApi() {
        return new HealthRepository2(context);
    }

    private HealthDataApi repository() {
        return (HealthDataApi) api;
    }

    private HealthDetailView detailView() {
        return (HealthDetailView) view;
    }

    /** Runs the query off the main thread and hands its list to the page on the main thread. */
    @SuppressWarnings("unchecked")
    private void load(Callable<Flowable> query, Consumer<List> onList) {
        Flowable<Object> source = Flowable.defer(() -> (Publisher<Object>) query.call());
        addDisposable(source
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> {
                    if (view != null) {
                        onList.accept((List) list);
                    }
                }, throwable -> LogUtils.error(TAG, "query failed: " + throwable)));
    }

    // ---- what a page needs before it asks for data

    /** The pages ask for their own data; nothing is loaded ahead. */
    @Override
    public void init() {
    }

    /** The glucose pages ask for their own data; nothing is loaded ahead. */
    @Override
    public void loadGlucoseData() {
    }

    // ---- steps

    @Override
    public void loadStepDay(String date, int count) {
        load(() -> repository().getStepsInDay(date), list -> {
            StepData stepData = list.isEmpty() ? null : repository().fillStepDetails((StepData) list.get(0));
            detailView().showStepDetail(buildStepDetail(stepData, date, count));
        });
    }

    @Override
    public void loadStepWeek(String startDate, String endDate, int count) {
        loadStepTrend(startDate, endDate, count, false);
    }

    @Override
    public void loadStepMonth(String startDate, String endDate, int count) {
        loadStepTrend(startDate, endDate, count, false);
    }

    @Override
    public void loadStepYear(String startDate, String endDate, int count) {
        loadStepTrend(startDate, endDate, count, true);
    }

    private void loadStepTrend(String startDate, String endDate, int count, boolean byMonth) {
        load(() -> repository().getStepsInRange(startDate, endDate),
                list -> detailView().showStepTrend(buildStepTrend(list, startDate, count, byMonth)));
    }

    @Override
    public HealthStepDetailData buildStepDetail(StepData stepData, String date, int count) {
        HealthStepDetailData detail = new HealthStepDetailData();
        detail.setDate(date);
        detail.setCount(count);
        List<ColumnChartView.ColumnEntry> steps = new ArrayList<>();
        List<ColumnChartView.ColumnEntry> distances = new ArrayList<>();
        List<ColumnChartView.ColumnEntry> calories = new ArrayList<>();
        int maxStep = 0;
        if (stepData != null) {
            detail.setStep(stepData.getTotalStep());
            detail.setDistance(stepData.getTotalDistance());
            detail.setCalorie(stepData.getTotalCalorie());
            if (stepData.getStepDetails() != null) {
                for (StepDetailData hour : stepData.getStepDetails()) {
                    int minute = hour.getHour() * 60;
                    steps.add(new ColumnChartView.ColumnEntry(minute, hour.getRealStep()));
                    distances.add(new ColumnChartView.ColumnEntry(minute, (int) Math.round(hour.getRealDistance())));
                    calories.add(new ColumnChartView.ColumnEntry(minute, (int) Math.round(hour.getRealCalorie())));
                    maxStep = Math.max(maxStep, hour.getRealStep());
                }
            }
        }
        detail.setMaxStep(maxStep);
        detail.setDataList(steps);
        detail.setDataList2(distances);
        detail.setDataList3(calories);
        return detail;
    }

    private HealthStepDetailData buildStepTrend(List records, String startDate, int count, boolean byMonth) {
        HealthStepDetailData detail = new HealthStepDetailData();
        detail.setDate(startDate);
        detail.setCount(count);
        List<ColumnChartView.ColumnEntry> steps = new ArrayList<>();
        List<ColumnChartView.ColumnEntry> distances = new ArrayList<>();
        List<ColumnChartView.ColumnEntry> calories = new ArrayList<>();
        int total = 0;
        int maxStep = 0;
        double distance = 0;
        double calorie = 0;
        for (Object record : records) {
            StepData stepData = (StepData) record;
            int column = columnOf(stepData.getTimestamp(), startDate, byMonth);
            addTo(steps, column, stepData.getTotalStep());
            addTo(distances, column, (int) Math.round(stepData.getTotalDistance()));
            addTo(calories, column, (int) Math.round(stepData.getTotalCalorie()));
            total += stepData.getTotalStep();
            distance += stepData.getTotalDistance();
            calorie += stepData.getTotalCalorie();
        }
        for (ColumnChartView.ColumnEntry entry : steps) {
            maxStep = Math.max(maxStep, entry.getData());
        }
        // Distance and calories are shown as averages over the days that have a record.
        int days = Math.max(1, records.size());
        detail.setStep(total);
        detail.setDistance(distance / days);
        detail.setCalorie(calorie / days);
        detail.setMaxStep(maxStep);
        detail.setDataList(steps);
        detail.setDataList2(distances);
        detail.setDataList3(calories);
        return detail;
    }

    @Override
    public void saveStepDetail(StepData stepData, HealthStepDetailData detail, boolean week, String startDate, String endDate, int count) {
        int column = columnOf(stepData.getTimestamp(), startDate, false);
        replace(detail.getDataList(), column, stepData.getTotalStep(), 0, 0);
        replace(detail.getDataList2(), column, (int) Math.round(stepData.getTotalDistance()), 0, 0);
        replace(detail.getDataList3(), column, (int) Math.round(stepData.getTotalCalorie()), 0, 0);
        int total = 0;
        int maxStep = 0;
        for (ColumnChartView.ColumnEntry entry : detail.getDataList()) {
            total += entry.getData();
            maxStep = Math.max(maxStep, entry.getData());
        }
        detail.setStep(total);
        detail.setMaxStep(maxStep);
        detail.setCount(count);
        detailView().showStepTrend(detail);
    }

    // ---- sleep

    @Override
    public void loadSleepDay(String date, int count) {
        load(() -> repository().getSleepByDay(date), list -> {
            SleepData sleepData = list.isEmpty() ? null : repository().fillSleepDetails((SleepData) list.get(0));
            detailView().showSleepDetail(buildSleepDetail(sleepData, date, count));
        });
    }

    @Override
    public void loadSleepWeek(String startDate, String endDate, int count) {
        loadSleepTrend(startDate, endDate, count, false);
    }

    @Override
    public void loadSleepMonth(String startDate, String endDate, int count) {
        loadSleepTrend(startDate, endDate, count, false);
    }

    @Override
    public void loadSleepYear(String startDate, String endDate, int count) {
        loadSleepTrend(startDate, endDate, count, true);
    }

    private void loadSleepTrend(String startDate, String endDate, int count, boolean byMonth) {
        load(() -> repository().getSleepInRange(startDate, endDate),
                list -> detailView().showSleepTrend(buildSleepTrend(list, startDate, count, byMonth)));
    }

    /** A sleep stage's minutes: its stored duration, else the time from its start to its end. */
    private static int minutesOf(SleepDetailData stage) {
        if (stage.getSleepDuration() > 0) {
            return (int) stage.getSleepDuration();
        }
        long span = stage.getEndTime() - stage.getBeginTime();
        return (int) (span > 100000 ? span / 60000 : span / 60);
    }

    private HealthSleepDetailData buildSleepDetail(SleepData sleepData, String date, int count) {
        HealthSleepDetailData detail = new HealthSleepDetailData();
        detail.setDate(date);
        detail.setCount(count);
        List<SleepChartView.SleepSegment> segments = new ArrayList<>();
        if (sleepData != null) {
            detail.setDeepSleep(sleepData.getDeepSleepDuration());
            detail.setLightSleep(sleepData.getLightSleepDuration());
            detail.setAwakeTime(sleepData.getAwakeDuration());
            detail.setAwakeTimes(sleepData.getAwakeCount());
            detail.setSleepTime(sleepData.getTotalSleepDuration());
            detail.setFallSleepTime(sleepData.getFallSleepTime());
            detail.setAwakeDateTime(sleepData.getAwakeTime());
            int eyeMove = 0;
            if (sleepData.getSleepDetails() != null) {
                for (SleepDetailData stage : sleepData.getSleepDetails()) {
                    int minutes = minutesOf(stage);
                    segments.add(new SleepChartView.SleepSegment(stage.getSleepBeginMode(), minutes));
                    if (stage.getSleepBeginMode() == 3) {
                        eyeMove += minutes;
                    }
                }
            }
            detail.setEyeTime(eyeMove);
        }
        detail.setChartDataList(segments);
        return detail;
    }

    private HealthSleepDetailData buildSleepTrend(List records, String startDate, int count, boolean byMonth) {
        HealthSleepDetailData detail = new HealthSleepDetailData();
        detail.setDate(startDate);
        detail.setCount(count);
        List<SleepHistogramView.ValueBean> bars = new ArrayList<>();
        int deep = 0;
        int light = 0;
        int awake = 0;
        int total = 0;
        for (Object record : records) {
            SleepData sleepData = (SleepData) record;
            int column = columnOf(sleepData.getTimestamp(), startDate, byMonth);
            SleepHistogramView.ValueBean bar = null;
            for (SleepHistogramView.ValueBean existing : bars) {
                if (existing.getTime() == column) {
                    bar = existing;
                }
            }
            if (bar == null) {
                bar = new SleepHistogramView.ValueBean();
                bar.setTime(column);
                bars.add(bar);
            }
            bar.setDeepSleepDuration(bar.getDeepSleepDuration() + sleepData.getDeepSleepDuration());
            bar.setLightSleepDuration(bar.getLightSleepDuration() + sleepData.getLightSleepDuration());
            bar.setWakeSleepDuration(bar.getWakeSleepDuration() + sleepData.getAwakeDuration());
            bar.setTotalDuration(bar.getTotalDuration() + sleepData.getTotalSleepDuration());
            deep += sleepData.getDeepSleepDuration();
            light += sleepData.getLightSleepDuration();
            awake += sleepData.getAwakeDuration();
            total += sleepData.getTotalSleepDuration();
        }
        // The summary is the average night over the nights that have a record.
        int nights = Math.max(1, records.size());
        detail.setDeepSleep(deep / nights);
        detail.setLightSleep(light / nights);
        detail.setAwakeTime(awake / nights);
        detail.setSleepTime(total / nights);
        detail.setHistogramDataList(bars);
        return detail;
    }

    // ---- heart rate (the heart page takes a day through showHeartTrend, a range through showHeartDetail)

    @Override
    public void loadHeartDay(String date, int count) {
        load(() -> repository().getHeartByDay(date), list -> {
            HeartData heartData = list.isEmpty() ? null : repository().fillHeartDetails((HeartData) list.get(0), 0);
            detailView().showHeartTrend(buildHeartDetail(heartData, date, count));
        });
    }

    @Override
    public void loadHeartWeek(String startDate, String endDate, int count) {
        loadHeartTrend(startDate, endDate, count, false);
    }

    @Override
    public void loadHeartMonth(String startDate, String endDate, int count) {
        loadHeartTrend(startDate, endDate, count, false);
    }

    @Override
    public void loadHeartYear(String startDate, String endDate, int count) {
        loadHeartTrend(startDate, endDate, count, true);
    }

    private void loadHeartTrend(String startDate, String endDate, int count, boolean byMonth) {
        load(() -> repository().getHeartByDateRange(startDate, endDate), list -> {
            HealthHeartDetailData detail = new HealthHeartDetailData();
            detail.setDate(startDate);
            detail.setCount(count);
            List<ColumnChartView.ColumnEntry> columns = new ArrayList<>();
            Map<Integer, long[]> totals = new HashMap<>();
            for (Object record : list) {
                HeartData heartData = (HeartData) record;
                addRange(columns, totals, columnOf(heartData.getTimestamp(), startDate, byMonth),
                        heartData.getAvgHeart(), heartData.getMinHeart(), heartData.getMaxHeart());
            }
            detail.setData(columns);
            int[] summary = summarize(columns);
            detail.setAvgHeart(summary[0]);
            detail.setMinHeart(summary[1]);
            detail.setMaxHeart(summary[2]);
            detailView().showHeartDetail(detail);
        });
    }

    @Override
    public HealthHeartDetailData buildHeartDetail(HeartData heartData, String date, int count) {
        HealthHeartDetailData detail = new HealthHeartDetailData();
        detail.setDate(date);
        detail.setCount(count);
        List<ColumnChartView.ColumnEntry> samples = new ArrayList<>();
        if (heartData != null) {
            detail.setHeart(heartData.getHeartRate());
            detail.setAvgHeart(heartData.getAvgHeart());
            detail.setMaxHeart(heartData.getMaxHeart());
            detail.setMinHeart(heartData.getMinHeart());
            if (heartData.getHeartDetails() != null) {
                int rest = 0;
                for (HeartDetailData sample : heartData.getHeartDetails()) {
                    samples.add(new ColumnChartView.ColumnEntry(minuteOfDay(sample.getTimestamp()), sample.getHeart()));
                    if (sample.getHeart() > 0 && (rest == 0 || sample.getHeart() < rest)) {
                        rest = sample.getHeart();
                    }
                }
                // The resting rate is the lowest rate measured that day.
                detail.setRestHeart(rest);
            }
        }
        detail.setData(samples);
        return detail;
    }

    @Override
    public void saveHeartDetail(HeartData heartData, HealthHeartDetailData detail, boolean week, String startDate, String endDate, int count) {
        replace(detail.getData(), columnOf(heartData.getTimestamp(), startDate, false),
                heartData.getAvgHeart(), heartData.getMinHeart(), heartData.getMaxHeart());
        int[] summary = summarize(detail.getData());
        detail.setAvgHeart(summary[0]);
        detail.setMinHeart(summary[1]);
        detail.setMaxHeart(summary[2]);
        detail.setCount(count);
        detailView().showHeartDetail(detail);
    }

    // ---- blood pressure

    @Override
    public void loadBpDay(String date, int count) {
        load(() -> repository().getBloodByDay(date), list -> {
            BloodData bloodData = list.isEmpty() ? null : repository().fillBloodDetails((BloodData) list.get(0), 0);
            detailView().showBloodDetail(buildBloodDetail(bloodData, date, count));
        });
    }

    @Override
    public void loadBpWeek(String startDate, String endDate, int count) {
        loadBloodTrend(startDate, endDate, count, false);
    }

    @Override
    public void loadBpMonth(String startDate, String endDate, int count) {
        loadBloodTrend(startDate, endDate, count, false);
    }

    @Override
    public void loadBpYear(String startDate, String endDate, int count) {
        loadBloodTrend(startDate, endDate, count, true);
    }

    private void loadBloodTrend(String startDate, String endDate, int count, boolean byMonth) {
        load(() -> repository().getBloodInRange(startDate, endDate), list -> {
            HealthBloodDetailData detail = new HealthBloodDetailData();
            detail.setDate(startDate);
            detail.setCount(count);
            List<ColumnChartView.ColumnEntry> sbp = new ArrayList<>();
            List<ColumnChartView.ColumnEntry> dbp = new ArrayList<>();
            Map<Integer, long[]> sbpTotals = new HashMap<>();
            Map<Integer, long[]> dbpTotals = new HashMap<>();
            for (Object record : list) {
                BloodData bloodData = (BloodData) record;
                int column = columnOf(bloodData.getTimestamp(), startDate, byMonth);
                addRange(sbp, sbpTotals, column, bloodData.getAvgSBP(), bloodData.getMinSBP(), bloodData.getMaxSBP());
                addRange(dbp, dbpTotals, column, bloodData.getAvgDBP(), bloodData.getMinDBP(), bloodData.getMaxDBP());
            }
            detail.setSbpData(sbp);
            detail.setDbpData(dbp);
            fillBloodSummary(detail);
            detailView().showBloodTrend(detail);
        });
    }

    private static void fillBloodSummary(HealthBloodDetailData detail) {
        int[] sbp = summarize(detail.getSbpData());
        int[] dbp = summarize(detail.getDbpData());
        detail.setAvgSBP(sbp[0]);
        detail.setMinSbp(sbp[1]);
        detail.setMaxSbp(sbp[2]);
        detail.setAvgDBP(dbp[0]);
        detail.setMinDbp(dbp[1]);
        detail.setMaxDbp(dbp[2]);
    }

    @Override
    public HealthBloodDetailData buildBloodDetail(BloodData bloodData, String date, int count) {
        HealthBloodDetailData detail = new HealthBloodDetailData();
        detail.setDate(date);
        detail.setCount(count);
        List<ColumnChartView.ColumnEntry> sbp = new ArrayList<>();
        List<ColumnChartView.ColumnEntry> dbp = new ArrayList<>();
        if (bloodData != null) {
            detail.setAvgSBP(bloodData.getAvgSBP());
            detail.setAvgDBP(bloodData.getAvgDBP());
            detail.setMaxSbp(bloodData.getMaxSBP());
            detail.setMinSbp(bloodData.getMinSBP());
            detail.setMaxDbp(bloodData.getMaxDBP());
            detail.setMinDbp(bloodData.getMinDBP());
            if (bloodData.getBloodDetails() != null) {
                for (BloodDetailData reading : bloodData.getBloodDetails()) {
                    int minute = minuteOfDay(reading.getTimestamp());
                    sbp.add(new ColumnChartView.ColumnEntry(minute, reading.getSBP()));
                    dbp.add(new ColumnChartView.ColumnEntry(minute, reading.getDBP()));
                }
            }
        }
        detail.setSbpData(sbp);
        detail.setDbpData(dbp);
        return detail;
    }

    @Override
    public void saveBloodDetail(BloodData bloodData, HealthBloodDetailData detail, boolean week, String startDate, String endDate, int count) {
        int column = columnOf(bloodData.getTimestamp(), startDate, false);
        replace(detail.getSbpData(), column, bloodData.getAvgSBP(), bloodData.getMinSBP(), bloodData.getMaxSBP());
        replace(detail.getDbpData(), column, bloodData.getAvgDBP(), bloodData.getMinDBP(), bloodData.getMaxDBP());
        fillBloodSummary(detail);
        detail.setCount(count);
        detailView().showBloodTrend(detail);
    }

    // ---- blood oxygen

    @Override
    public void loadOxygenDay(String date, int count) {
        requestDayData(date, count);
    }

    @Override
    public void loadOxygenWeek(String startDate, String endDate, int count) {
        requestWeekData(startDate, endDate, count);
    }

    @Override
    public void loadOxygenMonth(String startDate, String endDate, int count) {
        requestMonthData(startDate, endDate, count);
    }

    @Override
    public void loadOxygenYear(String startDate, String endDate, int count) {
        requestYearData(startDate, endDate, count);
    }

    @Override
    public void requestDayData(String date, int count) {
        load(() -> repository().getOxygenByDay(date), list -> {
            OxygenData oxygenData = list.isEmpty() ? null : repository().fillOxygenDetails((OxygenData) list.get(0));
            detailView().showOxygenDetail(buildOxygenDetail(oxygenData, date, count));
        });
    }

    @Override
    public void requestWeekData(String startDate, String endDate, int count) {
        loadOxygenTrend(startDate, endDate, count, false);
    }

    @Override
    public void requestMonthData(String startDate, String endDate, int count) {
        loadOxygenTrend(startDate, endDate, count, false);
    }

    @Override
    public void requestYearData(String startDate, String endDate, int count) {
        loadOxygenTrend(startDate, endDate, count, true);
    }

    private void loadOxygenTrend(String startDate, String endDate, int count, boolean byMonth) {
        load(() -> repository().getOxygenInRange(startDate, endDate), list -> {
            HealthOxygenDetailData detail = new HealthOxygenDetailData();
            detail.setDate(startDate);
            detail.setCount(count);
            List<ColumnChartView.ColumnEntry> columns = new ArrayList<>();
            Map<Integer, long[]> totals = new HashMap<>();
            for (Object record : list) {
                OxygenData oxygenData = (OxygenData) record;
                addRange(columns, totals, columnOf(oxygenData.getTimestamp(), startDate, byMonth),
                        oxygenData.getAvgOxygen(), oxygenData.getMinOxygen(), oxygenData.getMaxOxygen());
            }
            detail.setData(columns);
            int[] summary = summarize(columns);
            detail.setOxygen(summary[0]);
            detail.setAvgOxygen(summary[0]);
            detail.setMinOxygen(summary[1]);
            detail.setMaxOxygen(summary[2]);
            detailView().showOxygenTrend(detail);
        });
    }

    @Override
    public HealthOxygenDetailData buildOxygenDetail(OxygenData oxygenData, String date, int count) {
        HealthOxygenDetailData detail = new HealthOxygenDetailData();
        detail.setDate(date);
        detail.setCount(count);
        List<ColumnChartView.ColumnEntry> samples = new ArrayList<>();
        if (oxygenData != null) {
            detail.setOxygen(oxygenData.getOxygen());
            detail.setAvgOxygen(oxygenData.getAvgOxygen());
            detail.setMaxOxygen(oxygenData.getMaxOxygen());
            detail.setMinOxygen(oxygenData.getMinOxygen());
            detail.setDateTimes(oxygenData.getDateTimes());
            if (oxygenData.getOxygenDetailDataList() != null) {
                for (OxygenDetailData sample : oxygenData.getOxygenDetailDataList()) {
                    samples.add(new ColumnChartView.ColumnEntry(minuteOfDay(sample.getTimestamp()), sample.getOxygen()));
                }
            }
        }
        detail.setData(samples);
        return detail;
    }

    @Override
    public void saveOxygenDetail(OxygenData oxygenData, HealthOxygenDetailData detail, boolean week, String startDate, String endDate, int count) {
        replace(detail.getData(), columnOf(oxygenData.getTimestamp(), startDate, false),
                oxygenData.getAvgOxygen(), oxygenData.getMinOxygen(), oxygenData.getMaxOxygen());
        int[] summary = summarize(detail.getData());
        detail.setAvgOxygen(summary[0]);
        detail.setMinOxygen(summary[1]);
        detail.setMaxOxygen(summary[2]);
        detail.setCount(count);
        detailView().showOxygenTrend(detail);
    }

    // ---- glucose (like heart rate: a day through showGlucoseTrend, a range through showGlucoseDetail)

    @Override
    public void loadGlucoseDay(String date, int count) {
        load(() -> repository().getGlucoseByDay(date), list -> {
            HealthGlucoseDetailData detail = new HealthGlucoseDetailData();
            detail.setDate(date);
            detail.setCount(count);
            List<ColumnChartView.ColumnEntry> samples = new ArrayList<>();
            if (!list.isEmpty()) {
                GlucoseData glucoseData = repository().fillGlucoseDetails((GlucoseData) list.get(0));
                detail.setGlucose(glucoseData.getGlucose());
                detail.setAvgGlucose(glucoseData.getAvgGlucose());
                detail.setMaxGlucose(glucoseData.getMaxGlucose());
                detail.setMinGlucose(glucoseData.getMinGlucose());
                detail.setDateTimes(glucoseData.getDateTimes());
                if (glucoseData.getGlucoseDetailDataList() != null) {
                    for (GlucoseDetailData sample : glucoseData.getGlucoseDetailDataList()) {
                        samples.add(new ColumnChartView.ColumnEntry(minuteOfDay(sample.getTimestamp()), sample.getGlucose()));
                    }
                }
            }
            detail.setData(samples);
            detailView().showGlucoseTrend(detail);
        });
    }

    @Override
    public void loadGlucoseWeek(String startDate, String endDate, int count) {
        loadGlucoseTrend(startDate, endDate, count, false);
    }

    @Override
    public void loadGlucoseMonth(String startDate, String endDate, int count) {
        loadGlucoseTrend(startDate, endDate, count, false);
    }

    @Override
    public void loadGlucoseYear(String startDate, String endDate, int count) {
        loadGlucoseTrend(startDate, endDate, count, true);
    }

    private void loadGlucoseTrend(String startDate, String endDate, int count, boolean byMonth) {
        load(() -> repository().getGlucoseInRange(startDate, endDate), list -> {
            HealthGlucoseDetailData detail = new HealthGlucoseDetailData();
            detail.setDate(startDate);
            detail.setCount(count);
            List<ColumnChartView.ColumnEntry> columns = new ArrayList<>();
            Map<Integer, long[]> totals = new HashMap<>();
            for (Object record : list) {
                GlucoseData glucoseData = (GlucoseData) record;
                addRange(columns, totals, columnOf(glucoseData.getTimestamp(), startDate, byMonth),
                        glucoseData.getAvgGlucose(), glucoseData.getMinGlucose(), glucoseData.getMaxGlucose());
            }
            detail.setData(columns);
            int[] summary = summarize(columns);
            detail.setGlucose(summary[0]);
            detail.setAvgGlucose(summary[0]);
            detail.setMinGlucose(summary[1]);
            detail.setMaxGlucose(summary[2]);
            detailView().showGlucoseDetail(detail);
        });
    }

    // ---- columns

    /** Milliseconds of a stored time; the records keep seconds or milliseconds. */
    private static long millis(long timestamp) {
        return timestamp < 100000000000L ? timestamp * 1000 : timestamp;
    }

    static int minuteOfDay(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis(timestamp));
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    /**
     * The column of a record on a page starting at startDate: whole days after it, or on a year
     * page whole months after it.
     */
    static int columnOf(long timestamp, String startDate, boolean byMonth) {
        Calendar start = Calendar.getInstance();
        try {
            start.setTime(new SimpleDateFormat(DATE, Locale.US).parse(startDate));
        } catch (ParseException e) {
            return -1;
        }
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis(timestamp));
        if (byMonth) {
            return (day.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - start.get(Calendar.MONTH);
        }
        day.set(Calendar.HOUR_OF_DAY, 12);
        start.set(Calendar.HOUR_OF_DAY, 12);
        return (int) Math.floorDiv(day.getTimeInMillis() - start.getTimeInMillis() + 43200000L, 86400000L);
    }

    /** Adds value to the column's entry, making the entry if the column has none yet. */
    private static void addTo(List<ColumnChartView.ColumnEntry> columns, int column, int value) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).getTime() == column) {
                columns.get(i).setData(columns.get(i).getData() + value);
                return;
            }
        }
        columns.add(new ColumnChartView.ColumnEntry(column, value));
    }

    /** Adds a range to the column, widening it; its value is the mean of all averages added to it. */
    private static void addRange(List<ColumnChartView.ColumnEntry> columns, Map<Integer, long[]> totals, int column, int average, int min, int max) {
        long[] total = totals.computeIfAbsent(column, key -> new long[2]);
        total[0] += average;
        total[1]++;
        for (int i = 0; i < columns.size(); i++) {
            ColumnChartView.ColumnEntry entry = columns.get(i);
            if (entry.getTime() == column) {
                columns.set(i, new ColumnChartView.ColumnEntry(column, (int) (total[0] / total[1]),
                        Math.min(entry.getMin(), min), Math.max(entry.getMax(), max)));
                return;
            }
        }
        columns.add(new ColumnChartView.ColumnEntry(column, average, min, max));
    }

    /** Puts a fresh reading in place of the column's entry. */
    private static void replace(List<ColumnChartView.ColumnEntry> columns, int column, int value, int min, int max) {
        if (columns == null) {
            return;
        }
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).getTime() == column) {
                columns.remove(i);
                break;
            }
        }
        columns.add(new ColumnChartView.ColumnEntry(column, value, min, max));
    }

    /** {average of the averages, lowest minimum, highest maximum} of the columns; zeros if none. */
    static int[] summarize(List<ColumnChartView.ColumnEntry> columns) {
        if (columns == null || columns.isEmpty()) {
            return new int[]{0, 0, 0};
        }
        int sum = 0;
        int counted = 0;
        int min = Integer.MAX_VALUE;
        int max = 0;
        for (ColumnChartView.ColumnEntry entry : columns) {
            if (entry.getData() > 0) {
                sum += entry.getData();
                counted++;
            }
            int low = entry.getMin() > 0 ? entry.getMin() : entry.getData();
            if (low > 0) {
                min = Math.min(min, low);
            }
            max = Math.max(max, Math.max(entry.getMax(), entry.getData()));
        }
        return new int[]{counted == 0 ? 0 : sum / counted, min == Integer.MAX_VALUE ? 0 : min, max};
    }
}
