/*
 * Holds a user's profile, login identities, body measurements, location and bound device in a
 * mutable bean with one getter and setter for each field. Most accessors just read or write one
 * field, but two groups do more. getPhone falls back to phoneNumber when phone is empty. Weight is
 * stored twice, as a float and as an int in thousandths, and setWeight, getWeight and getWeight2
 * keep the two in step. The nested ServerUserDevice holds the bound device record that getDevice
 * returns.
 */
package com.cylalia.lib_core.http.bean;

public class ServerUserInfo {
    private int uid;
    private String createTime;
    private String updateTime;
    private String registerTime;
    private String loginTime;
    private String email;
    private String phone;
    private String password;
    private String qqOpenid;
    private String wxOpenid;
    private String googleId;
    private String facebookId;
    private String twitterId;
    private String headImage;
    private String coverImage;
    private String token;
    private String name;
    private int gender;
    private String birthday;
    private int age;
    private int height;
    /**
     * Float form of the weight; getWeight returns it only while weight2 is zero or negative.
     */
    private float weight;
    /**
     * Weight times 1000, truncated to an int, so 72.5 is stored as 72500; when positive it takes
     * precedence over weight in getWeight.
     */
    private int weight2;
    private int stepSize;
    private int unit;
    private String country;
    private String city;
    private double lat;
    private double lon;
    private int loginType;
    /**
     * Starts as null and nothing in this class creates one, so callers of getDevice must handle
     * null.
     */
    private ServerUserDevice device;
    private boolean finishBaseSetting;
    private boolean firstLogin;

    /**
     * Reads deviceUniqueId, which is declared just below; Java allows a method to use a field
     * declared later in the class.
     */
    public String getDeviceUniqueId() {
        return deviceUniqueId;
    }

    private String deviceUniqueId;
    private String phoneNumber;
    /**
     * Kept apart from the string registerTime; nothing here converts one into the other.
     */
    private long registerTimestamp;


    /**
     * Device record bound to the user. id is a boxed Long, so an unset id reads as null, while the
     * int fields read as 0.
     */
    public static class ServerUserDevice {
        private Long id;
        private String createTime;
        private String updateTime;
        private int uid;
        private int devicePlan;
        private int number;
        private String uuid;
        private String mac;
        private String sessionKey;

        /**
         * Fills every field except id, createTime and updateTime, which stay null.
         */
        public ServerUserDevice(int uid, int devicePlan, int number, String uuid, String mac, String sessionKey) {
            this.uid = uid;
            this.devicePlan = devicePlan;
            this.number = number;
            this.uuid = uuid;
            this.mac = mac;
            this.sessionKey = sessionKey;
        }

