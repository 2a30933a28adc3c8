/*
 * Bundles the membership records for three scopes (the app, watch faces and games), each as a
 * VipResult, together with an overall int memberType.
 */
package com.cylalia.lib_core.http.bean;

public class VipTotal {
    private VipResult appMember;            // app的会员信息
    private VipResult watchFaceMember;      // 表盘的会员信息
    /**
     * The accessors call this gameMember, but binding by field name, as Gson does, uses the key
     * watchGameMember.
     */
    private VipResult watchGameMember;      // 游戏的会员信息
    private int memberType;                 // 会员类型

    /**
     * Any of the three records is null when it was never set, so callers check before reading its
     * fields.
     */
    public VipResult getAppMember() {
        return appMember;
    }

    public VipResult getGameMember() {
        return watchGameMember;
    }

    public int getMemberType() {
        return memberType;
    }

    public VipResult getWatchFaceMember() {
        return watchFaceMember;
    }

    public void setAppMember(VipResult appMember) {
        this.appMember = appMember;
    }

    public void setGameMember(VipResult watchGameMember) {
        this.watchGameMember = watchGameMember;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public void setWatchFaceMember(VipResult watchFaceMember) {
        this.watchFaceMember = watchFaceMember;
    }

    @Override
    public String toString() {
        return "VipTotal{" +
                "appMember=" + appMember +
                ", watchFaceMember=" + watchFaceMember +
                ", watchGameMember=" + watchGameMember +
                ", memberType=" + memberType +
                '}';
    }
}
