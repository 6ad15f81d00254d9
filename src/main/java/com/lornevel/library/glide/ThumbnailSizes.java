/*
 * Two ascending preset width lists of 20 entries each. ImageUrlUtils.closestSize snaps requested
 * widths to one of them: SmallScreenSizes when the screen is 800 wide or less, LargeScreenSizes
 * when it is wider. The private constants exist only to fill these arrays.
 */
package com.lornevel.library.glide;

public class ThumbnailSizes {
    //small screen sizes
    private static final int SIZE_35 = 35;
    private static final int SIZE_40 = 40;
    private static final int SIZE_50 = 50;
    private static final int SIZE_60 = 60;
    private static final int SIZE_70 = 70;
    private static final int SIZE_80 = 80;
    private static final int SIZE_90 = 90;
    private static final int SIZE_100 = 100;
    private static final int SIZE_110 = 110;
    private static final int SIZE_120 = 120;
    private static final int SIZE_160 = 160;
    private static final int SIZE_170 = 170;
    private static final int SIZE_230 = 230;
    private static final int SIZE_240 = 240;
    private static final int SIZE_250 = 250;
    private static final int SIZE_310 = 310;
    private static final int SIZE_320 = 320;
    private static final int SIZE_430 = 430;
    private static final int SIZE_460 = 460;
    private static final int SIZE_490 = 490;

    //large screen sizes
    private static final int SIZE_56 = 56;
    private static final int SIZE_64 = 64;
    private static final int SIZE_96 = 96;
    private static final int SIZE_112 = 112;
    private static final int SIZE_128 = 128;
    private static final int SIZE_144 = 144;
    private static final int SIZE_176 = 176;
    private static final int SIZE_192 = 192;
    private static final int SIZE_256 = 256;
    private static final int SIZE_272 = 272;
    private static final int SIZE_368 = 368;
    private static final int SIZE_384 = 384;
    private static final int SIZE_400 = 400;
    private static final int SIZE_496 = 496;
    private static final int SIZE_512 = 512;
    private static final int SIZE_688 = 688;
    private static final int SIZE_735 = 735;
    private static final int SIZE_784 = 784;
    /**
     * Order matters for ties, because closestSize keeps the first of two equally close entries, so
     * an ascending list rounds ties down; e.g. 45 lies 5 from both 40 and 50 and becomes 40.
     */
    public static final int[] SmallScreenSizes = {
            SIZE_35,
            SIZE_40,
            SIZE_50,
            SIZE_60,
            SIZE_70,
            SIZE_80,
            SIZE_90,
            SIZE_100,
            SIZE_110,
            SIZE_120,
            SIZE_160,
            SIZE_170,
            SIZE_230,
            SIZE_240,
            SIZE_250,
            SIZE_310,
            SIZE_320,
            SIZE_430,
            SIZE_460,
            SIZE_490
    };

    /**
     * Reuses SIZE_80 and SIZE_160 from the small-screen block and tops out at 784 instead of 490,
     * so wider screens get larger images. For example, a request of 100 snaps to 96 here, 4 away,
     * but stays 100 on the small list.
     */
    public static final int[] LargeScreenSizes = {
            SIZE_56,
            SIZE_64,
            SIZE_80,
            SIZE_96,
            SIZE_112,
            SIZE_128,
            SIZE_144,
            SIZE_160,
            SIZE_176,
            SIZE_192,
            SIZE_256,
            SIZE_272,
            SIZE_368,
            SIZE_384,
            SIZE_400,
            SIZE_496,
            SIZE_512,
            SIZE_688,
            SIZE_735,
            SIZE_784
    };
}
