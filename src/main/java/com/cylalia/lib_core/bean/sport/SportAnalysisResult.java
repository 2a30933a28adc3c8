/*
 * Holds an analysis result: a list of analysis strings, a list of suggestion strings and a
 * SpeedRange breakdown. SpeedRange maps six JSON keys that are not valid Java identifiers onto int
 * fields through Gson's @SerializedName. Gson therefore reads and writes those exact keys, while
 * Java code uses the getters.
 */
package com.cylalia.lib_core.bean.sport;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SportAnalysisResult {

    /**
     * Null if the JSON has no analysis key, so callers should handle a missing list separately
     * from an empty one.
     */
    private List<String> analysis;
    private SpeedRange speedRange;
    private List<String> suggestion;

    public List<String> getAnalysis() {
        return analysis;
    }

    public SpeedRange getSpeedRange() {
        return speedRange;
    }

    public List<String> getSuggestion() {
        return suggestion;
    }

    public void setAnalysis(List<String> analysis) {
        this.analysis = analysis;
    }

    public void setSpeedRange(SpeedRange speedRange) {
        this.speedRange = speedRange;
    }

    public void setSuggestion(List<String> suggestion) {
        this.suggestion = suggestion;
    }

    /**
     * Six int counts keyed by speed bands. The band edges exist only as the key strings, so this
     * class does not decide whether a value such as 10 belongs in the first or second band.
     */
    public static class SpeedRange {

        /**
         * Gson matches the key text exactly. For example, {"<10": 3, "10-15": 5} fills below10 = 3
         * and range10To15 = 5. Any key absent from the JSON leaves its field at 0.
         */
        @SerializedName("<10")
        private int below10;
        @SerializedName("10-15")
        private int range10To15;
        @SerializedName("15-20")
        private int range15To20;
        @SerializedName("20-25")
        private int range20To25;
        @SerializedName("25-30")
        private int range25To30;
        /**
         * The annotation string, not the field name, controls the JSON key. A Java field can be
         * renamed without changing the JSON, but editing the string breaks matching with existing
         * data.
         */
        @SerializedName(">30")
        private int above30;

        public int getBelow10() {
            return below10;
        }

        public int getRange10To15() {
            return range10To15;
        }

        public int getRange15To20() {
            return range15To20;
        }

        public int getRange20To25() {
            return range20To25;
        }

        public int getRange25To30() {
            return range25To30;
        }

        public int getAbove30() {
            return above30;
        }

        public void setBelow10(int below10) {
            this.below10 = below10;
        }

        public void setRange10To15(int range10To15) {
            this.range10To15 = range10To15;
        }

        public void setRange15To20(int range15To20) {
            this.range15To20 = range15To20;
        }

        public void setRange20To25(int range20To25) {
            this.range20To25 = range20To25;
        }

        public void setRange25To30(int range25To30) {
            this.range25To30 = range25To30;
        }

        public void setAbove30(int above30) {
            this.above30 = above30;
        }
    }
}
