/*
 * Models a sport-analysis payload in two parts: one UserDTO with profile values and targets, and a
 * list of UserSportsDTO records. The outer class only holds these two references and exposes them
 * through accessors. The nested classes are static, so each can be built on its own without an
 * outer instance. No field anywhere in the file is checked or converted, so units and ranges are
 * whatever the producer supplies.
 */
package com.cylalia.lib_core.bean.sport;

import java.util.List;

public class SportAnalysis {

  /**
   * Five Min/Max int pairs (ultimate, anaerobic, aerobic, fatburn, warmup) sit beside hrRest, body
   * measures, birthday, coded ints, three targets, avgStride and uid. The accessors below are
   * plain reads and writes with no side effects.
   */
  public static class UserDTO {

    /**
     * Each Min/Max pair is kept as two independent ints. The class does not check that Min is at
     * most Max, or that the pairs follow one another.
     */
    private int ultimateMax;
    private int ultimateMin;
    private int anaerobicMax;
    private int anaerobicMin;
    private int aerobicMax;
    private int aerobicMin;
    private int fatburnMax;
    private int fatburnMin;
    private int warmupMax;
    private int warmupMin;
    private int hrRest;
    private int height;
    private int weight;
    /**
     * Kept as a String, not a date type, so its format is whatever the sender used and any parsing
     * is left to callers.
     */
    private String birthday;
    /**
     * sex, smoke and illness are int codes; this class attaches no meaning to particular values.
     */
    private int sex;
    private int smoke;
    private int illness;
    /**
     * The three target fields are separate ints with no unit stated here.
     */
    private int targetStepNumber;
    private int targetCaloriesNumber;
    private int targetDistanceNumber;
    private int avgStride;
    /**
     * A String here, while SportTracksUpload keeps its uid as an int. Matching the two requires a
     * conversion by the caller.
     */
    private String uid;

    public int getAerobicMax() {
      return aerobicMax;
    }

    public int getAerobicMin() {
      return aerobicMin;
    }

    public int getAnaerobicMax() {
      return anaerobicMax;
    }

    public int getAnaerobicMin() {
      return anaerobicMin;
    }

    public int getAvgStride() {
      return avgStride;
    }

    public String getBirthday() {
      return birthday;
    }

    public int getFatburnMax() {
      return fatburnMax;
    }

    public int getFatburnMin() {
      return fatburnMin;
    }

    public int getHeight() {
      return height;
    }

    public int getHrRest() {
      return hrRest;
    }

    public int getIllness() {
      return illness;
    }

    public int getSex() {
      return sex;
    }

    public int getSmoke() {
      return smoke;
    }

    public int getTargetCaloriesNumber() {
      return targetCaloriesNumber;
    }

    public int getTargetDistanceNumber() {
      return targetDistanceNumber;
    }

    public int getTargetStepNumber() {
      return targetStepNumber;
    }

    public String getUid() {
      return uid;
    }

    public int getUltimateMax() {
      return ultimateMax;
    }

    public int getUltimateMin() {
      return ultimateMin;
    }

    public int getWarmupMax() {
      return warmupMax;
    }

    public int getWarmupMin() {
      return warmupMin;
    }

    public int getWeight() {
      return weight;
    }

    public void setAerobicMax(int aerobicMax) {
      this.aerobicMax = aerobicMax;
    }

    public void setAerobicMin(int aerobicMin) {
      this.aerobicMin = aerobicMin;
    }

    public void setAnaerobicMax(int anaerobicMax) {
      this.anaerobicMax = anaerobicMax;
    }

    public void setAnaerobicMin(int anaerobicMin) {
      this.anaerobicMin = anaerobicMin;
    }

    public void setAvgStride(int avgStride) {
      this.avgStride = avgStride;
    }

    public void setBirthday(String birthday) {
      this.birthday = birthday;
    }

    public void setFatburnMax(int fatburnMax) {
      this.fatburnMax = fatburnMax;
    }

    public void setFatburnMin(int fatburnMin) {
      this.fatburnMin = fatburnMin;
    }

    public void setHeight(int height) {
      this.height = height;
    }

    public void setHrRest(int hrRest) {
      this.hrRest = hrRest;
    }

    public void setIllness(int illness) {
      this.illness = illness;
    }

    public void setSex(int sex) {
      this.sex = sex;
    }

    public void setSmoke(int smoke) {
      this.smoke = smoke;
    }

    public void setTargetCaloriesNumber(int targetCaloriesNumber) {
      this.targetCaloriesNumber = targetCaloriesNumber;
    }

    public void setTargetDistanceNumber(int targetDistanceNumber) {
      this.targetDistanceNumber = targetDistanceNumber;
    }

    public void setTargetStepNumber(int targetStepNumber) {
      this.targetStepNumber = targetStepNumber;
    }

    public void setUid(String uid) {
      this.uid = uid;
    }

