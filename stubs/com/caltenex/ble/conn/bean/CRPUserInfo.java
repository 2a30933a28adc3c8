// Stand-in for the watch SDK's bean com.caltenex.ble.conn.bean.CRPUserInfo (not served)
package com.caltenex.ble.conn.bean;

public class CRPUserInfo {
    private int height;
    private int weight;
    private int age;
    private int gender;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
