/*
 * Lists app features, each with a numeric code, a paid-only flag and a Chinese display label, and
 * maps a code back to its constant with fromCode.
 */
package com.cylalia.lib_core.common;

/**
 * 功能类型枚举，可按编号查找
 */
public enum FeatureType {
    AD(1, true, "广告"),
    THEME_SKIN(2, false, "换肤"),
    INSTALL_WATCH_FACE(3, false, "安装表盘"),
    PLAY_GAME(4, true, "玩体感游戏"),
    LISTEN_SLEEP_MUSIC(5, true, "听助眠音乐"),
    STEP(6, false, "步数"),
    SPORT_COURSE(7, false, "运动课程"),
    RUN(8, false, "跑步"),
    SHARE_SPORT_REPORT(9, true, "分享运动报告"),
    SLEEP_RECORD(10, false, "睡眠记录"),
    BUY_WATCH_FACE(11, false, "购买表盘"),
    BUY_THEME_SKIN(12, false, "购买主题皮肤"),
    BUY_GAME(13, false, "购买游戏"),
    BUY_WATCH_FACE_VIP(14, false, "购买表盘会员"),
    BUY_GAME_VIP(15, false, "购买体感游戏会员"),
    BUY_APP_VIP(16, false, "购买大会员"),
    BREATH_TRAINING(17, false, "呼吸训练");

    /**
     * Codes run 1 to 17 with no duplicates, so the first match in fromCode is the only one.
     */
    private final int code;
    /**
     * True only for AD, PLAY_GAME, LISTEN_SLEEP_MUSIC and SHARE_SPORT_REPORT.
     */
    private final boolean paidOnly;
    private final String label;

    FeatureType(int code, boolean paidOnly, String label) {
        this.code = code;
        this.paidOnly = paidOnly;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    /**
     * Linear scan of values(); a code with no constant, such as 0 or 18, returns null, so callers
     * must check for null.
     */
    public static FeatureType fromCode(int code) {
        for (FeatureType type : values()) {
            if (type.getCode() == code) return type;
        }
        return null;
    }
}
