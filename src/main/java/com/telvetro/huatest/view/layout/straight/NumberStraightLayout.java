/*
 * Splits the collage area with straight lines: THEMES gives the photos per row for each photo
 * count and theme, and layout cuts the area into equal rows and then each row into equal parts.
 */
package com.telvetro.huatest.view.layout.straight;

import com.xiaopo.flying.puzzle.straight.StraightPuzzleLayout;

/**
 * 直线拼图布局: 按照片数和主题分成几行, 每行等分
 */
public class NumberStraightLayout extends StraightPuzzleLayout {
    // [照片数][主题] = 每行的图片数
    private static final int[][][] THEMES = {
            {},
            {{1}},
            {{2}, {1, 1}},
            {{3}, {1, 2}, {2, 1}},
            {{2, 2}, {1, 3}, {3, 1}},
            {{2, 3}, {3, 2}},
            {{3, 3}, {2, 2, 2}},
            {{2, 3, 2}, {3, 4}},
            {{4, 4}, {3, 2, 3}},
            {{3, 3, 3}, {2, 3, 4}}
    };
    private int count;
    private int theme;

    public NumberStraightLayout(int count, int theme) {
        this.count = count;
        this.theme = theme;
    }

    /**
     * Returns 0 for count 0 and for any count of 10 or more.
     */
    public static int getThemeCount(int count) {
        return count < THEMES.length ? THEMES[count].length : 0;
    }

    public int getTheme() {
        return theme;
    }

    @Override
    public void layout() {
        // For count 7 and theme 0, {2, 3, 2} gives three rows holding 2, 3 and 2 photos.
        int[] rows = THEMES[count][theme];
        cutAreaEqualPart(0, rows.length, true);
        for (int i = rows.length - 1; i >= 0; i--) {
            cutAreaEqualPart(i, rows[i], false);
        }
    }
}
