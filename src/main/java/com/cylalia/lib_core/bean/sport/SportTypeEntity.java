/*
 * Pairs an int type with its sportName text. The no-argument constructor leaves type 0 and
 * sportName null for the setters, while the two-argument one sets both at once.
 */
package com.cylalia.lib_core.bean.sport;

/**
 * 功能:运动类型实体类
 */
public class SportTypeEntity {

    /**
     * 类型
     */
    private int type;
    /**
     * 类型文字描述
     */
    private String sportName;

    public SportTypeEntity() {
        // Calls Object's constructor, which Java would do implicitly anyway, so the explicit call
        // adds no behavior.
        super();
    }

    public SportTypeEntity(int type, String sportName) {
        super();
        this.type = type;
        this.sportName = sportName;
    }

    public String getSportName() {
        return sportName;
    }

    public int getType() {
        return type;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }

    public void setType(int type) {
        this.type = type;
    }

}
