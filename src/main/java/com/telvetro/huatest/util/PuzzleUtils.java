/*
 * Builds puzzle layouts for a given number of pieces: either every theme of both families, or a
 * single layout chosen by type and theme.
 */
package com.telvetro.huatest.util;

import com.telvetro.huatest.view.layout.slant.NumberSlantLayout;
import com.telvetro.huatest.view.layout.straight.NumberStraightLayout;
import com.xiaopo.flying.puzzle.PuzzleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼图布局: type 0 斜线, 1 直线
 */
public class PuzzleUtils {

    public static List<PuzzleLayout> getPuzzleLayouts(int count) {
        List<PuzzleLayout> layouts = new ArrayList<>();
        // Straight themes come first and slant themes after them, so a slant entry's list index is
        // not its theme number.
        for (int i = 0; i < NumberStraightLayout.getThemeCount(count); i++) {
            layouts.add(new NumberStraightLayout(count, i));
        }
        for (int i = 0; i < NumberSlantLayout.getThemeCount(count); i++) {
            layouts.add(new NumberSlantLayout(count, i));
        }
        return layouts;
    }

    public static PuzzleLayout getPuzzleLayout(int type, int count, int theme) {
        // Only 0 selects slant; any other type gives a straight layout.
        if (type == 0) {
            return new NumberSlantLayout(count, theme);
        }
        return new NumberStraightLayout(count, theme);
    }
}
