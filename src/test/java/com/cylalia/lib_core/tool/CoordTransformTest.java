package com.cylalia.lib_core.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The coordinate rules the sport screens rest on: the track length StravaUploader sums from GPS
 * points, and the WGS-84 to GCJ-02 shift the detail and route screens apply only inside China.
 */
public class CoordTransformTest {

    /** A track's length is the sum of its segments; one degree of latitude is about 111195 m. */
    @Test
    public void trackLengthIsTheSumOfItsSegments() {
        double[][] track = {{30.0, 120.0}, {30.5, 120.0}, {31.0, 120.0}};
        double length = 0;
        for (int i = 1; i < track.length; i++) {
            length += CoordTransform.calcDistance(track[i - 1][0], track[i - 1][1], track[i][0], track[i][1]);
        }
        assertEquals(111195, length, 1);
        assertEquals(CoordTransform.calcDistance(30.0, 120.0, 31.0, 120.0), length, 0.01);
    }

    /** SportService measures each fix from the last one: a fix on the same spot is 0 m away, not NaN. */
    @Test
    public void aFixOnTheSameSpotIsNoDistanceAway() {
        com.google.android.gms.maps.model.LatLng spot = new com.google.android.gms.maps.model.LatLng(30.0033, 120.0);
        assertEquals(0, CoordTransform.distanceBetween(spot, spot), 0.1);
    }

    /** Points outside China keep their GPS coordinates; points inside are shifted a few hundred metres. */
    @Test
    public void onlyPointsInsideChinaAreShiftedToGcj02() {
        double[] berlin = {52.52, 13.405};
        assertTrue(CoordTransform.isOutOfChina(berlin[0], berlin[1]));
        assertArrayEquals(berlin, CoordTransform.wgsToGcj02(berlin[0], berlin[1]), 0);

        double[] beijing = {39.9087, 116.3975};
        double[] shifted = CoordTransform.wgsToGcj02(beijing[0], beijing[1]);
        double offset = CoordTransform.calcDistance(beijing[0], beijing[1], shifted[0], shifted[1]);
        assertTrue("offset " + offset, offset > 100 && offset < 1000);
    }
}
