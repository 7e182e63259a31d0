package com.raldeRa.humblevideochat;

import android.util.Size;

import java.util.Comparator;

/**
 * Orders sizes by area, ascending. For example, 1920x1080 (2073600) sorts after 1280x720 (921600),
 * and equal areas compare as 0.
 */
public class CompareSizesByArea implements Comparator<Size>
    {
        @Override
        public int compare(Size lhs, Size rhs) {
            // We cast here to ensure the multiplications won't overflow
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() -
                    (long) rhs.getWidth() * rhs.getHeight());
        }
    }
