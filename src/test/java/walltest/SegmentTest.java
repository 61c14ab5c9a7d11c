/*
 * Checks Segment geometry on small hand-worked shapes. The shapes cover center of mass weighted by
 * length, in-place rotation and translation of endpoints, center and direction, distance from a
 * point to a segment, and where lines cross. Segments are built through seg with both extra
 * constructor values set to 1.
 */
package walltest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SegmentTest {

    private static Segment seg(float x1, float y1, float x2, float y2) {
        return new Segment(new float[] {x1, y1, x2, y2}, 1f, 1f);
    }

    @Test
    public void centerOfMassWeighsByLength() {
        float[] c = Segment.centerOfMass(new Segment[] {seg(0, 0, 4, 0), seg(0, 2, 0, 4)});

        // Lengths are 4 and 2, midpoints (2,0) and (0,3): x = (4·2 + 2·0)/6 = 8/6 and y = (4·0 +
        // 2·3)/6 = 1.
        assertArrayEquals(new float[] {8f / 6f, 1f}, c, 1e-6f);
    }

    @Test
    public void translateAndRotateMoveEndpointsAndCenter() {
        Segment a = seg(2, 1, 4, 1);
        Segment b = seg(1, 1, 0, 2);
        Segment[] walls = {a, b};

        // A quarter turn about (1,1) maps offset (dx,dy) to (-dy,dx): (2,1) becomes (1,2), (4,1)
        // becomes (1,4), and (0,2) becomes (0,0). The expected direction of b is 45 even though it
        // now runs from (1,1) to (0,0), so direction is expected modulo 180 degrees.
        Segment.rotateAroundCenter(walls, Math.PI / 2, new float[] {1, 1});
        assertArrayEquals(new float[] {1, 2, 1, 4}, a.data, 1e-6f);
        assertArrayEquals(new float[] {1, 3}, a.center, 1e-6f);
        assertEquals(90f, a.direction, 1e-4f);
        assertArrayEquals(new float[] {1, 1, 0, 0}, b.data, 1e-6f);
        assertEquals(45f, b.direction, 1e-4f);

        // Translation adds (-1,2) to every point, so (1,2) becomes (0,4) and the center (1,3)
        // becomes (0,5).
        Segment.translate(walls, new double[] {-1, 2});
        assertArrayEquals(new float[] {0, 4, 0, 6}, a.data, 1e-6f);
        assertArrayEquals(new float[] {0, 5}, a.center, 1e-6f);
    }

    @Test
    public void distanceToPointUsesNearestPointOfSegment() {
        Segment s = seg(0, 0, 10, 0);

        // The result is {distance, nearest x, nearest y}: (-3,4) clamps to endpoint (0,0) at
        // distance 5, (13,4) clamps to (10,0) at distance 5, and (5,2) projects onto (5,0) at
        // distance 2.
        assertArrayEquals(new double[] {5, 0, 0}, s.distanceToPoint(new float[] {-3, 4}), 1e-9);
        assertArrayEquals(new double[] {5, 10, 0}, s.distanceToPoint(new float[] {13, 4}), 1e-9);
        assertArrayEquals(new double[] {2, 5, 0}, s.distanceToPoint(new float[] {5, 2}), 1e-9);
        // A zero-length segment acts as the point (1,1): offsets 3 and 4 give 5.
        assertEquals(5, seg(1, 1, 1, 1).distanceToPoint(new float[] {4, 5})[0], 1e-9);
    }

    @Test
    public void intersectingPointOfLines() {
        assertArrayEquals(new float[] {2, 2}, seg(0, 0, 4, 4).getIntersectingPoint(seg(0, 4, 4, 0)), 1e-6f);
        assertNull(seg(0, 0, 1, 0).getIntersectingPoint(seg(0, 1, 1, 1)));
    }

    @Test
    public void linesIntersectOnlyWhereSegmentsMeet() {
        assertTrue(seg(0, 0, 4, 4).linesIntersect(seg(0, 4, 4, 0)));
        // The lines y=x and y=3-x cross at (1.5,1.5), which lies outside both segments.
        assertFalse(seg(0, 0, 1, 1).linesIntersect(seg(3, 0, 2, 1)));
        assertTrue(seg(0, 0, 2, 0).linesIntersect(seg(1, 0, 3, 0)));
        assertFalse(seg(0, 0, 1, 0).linesIntersect(seg(2, 0, 3, 0)));
        // A zero-length segment is expected not to intersect even though its point lies on the
        // other segment.
        assertFalse(seg(1, 1, 1, 1).linesIntersect(seg(0, 0, 2, 2)));
    }
}
