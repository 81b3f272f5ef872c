/*
 * Holds fixed resource ids for the banner views. Each index constant is the position of its
 * attribute within the matching array passed to obtainStyledAttributes. The drawable ids supply
 * the indicator's fallback images.
 */
package com.valroren.banner;

public final class ResourceIds {
    public static final class StyleableIds {

        public static final int CycleViewPager_autoScrollInterval = 0;
        public static final int CycleViewPager_pageSwitchDuration = 1;
        public static final int ViewPagerIndicator_android_gravity = 0;
        public static final int ViewPagerIndicator_indicatorNormal = 1;
        public static final int ViewPagerIndicator_indicatorPadding = 3;
        public static final int ViewPagerIndicator_indicatorSelected = 2;

        public static final int[] CycleViewPager = {
                2130772191, 2130772192
        };

        /**
         * The order must match the index constants 0 to 3: gravity, normal, selected, then
         * padding.
         */
        public static final int[] ViewPagerIndicator = {
                android.R.attr.gravity, 2130772329,
                2130772330, 2130772331
        };
    }

    public static final class DrawableIds {
        public static final int indicator_normal_default = 2130837696;
        public static final int indicator_selected_default = 2130837697;
    }
}