        /**
         * Leaves every field at its default: null for id and the strings, 0 for the ints.
         */
        public ServerUserDevice() {
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getDevicePlan() {
            return devicePlan;
        }

        public Long getId() {
            return id;
        }

        public String getMac() {
            return mac;
        }

        public int getNumber() {
            return number;
        }

        public String getSessionKey() {
            return sessionKey;
        }

        public int getUid() {
            return uid;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getUuid() {
            return uuid;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDevicePlan(int devicePlan) {
            this.devicePlan = devicePlan;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setSessionKey(String sessionKey) {
            this.sessionKey = sessionKey;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        @Override
        public String toString() {
            return "ServerUserDevice{" +
                    "id=" + id +
                    ", createTime='" + createTime + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    ", uid=" + uid +
                    ", devicePlan=" + devicePlan +
                    ", number=" + number +
                    ", uuid='" + uuid + '\'' +
                    ", mac='" + mac + '\'' +
                    ", sessionKey='" + sessionKey + '\'' +
                    '}';
        }
    }

    public int getAge() {
        return age;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getCreateTime() {
        return createTime;
    }

    public ServerUserDevice getDevice() {
        return device;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public int getGender() {
        return gender;
    }

    public String getGoogleId() {
        return googleId;
    }

    public String getHeadImage() {
        return headImage;
    }

    public int getHeight() {
        return height;
    }

    public double getLat() {
        return lat;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public int getLoginType() {
        return loginType;
    }

    public double getLon() {
        return lon;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        // Returns phone when it is non-null and non-empty; otherwise returns phoneNumber, which
        // may itself be null. A phone of only spaces counts as present and is returned unchanged.
        if (phone != null && !phone.isEmpty() && !phone.equals("")) {
            return phone;
        }
        return getPhoneNumber();
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getQqOpenid() {
        return qqOpenid;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public long getRegisterTimestamp() {
        return registerTimestamp;
    }

    public int getStepSize() {
        return stepSize;
    }

    public String getToken() {
        return token;
    }

    public String getTwitterId() {
        return twitterId;
    }

    public int getUid() {
        return uid;
    }

    public int getUnit() {
        return unit;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public float getWeight() {
        // A positive weight2 wins, so 72500 gives 72500 / 1000f = 72.5. A zero or negative weight2
        // falls back to the float weight field.
        if (weight2 > 0) {
            return weight2 / 1000f;
        }
        return weight;
    }

    public int getWeight2() {
        // Zero means the value has not been derived yet, so it is computed from weight and stored:
        // a weight of 60.25 gives (int) 60250.0 = 60250. The cast truncates toward zero, so digits
        // past the third decimal are dropped. A weight of 0 leaves weight2 at 0, and the value is
        // recomputed on every call.
        if (weight2 == 0) {
            weight2 = (int) (weight * 1000);
        }
        return weight2;
    }

    public String getWxOpenid() {
        return wxOpenid;
    }

    public boolean isFinishBaseSetting() {
        return finishBaseSetting;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDevice(ServerUserDevice device) {
        this.device = device;
    }

    public void setDeviceUniqueId(String deviceUniqueId) {
        this.deviceUniqueId = deviceUniqueId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setFinishBaseSetting(boolean finishBaseSetting) {
        this.finishBaseSetting = finishBaseSetting;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setQqOpenid(String qqOpenid) {
        this.qqOpenid = qqOpenid;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public void setRegisterTimestamp(long registerTimestamp) {
        this.registerTimestamp = registerTimestamp;
    }

    public void setStepSize(int stepSize) {
        this.stepSize = stepSize;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTwitterId(String twitterId) {
        this.twitterId = twitterId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setWeight(float weight) {
        // Sets both forms so getWeight reads back through weight2: setWeight(65.5f) stores 65500,
        // and getWeight then returns 65.5. A weight below 0.001 makes weight2 0, and getWeight
        // then returns the float field.
        this.weight = weight;
        this.weight2 = (int) (weight * 1000);
    }

    public void setWeight2(int weight2) {
        // Changes only weight2. The float weight keeps its old value, but getWeight ignores that
        // value while weight2 is positive.
        this.weight2 = weight2;
    }

    public void setWxOpenid(String wxOpenid) {
        this.wxOpenid = wxOpenid;
    }

    /**
     * Prints the raw weight2 field instead of calling getWeight2, so printing never derives or
     * stores it; the nested device is printed through its own toString.
     */
    @Override
    public String toString() {
        return "ServerUserInfo{" +
                "uid=" + uid +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", registerTime='" + registerTime + '\'' +
                ", loginTime='" + loginTime + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", password='" + password + '\'' +
                ", qqOpenid='" + qqOpenid + '\'' +
                ", wxOpenid='" + wxOpenid + '\'' +
                ", googleId='" + googleId + '\'' +
                ", facebookId='" + facebookId + '\'' +
                ", twitterId='" + twitterId + '\'' +
                ", headImage='" + headImage + '\'' +
                ", coverImage='" + coverImage + '\'' +
                ", token='" + token + '\'' +
                ", name='" + name + '\'' +
                ", gender=" + gender +
                ", birthday='" + birthday + '\'' +
                ", age=" + age +
                ", height=" + height +
                ", weight=" + weight +
                ", weight2=" + weight2 +
                ", stepSize=" + stepSize +
                ", unit=" + unit +
                ", country='" + country + '\'' +
                ", city='" + city + '\'' +
                ", lat=" + lat +
                ", lon=" + lon +
                ", loginType=" + loginType +
                ", device=" + device +
                ", finishBaseSetting=" + finishBaseSetting +
                ", firstLogin=" + firstLogin +
                ", deviceUniqueId='" + deviceUniqueId + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", registerTimestamp=" + registerTimestamp +
                '}';
    }
}
