/*
 * Holds one exercise record as plain mutable state: summary numbers such as step, heartRate, speed
 * and distance sit beside per-sample series kept as String fields ending in Arr. Each getter
 * returns its field unchanged and each setter overwrites it with no validation, so the class never
 * keeps summaries and series consistent. Int fields read 0 and String fields null when never set,
 * and toString reports all thirty fields.
 */
package com.cylalia.lib_core.http.bean;

//运动
public class ServerSportBean {

    private String createTime;    //开始时间
    private String updateTime;    //结束时间
    private int uid;    //用户ID
    /**
     * An int code with no meaning defined in this class; any value is stored and returned alike.
     */
    private int type;    //运动类型
    /**
     * duration, distance and speed are set independently; setting one never recomputes another, so
     * a caller changing distance must also update speed and pace if they should agree.
     */
    private int duration;    //运动时长 秒
    private int step;    //步数
    private int heartRate;    //均值心率
    /**
     * pace is an int while speed is a double; setPace takes an int, so a computed pace must be
     * converted to int before it is stored.
     */
    private int pace;    //均值配速
    private double speed;    //均值速度 km/h
    private int cadence;    //均值步频
    private int stride;    //均值步幅
    /**
     * maxStride and minStride are not checked against each other or against stride, so a min above
     * the max is stored as given.
     */
    private int maxStride;    //最大步幅
    private int minStride;    //最小步幅
    /**
     * calories is a double while step and distance are ints, so only the calorie total keeps a
     * fraction.
     */
    private double calories;    //消耗kcal
    private int distance;    //运动距离 m
    private int altitude;    //均值海拔,单位m
    /**
     * Each series is an opaque String; no method here parses it, counts its samples or checks it
     * against the summary fields.
     */
    private String speedArr;    //运动速度数组 km/h
    private String heartRateArr;    //运动心率数组
    private String stepArr;    //运动步数数组
    private String calorieArr;    //运动消耗数组 kcal
    private String cadenceArr;    //运动步频数组
    private String strideArr;    //运动步幅数组 m
    /**
     * coordinateArr is raw text as well, and trajectoryChartUrl is a separate String; nothing here
     * derives one from the other.
     */
    private String coordinateArr;    //运动坐标数组
    private String paceArr;    //运动配速数组
    /**
     * dateTime is a String kept apart from createTime and updateTime; no method derives one from
     * the others.
     */
    private String dateTime;    //数据采集日期
    private String altitudeArr;    //运动海拔数组
    /**
     * An int code passed through untouched.
     */
    private int deviceType;    //设备类型
    private String trajectoryChartUrl;    //轨迹图
    /**
     * extSportId defaults to 0 and ext is a free String; the class never reads ext, so any
     * structure in it is for callers to decode.
     */
    private int extSportId;    //第三方运动ID
    private String ext;    //第三方json信息


    public int getAltitude() {
        return altitude;
    }

    public String getAltitudeArr() {
        return altitudeArr;
    }

    public int getCadence() {
        return cadence;
    }

    public String getCadenceArr() {
        return cadenceArr;
    }

    public String getCalorieArr() {
        return calorieArr;
    }

    public double getCalories() {
        return calories;
    }

    public String getCoordinateArr() {
        return coordinateArr;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDateTime() {
        return dateTime;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public String getExt() {
        return ext;
    }

    public int getExtSportId() {
        return extSportId;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public String getHeartRateArr() {
        return heartRateArr;
    }

    public int getMaxStride() {
        return maxStride;
    }

    public int getMinStride() {
        return minStride;
    }

    public int getPace() {
        return pace;
    }

    public String getPaceArr() {
        return paceArr;
    }

    public double getSpeed() {
        return speed;
    }

    public String getSpeedArr() {
        return speedArr;
    }

    public int getStep() {
        return step;
    }

    public String getStepArr() {
        return stepArr;
    }

    public int getStride() {
        return stride;
    }

    public String getStrideArr() {
        return strideArr;
    }

    public String getTrajectoryChartUrl() {
        return trajectoryChartUrl;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public void setAltitudeArr(String altitudeArr) {
        this.altitudeArr = altitudeArr;
    }

    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    public void setCadenceArr(String cadenceArr) {
        this.cadenceArr = cadenceArr;
    }

    public void setCalorieArr(String calorieArr) {
        this.calorieArr = calorieArr;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public void setCoordinateArr(String coordinateArr) {
        this.coordinateArr = coordinateArr;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setExtSportId(int extSportId) {
        this.extSportId = extSportId;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setHeartRateArr(String heartRateArr) {
        this.heartRateArr = heartRateArr;
    }

    public void setMaxStride(int maxStride) {
        this.maxStride = maxStride;
    }

    public void setMinStride(int minStride) {
        this.minStride = minStride;
    }

    public void setPace(int pace) {
        this.pace = pace;
    }

    public void setPaceArr(String paceArr) {
        this.paceArr = paceArr;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setSpeedArr(String speedArr) {
        this.speedArr = speedArr;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setStepArr(String stepArr) {
        this.stepArr = stepArr;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public void setStrideArr(String strideArr) {
        this.strideArr = strideArr;
    }

    public void setTrajectoryChartUrl(String trajectoryChartUrl) {
        this.trajectoryChartUrl = trajectoryChartUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Builds the text by plain concatenation, so null Strings print as null and every series
     * prints in full, which can make one log line very long.
     */
    @Override
    public String toString() {
        return "ServerSportBean{" +
                "createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", uid=" + uid +
                ", type=" + type +
                ", duration=" + duration +
                ", step=" + step +
                ", heartRate=" + heartRate +
                ", pace=" + pace +
                ", speed=" + speed +
                ", cadence=" + cadence +
                ", stride=" + stride +
                ", maxStride=" + maxStride +
                ", minStride=" + minStride +
                ", calories=" + calories +
                ", distance=" + distance +
                ", altitude=" + altitude +
                ", speedArr='" + speedArr + '\'' +
                ", heartRateArr='" + heartRateArr + '\'' +
                ", stepArr='" + stepArr + '\'' +
                ", calorieArr='" + calorieArr + '\'' +
                ", cadenceArr='" + cadenceArr + '\'' +
                ", strideArr='" + strideArr + '\'' +
                ", coordinateArr='" + coordinateArr + '\'' +
                ", paceArr='" + paceArr + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", altitudeArr='" + altitudeArr + '\'' +
                ", deviceType=" + deviceType +
                ", trajectoryChartUrl='" + trajectoryChartUrl + '\'' +
                ", extSportId=" + extSportId +
                ", ext='" + ext + '\'' +
                '}';
    }
}
