/*
 * Holds an int point total together with a list of missions. It reuses the MissionsDTO type nested
 * in IntegralHomePageResponse, so both responses share one mission shape.
 */
package com.cylalia.lib_core.http.bean;

import java.util.List;

public class IntegralReceiveResponse {
    /**
     * This field is declared without private, so classes in the same package can read or assign it
     * directly without the setter.
     */
    List<IntegralHomePageResponse.MissionCategoriesDTO.MissionsDTO> missions;
    private int point;

    public List<IntegralHomePageResponse.MissionCategoriesDTO.MissionsDTO> getMissions() {
        return missions;
    }

    public int getPoint() {
        return point;
    }

    public void setMissions(List<IntegralHomePageResponse.MissionCategoriesDTO.MissionsDTO> missions) {
        this.missions = missions;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    @Override
    public String toString() {
        return "IntegralReceiveResponse{" +
                "missions=" + missions +
                ", point=" + point +
                '}';
    }
}
