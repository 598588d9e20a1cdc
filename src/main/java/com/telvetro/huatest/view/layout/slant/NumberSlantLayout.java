/*
 * Splits the collage area with slanted lines: THEMES gives how many photos go in each row for a
 * photo count and theme, layout cuts the area into those rows, and then it cuts each row into its
 * photos.
 */
package com.telvetro.huatest.view.layout.slant;

import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout;

/**
 * 斜线拼图布局: 按照片数和主题用斜线分成几行, 每行再用斜线分开
 */
public class NumberSlantLayout extends SlantPuzzleLayout {
    // [照片数][主题] = 每行的图片数
    private static final int[][][] THEMES = {
            {},
            {},
            {{2}, {1, 1}},
            {{1, 2}, {2, 1}},
            {{2, 2}, {1, 3}},
            {{2, 3}, {3, 2}},
            {{3, 3}, {2, 2, 2}},
            {{3, 4}, {2, 3, 2}},
            {{4, 4}, {3, 2, 3}},
            {{3, 3, 3}, {2, 3, 4}}
    };
    private int count;
    private int theme;

    public NumberSlantLayout(int count, int theme) {
        this.count = count;
        this.theme = theme;
    }

    public static int getThemeCount(int count) {
        return count < THEMES.length ? THEMES[count].length : 0;
    }

    public int getTheme() {
        return theme;
    }

    @Override
    public void layout() {
        int[] rows = THEMES[count][theme];
        cut(0, rows.length, true);
        // Rows are cut from the last one up; cut expects each remainder at the next index, so the
        // rows before the one being cut keep their indices.
        for (int i = rows.length - 1; i >= 0; i--) {
            cut(i, rows[i], false);
        }
    }

    // 分成 parts 份, 每条线一头偏上(左)一头偏下(右)
    private void cut(int index, int parts, boolean horizontal) {
        // Each line's two ends average 1 / k of what is left: for 3 parts the ends sit at 1.3/3
        // and 0.7/3, then at 0.65 and 0.35 of the rest.
        for (int k = parts; k > 1; k--, index++) {
            addLine(index, horizontal, 1.3f / k, 0.7f / k);
        }
    }
}
