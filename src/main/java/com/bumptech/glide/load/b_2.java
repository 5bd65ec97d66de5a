/*
 * Three bitmap decode format options, one of them marked deprecated.
 */
package com.bumptech.glide.load;

public enum b_2 {
    PREFER_ARGB_8888,
    @Deprecated
    PREFER_ARGB_8888_DISALLOW_HARDWARE,
    PREFER_RGB_565;

    private b_2() {
    }
}
