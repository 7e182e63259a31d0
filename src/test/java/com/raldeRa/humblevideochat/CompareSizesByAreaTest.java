/*
 * Checks that the comparator orders sizes by area and returns 1, -1 or 0, with equal areas in
 * either orientation giving 0. 65536 × 65536 is 2^32, which wraps to 0 in int arithmetic and would
 * compare below 1 × 1; the test expects 1.
 */
package com.raldeRa.humblevideochat;

import static org.junit.Assert.assertEquals;

import android.util.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompareSizesByAreaTest {
    @Test
    public void ordersByAreaWithoutOverflow() {
        CompareSizesByArea compare = new CompareSizesByArea();
        assertEquals(1, compare.compare(new Size(1920, 1080), new Size(1280, 720)));
        assertEquals(-1, compare.compare(new Size(1280, 720), new Size(1920, 1080)));
        assertEquals(0, compare.compare(new Size(100, 200), new Size(200, 100)));
        assertEquals(1, compare.compare(new Size(65536, 65536), new Size(1, 1)));
    }
}
