/*
 * Gives each purchase kind a numeric code, with 0 reserved for UNKNOWN; only getCode is provided,
 * with no lookup from a code back to a constant.
 */
package com.cylalia.lib_core.common;

/**
 * 1购买表盘订单 2购买APP会员订单 3购买表盘会员 4购买游戏会员 5购买游戏 6 购买主题皮肤
 */

public enum PurchaseType {
    UNKNOWN(0),
    WATCH_FACE_ORDER(1),
    APP_MEMBER(2),
    WATCH_FACE_MEMBER(3),
    WATCH_GAME_MEMBER(4),
    WATCH_GAME_ORDER(5),
    THEME_SKIN(6);

    private final int code;

    PurchaseType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