    public void setUltimateMax(int ultimateMax) {
      this.ultimateMax = ultimateMax;
    }

    public void setUltimateMin(int ultimateMin) {
      this.ultimateMin = ultimateMin;
    }

    public void setWarmupMax(int warmupMax) {
      this.warmupMax = warmupMax;
    }

    public void setWarmupMin(int warmupMin) {
      this.warmupMin = warmupMin;
    }

    public void setWeight(int weight) {
      this.weight = weight;
    }
  }

  /**
   * One workout record: appSportId, string identifiers for the user and watch, a sportType code, a
   * startDate string, int measures and two Integer lists. Like UserDTO, it is a plain holder with
   * no checks.
   */
  public static class UserSportsDTO {

    private int appSportId;
    private String userId;
    private String watchId;
    private String watchModel;
    /**
     * An int code with no mapping to names in this class.
     */
    private int sportType;
    /**
     * Stored as a String with no format enforced here.
     */
    private String startDate;
    /**
     * Every measure from actTime to aerobic is an int, so a fractional value can only arrive
     * pre-scaled by the sender. The scale is not stated here.
     */
    private int actTime;
    private int distance;
    private int maxHeart;
    private int avgSpeed;
    private int avgFrequency;
    private int avgStroke;
    private int swolf;
    private int avgHeart;
    private int anaerobic;
    private int aerobic;
    /**
     * Both lists are null until set, and their getters return the stored list itself. The elements
     * are Integer objects, so a null entry throws NullPointerException when unboxed into an int.
     */
    private List<Integer> speedData;
    private List<Integer> heartrateRangeData;

    public int getActTime() {
      return actTime;
    }

    public int getAerobic() {
      return aerobic;
    }

    public int getAnaerobic() {
      return anaerobic;
    }

    public int getAppSportId() {
      return appSportId;
    }

    public int getAvgFrequency() {
      return avgFrequency;
    }

    public int getAvgHeart() {
      return avgHeart;
    }

    public int getAvgSpeed() {
      return avgSpeed;
    }

    public int getAvgStroke() {
      return avgStroke;
    }

    public int getDistance() {
      return distance;
    }

    public List<Integer> getHeartrateRangeData() {
      return heartrateRangeData;
    }

    public int getMaxHeart() {
      return maxHeart;
    }

    public List<Integer> getSpeedData() {
      return speedData;
    }

    public int getSportType() {
      return sportType;
    }

    public String getStartDate() {
      return startDate;
    }

    public int getSwolf() {
      return swolf;
    }

    public String getUserId() {
      return userId;
    }

    public String getWatchId() {
      return watchId;
    }

    public String getWatchModel() {
      return watchModel;
    }

    public void setActTime(int actTime) {
      this.actTime = actTime;
    }

    public void setAerobic(int aerobic) {
      this.aerobic = aerobic;
    }

    public void setAnaerobic(int anaerobic) {
      this.anaerobic = anaerobic;
    }

    public void setAppSportId(int appSportId) {
      this.appSportId = appSportId;
    }

    public void setAvgFrequency(int avgFrequency) {
      this.avgFrequency = avgFrequency;
    }

    public void setAvgHeart(int avgHeart) {
      this.avgHeart = avgHeart;
    }

    public void setAvgSpeed(int avgSpeed) {
      this.avgSpeed = avgSpeed;
    }

    public void setAvgStroke(int avgStroke) {
      this.avgStroke = avgStroke;
    }

    public void setDistance(int distance) {
      this.distance = distance;
    }

    public void setHeartrateRangeData(List<Integer> heartrateRangeData) {
      this.heartrateRangeData = heartrateRangeData;
    }

    public void setMaxHeart(int maxHeart) {
      this.maxHeart = maxHeart;
    }

    public void setSpeedData(List<Integer> speedData) {
      this.speedData = speedData;
    }

    public void setSportType(int sportType) {
      this.sportType = sportType;
    }

    public void setStartDate(String startDate) {
      this.startDate = startDate;
    }

    public void setSwolf(int swolf) {
      this.swolf = swolf;
    }

    public void setUserId(String userId) {
      this.userId = userId;
    }

    public void setWatchId(String watchId) {
      this.watchId = watchId;
    }

    public void setWatchModel(String watchModel) {
      this.watchModel = watchModel;
    }
  }

  /**
   * Null until setUser is called; nothing creates a default UserDTO.
   */
  private UserDTO user;
  /**
   * Null until set. When present, it holds one UserSportsDTO per record, in the order the producer
   * supplied.
   */
  private List<UserSportsDTO> userSports;

  public UserDTO getUser() {
    return user;
  }

  public List<UserSportsDTO> getUserSports() {
    return userSports;
  }

  public void setUser(UserDTO user) {
    this.user = user;
  }

  public void setUserSports(List<UserSportsDTO> userSports) {
    this.userSports = userSports;
  }
}
