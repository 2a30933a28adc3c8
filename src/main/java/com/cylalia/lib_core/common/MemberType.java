/*
 * Enumerates member and purchase kinds, each with an int id, a display label and a tag; fromId
 * maps a stored id back to a constant and toString joins id and label.
 */
package com.cylalia.lib_core.common;

public enum MemberType {
    VIP_MEMBER(1, "大会员", "VIP"),
    /**
     * WATCH_FACE_MEMBER and PAID_WATCH_FACE share the tag "DIAL", so a tag alone does not identify
     * one constant.
     */
    WATCH_FACE_MEMBER(2, "表盘会员", "DIAL"),
    SENSOR_MEMBER(3, "体感会员", "GAME"),
    PAID_WATCH_FACE(4, "付费表盘", "DIAL"),
    THEME_SKIN(5, "主题皮肤", "THEME");

    private final int id;
    private final String label;
    private final String tag;

    MemberType(int id, String label, String tag) {
        this.id = id;
        this.label = label;
        this.tag = tag;
    }

    /**
     * Searches the constants one by one; an id with no match, such as 0 or 6, throws
     * IllegalArgumentException instead of returning a default.
     */
    public static MemberType fromId(int id) {
        for (MemberType type : MemberType.values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        throw new IllegalArgumentException("没有对应id的优惠券类型: " + id);
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return id + ": " + label;
    }
}
