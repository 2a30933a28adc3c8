package com.cylalia.lib_core.bean.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One workout recorded by the watch or by the phone's GPS: its totals, and the per-minute details
 * held as comma-separated text.
 */
@Entity(tableName = "sportTable")
public class SportDetailData {

    /**
     * Null until Room assigns it on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    @ColumnInfo(name = "mac")
    private String mac;
    @ColumnInfo(name = "mid")
    private int mid;
    @ColumnInfo(name = "distance")
    private double distance;
    @ColumnInfo(name = "sportTimes")
    private long sportTimes;
    @ColumnInfo(name = "dateTimes")
    private String dateTimes;
    @ColumnInfo(name = "sportType")
    private int sportType;
    @ColumnInfo(name = "deviceType")
    private int deviceType;
    @ColumnInfo(name = "speed", defaultValue = "0")
    private double speed;
    @ColumnInfo(name = "maxSpeed", defaultValue = "0")
    private double maxSpeed;
    @ColumnInfo(name = "minSpeed", defaultValue = "0")
    private double minSpeed;
    @ColumnInfo(name = "calorie")
    private double calorie;
    @ColumnInfo(name = "pace")
    private int pace;
    @ColumnInfo(name = "duration")
    private int duration;
    @ColumnInfo(name = "stepNumber")
    private int stepNumber;
    @ColumnInfo(name = "cadence")
    private int cadence;
    @ColumnInfo(name = "maxCadence", defaultValue = "0")
    private int maxCadence;
    @ColumnInfo(name = "minCadence", defaultValue = "0")
    private int minCadence;
    @ColumnInfo(name = "stride")
    private int stride;
    @ColumnInfo(name = "maxStride")
    private int maxStride;
    @ColumnInfo(name = "minStride")
    private int minStride;
    @ColumnInfo(name = "altitude")
    private int altitude;
    @ColumnInfo(name = "heart")
    private int heart;
    @ColumnInfo(name = "minHeart", defaultValue = "0")
    private int minHeart;
    @ColumnInfo(name = "maxHeart", defaultValue = "0")
    private int maxHeart;
    @ColumnInfo(name = "pauseTime")
    private int pauseTime;
    @ColumnInfo(name = "pauseNumber")
    private int pauseNumber;
    @ColumnInfo(name = "hasDetail")
    private boolean hasDetail;
    @ColumnInfo(name = "altitudeDetails")
    private String altitudeDetails;
    @ColumnInfo(name = "heartDetails")
    private String heartDetails;
    @ColumnInfo(name = "stepFrequencyDetails")
    private String stepFrequencyDetails;
    @ColumnInfo(name = "strideDetails")
    private String strideDetails;
    @ColumnInfo(name = "paceDetails")
    private String paceDetails;
    @ColumnInfo(name = "calorieDetails")
    private String calorieDetails;
    @ColumnInfo(name = "speedDetails")
    private String speedDetails;
    @ColumnInfo(name = "sportTrajectoryDetails")
    private String sportTrajectoryDetails;
    @ColumnInfo(name = "stepDetail")
    private String stepDetail;
    @ColumnInfo(name = "upload")
    private boolean upload;
    @ColumnInfo(name = "sportIcon")
    private String sportIcon;
    @ColumnInfo(name = "sportIconUrl")
    private String sportIconUrl;
    @ColumnInfo(name = "heartRateZoneArr", defaultValue = "")
    private String heartRateZoneArr;
    @ColumnInfo(name = "fatloss", defaultValue = "0")
    private int fatloss;
    @ColumnInfo(name = "riseHeight", defaultValue = "0")
    private int riseHeight;
    @ColumnInfo(name = "dropHeight", defaultValue = "0")
    private int dropHeight;
    @ColumnInfo(name = "upDistance", defaultValue = "0")
    private int upDistance;
    @ColumnInfo(name = "maxAltitude", defaultValue = "0")
    private int maxAltitude;
    @ColumnInfo(name = "minAltitude", defaultValue = "0")
    private int minAltitude;
    @ColumnInfo(name = "aerobicEffect", defaultValue = "0")
    private int aerobicEffect;
    @ColumnInfo(name = "anaerobicEffect", defaultValue = "0")
    private int anaerobicEffect;
    @ColumnInfo(name = "recoveryTime", defaultValue = "0")
    private int recoveryTime;
    @ColumnInfo(name = "hrRecovery", defaultValue = "0")
    private int hrRecovery;
    @ColumnInfo(name = "verSpeed", defaultValue = "0")
    private int verSpeed;
    @ColumnInfo(name = "avgHorSpeed", defaultValue = "0")
    private int avgHorSpeed;
    @ColumnInfo(name = "gpsMinuteArr", defaultValue = "")
    private String gpsMinuteArr;
    @ColumnInfo(name = "gpsRoundArr", defaultValue = "")
    private String gpsRoundArr;
    @ColumnInfo(name = "gpsCoordinateArr", defaultValue = "")
    private String gpsCoordinateArr;
    @ColumnInfo(name = "roundDistance", defaultValue = "0")
    private int roundDistance;
    @ColumnInfo(name = "sport_id", defaultValue = "0")
    private long sport_id;
    @ColumnInfo(name = "avgStrokes", defaultValue = "0")
    private int avgStrokes;
    @ColumnInfo(name = "laps", defaultValue = "0")
    private int laps;
    @ColumnInfo(name = "cycleSportId", defaultValue = "0")
    private int cycleSportId;
    @ColumnInfo(name = "firstTranDuration", defaultValue = "0")
    private int firstTranDuration;
    @ColumnInfo(name = "poolLength", defaultValue = "0")
    private int poolLength;
    @ColumnInfo(name = "swimStyle", defaultValue = "0")
    private int swimStyle;
    @ColumnInfo(name = "cycleDuration", defaultValue = "0")
    private int cycleDuration;
    @ColumnInfo(name = "swimDuration", defaultValue = "0")
    private int swimDuration;
    @ColumnInfo(name = "swolf", defaultValue = "0")
    private int swolf;
    @ColumnInfo(name = "runDuration", defaultValue = "0")
    private int runDuration;
    @ColumnInfo(name = "cycleDistance", defaultValue = "0")
    private int cycleDistance;
    @ColumnInfo(name = "swimSportId", defaultValue = "0")
    private int swimSportId;
    @ColumnInfo(name = "secondTranDuration", defaultValue = "0")
    private int secondTranDuration;
    @ColumnInfo(name = "runSportId", defaultValue = "0")
    private int runSportId;
    @ColumnInfo(name = "swimDistance", defaultValue = "0")
    private int swimDistance;
    @ColumnInfo(name = "runDistance", defaultValue = "0")
    private int runDistance;
    @ColumnInfo(name = "analysisResult", defaultValue = "")
    private String analysisResult;
    @ColumnInfo(name = "uploadAnalysis", defaultValue = "false")
    private boolean uploadAnalysis;
    @ColumnInfo(name = "maxPace", defaultValue = "0")
    private int maxPace;
    @ColumnInfo(name = "minPace", defaultValue = "0")
    private int minPace;
    @ColumnInfo(name = "analysisStatus", defaultValue = "0")
    private int analysisStatus;
    /**
     * Whether the activity has been sent to Strava.
     */
    @ColumnInfo(name = "isUpLoadStrava", defaultValue = "false")
    private boolean upLoadStrava;

    public SportDetailData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public long getSportTimes() {
        return sportTimes;
    }

    public void setSportTimes(long sportTimes) {
        this.sportTimes = sportTimes;
    }

    public String getDateTimes() {
        return dateTimes;
    }

    public void setDateTimes(String dateTimes) {
        this.dateTimes = dateTimes;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public double getMinSpeed() {
        return minSpeed;
    }

    public void setMinSpeed(double minSpeed) {
        this.minSpeed = minSpeed;
    }

    public double getCalorie() {
        return calorie;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public int getPace() {
        return pace;
    }

    public void setPace(int pace) {
        this.pace = pace;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getStepNumber() {
        return stepNumber;
    }

    public void setStepNumber(int stepNumber) {
        this.stepNumber = stepNumber;
    }

    public int getCadence() {
        return cadence;
    }

    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    public int getMaxCadence() {
        return maxCadence;
    }

    public void setMaxCadence(int maxCadence) {
        this.maxCadence = maxCadence;
    }

    public int getMinCadence() {
        return minCadence;
    }

    public void setMinCadence(int minCadence) {
        this.minCadence = minCadence;
    }

    public int getStride() {
        return stride;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public int getMaxStride() {
        return maxStride;
    }

    public void setMaxStride(int maxStride) {
        this.maxStride = maxStride;
    }

    public int getMinStride() {
        return minStride;
    }

    public void setMinStride(int minStride) {
        this.minStride = minStride;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public int getHeart() {
        return heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public int getMinHeart() {
        return minHeart;
    }

    public void setMinHeart(int minHeart) {
        this.minHeart = minHeart;
    }

    public int getMaxHeart() {
        return maxHeart;
    }

    public void setMaxHeart(int maxHeart) {
        this.maxHeart = maxHeart;
    }

    public int getPauseTime() {
        return pauseTime;
    }

    public void setPauseTime(int pauseTime) {
        this.pauseTime = pauseTime;
    }

    public int getPauseNumber() {
        return pauseNumber;
    }

    public void setPauseNumber(int pauseNumber) {
        this.pauseNumber = pauseNumber;
    }

    public boolean isHasDetail() {
        return hasDetail;
    }

    public void setHasDetail(boolean hasDetail) {
        this.hasDetail = hasDetail;
    }

    public String getAltitudeDetails() {
        return altitudeDetails;
    }

    public void setAltitudeDetails(String altitudeDetails) {
        this.altitudeDetails = altitudeDetails;
    }

    public String getHeartDetails() {
        return heartDetails;
    }

    public void setHeartDetails(String heartDetails) {
        this.heartDetails = heartDetails;
    }

    public String getStepFrequencyDetails() {
        return stepFrequencyDetails;
    }

    public void setStepFrequencyDetails(String stepFrequencyDetails) {
        this.stepFrequencyDetails = stepFrequencyDetails;
    }

    public String getStrideDetails() {
        return strideDetails;
    }

    public void setStrideDetails(String strideDetails) {
        this.strideDetails = strideDetails;
    }

    public String getPaceDetails() {
        return paceDetails;
    }

    public void setPaceDetails(String paceDetails) {
        this.paceDetails = paceDetails;
    }

    public String getCalorieDetails() {
        return calorieDetails;
    }

    public void setCalorieDetails(String calorieDetails) {
        this.calorieDetails = calorieDetails;
    }

    public String getSpeedDetails() {
        return speedDetails;
    }

    public void setSpeedDetails(String speedDetails) {
        this.speedDetails = speedDetails;
    }

    public String getSportTrajectoryDetails() {
        return sportTrajectoryDetails;
    }

    public void setSportTrajectoryDetails(String sportTrajectoryDetails) {
        this.sportTrajectoryDetails = sportTrajectoryDetails;
    }

    public String getStepDetail() {
        return stepDetail;
    }

    public void setStepDetail(String stepDetail) {
        this.stepDetail = stepDetail;
    }

    public boolean isUpload() {
        return upload;
    }

    @Ignore
    public boolean getUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public String getSportIcon() {
        return sportIcon;
    }

    public void setSportIcon(String sportIcon) {
        this.sportIcon = sportIcon;
    }

    public String getSportIconUrl() {
        return sportIconUrl;
    }

    public void setSportIconUrl(String sportIconUrl) {
        this.sportIconUrl = sportIconUrl;
    }

    public String getHeartRateZoneArr() {
        return heartRateZoneArr;
    }

    public void setHeartRateZoneArr(String heartRateZoneArr) {
        this.heartRateZoneArr = heartRateZoneArr;
    }

    public int getFatloss() {
        return fatloss;
    }

    public void setFatloss(int fatloss) {
        this.fatloss = fatloss;
    }

    public int getRiseHeight() {
        return riseHeight;
    }

    public void setRiseHeight(int riseHeight) {
        this.riseHeight = riseHeight;
    }

    public int getDropHeight() {
        return dropHeight;
    }

    public void setDropHeight(int dropHeight) {
        this.dropHeight = dropHeight;
    }

    public int getUpDistance() {
        return upDistance;
    }

    public void setUpDistance(int upDistance) {
        this.upDistance = upDistance;
    }

    public int getMaxAltitude() {
        return maxAltitude;
    }

    public void setMaxAltitude(int maxAltitude) {
        this.maxAltitude = maxAltitude;
    }

    public int getMinAltitude() {
        return minAltitude;
    }

    public void setMinAltitude(int minAltitude) {
        this.minAltitude = minAltitude;
    }

    public int getAerobicEffect() {
        return aerobicEffect;
    }

    public void setAerobicEffect(int aerobicEffect) {
        this.aerobicEffect = aerobicEffect;
    }

    public int getAnaerobicEffect() {
        return anaerobicEffect;
    }

    public void setAnaerobicEffect(int anaerobicEffect) {
        this.anaerobicEffect = anaerobicEffect;
    }

    public int getRecoveryTime() {
        return recoveryTime;
    }

    public void setRecoveryTime(int recoveryTime) {
        this.recoveryTime = recoveryTime;
    }

    public int getHrRecovery() {
        return hrRecovery;
    }

    public void setHrRecovery(int hrRecovery) {
        this.hrRecovery = hrRecovery;
    }

    public int getVerSpeed() {
        return verSpeed;
    }

    public void setVerSpeed(int verSpeed) {
        this.verSpeed = verSpeed;
    }

    public int getAvgHorSpeed() {
        return avgHorSpeed;
    }

    public void setAvgHorSpeed(int avgHorSpeed) {
        this.avgHorSpeed = avgHorSpeed;
    }

    public String getGpsMinuteArr() {
        return gpsMinuteArr;
    }

    public void setGpsMinuteArr(String gpsMinuteArr) {
        this.gpsMinuteArr = gpsMinuteArr;
    }

    public String getGpsRoundArr() {
        return gpsRoundArr;
    }

    public void setGpsRoundArr(String gpsRoundArr) {
        this.gpsRoundArr = gpsRoundArr;
    }

    public String getGpsCoordinateArr() {
        return gpsCoordinateArr;
    }

    public void setGpsCoordinateArr(String gpsCoordinateArr) {
        this.gpsCoordinateArr = gpsCoordinateArr;
    }

    public int getRoundDistance() {
        return roundDistance;
    }

    public void setRoundDistance(int roundDistance) {
        this.roundDistance = roundDistance;
    }

    public long getSport_id() {
        return sport_id;
    }

    public void setSport_id(long sport_id) {
        this.sport_id = sport_id;
    }

    public int getAvgStrokes() {
        return avgStrokes;
    }

    public void setAvgStrokes(int avgStrokes) {
        this.avgStrokes = avgStrokes;
    }

    public int getLaps() {
        return laps;
    }

    public void setLaps(int laps) {
        this.laps = laps;
    }

    public int getCycleSportId() {
        return cycleSportId;
    }

    public void setCycleSportId(int cycleSportId) {
        this.cycleSportId = cycleSportId;
    }

    public int getFirstTranDuration() {
        return firstTranDuration;
    }

    public void setFirstTranDuration(int firstTranDuration) {
        this.firstTranDuration = firstTranDuration;
    }

    public int getPoolLength() {
        return poolLength;
    }

    public void setPoolLength(int poolLength) {
        this.poolLength = poolLength;
    }

    public int getSwimStyle() {
        return swimStyle;
    }

    public void setSwimStyle(int swimStyle) {
        this.swimStyle = swimStyle;
    }

    public int getCycleDuration() {
        return cycleDuration;
    }

    public void setCycleDuration(int cycleDuration) {
        this.cycleDuration = cycleDuration;
    }

    public int getSwimDuration() {
        return swimDuration;
    }

    public void setSwimDuration(int swimDuration) {
        this.swimDuration = swimDuration;
    }

    public int getSwolf() {
        return swolf;
    }

    public void setSwolf(int swolf) {
        this.swolf = swolf;
    }

    public int getRunDuration() {
        return runDuration;
    }

    public void setRunDuration(int runDuration) {
        this.runDuration = runDuration;
    }

    public int getCycleDistance() {
        return cycleDistance;
    }

    public void setCycleDistance(int cycleDistance) {
        this.cycleDistance = cycleDistance;
    }

    public int getSwimSportId() {
        return swimSportId;
    }

    public void setSwimSportId(int swimSportId) {
        this.swimSportId = swimSportId;
    }

    public int getSecondTranDuration() {
        return secondTranDuration;
    }

    public void setSecondTranDuration(int secondTranDuration) {
        this.secondTranDuration = secondTranDuration;
    }

    public int getRunSportId() {
        return runSportId;
    }

    public void setRunSportId(int runSportId) {
        this.runSportId = runSportId;
    }

    public int getSwimDistance() {
        return swimDistance;
    }

    public void setSwimDistance(int swimDistance) {
        this.swimDistance = swimDistance;
    }

    public int getRunDistance() {
        return runDistance;
    }

    public void setRunDistance(int runDistance) {
        this.runDistance = runDistance;
    }

    public String getAnalysisResult() {
        return analysisResult;
    }

    public void setAnalysisResult(String analysisResult) {
        this.analysisResult = analysisResult;
    }

    public boolean isUploadAnalysis() {
        return uploadAnalysis;
    }

    public void setUploadAnalysis(boolean uploadAnalysis) {
        this.uploadAnalysis = uploadAnalysis;
    }

    public int getMaxPace() {
        return maxPace;
    }

    public void setMaxPace(int maxPace) {
        this.maxPace = maxPace;
    }

    public int getMinPace() {
        return minPace;
    }

    public void setMinPace(int minPace) {
        this.minPace = minPace;
    }

    public int getAnalysisStatus() {
        return analysisStatus;
    }

    public void setAnalysisStatus(int analysisStatus) {
        this.analysisStatus = analysisStatus;
    }

    public boolean isUpLoadStrava() {
        return upLoadStrava;
    }

    public void setUpLoadStrava(boolean upLoadStrava) {
        this.upLoadStrava = upLoadStrava;
    }
}
