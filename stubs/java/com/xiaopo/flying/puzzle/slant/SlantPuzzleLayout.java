// Stand-in for the collage library's slant layout base: areas cut by slanted lines.
package com.xiaopo.flying.puzzle.slant;

import android.graphics.RectF;

import com.xiaopo.flying.puzzle.PuzzleLayout;

public abstract class SlantPuzzleLayout extends PuzzleLayout {

    /**
     * Cuts the area by a slanted line: horizontal runs from start (of the height, left side) to end (right side),
     * otherwise from start (of the width, top) to end (bottom). The top/left part stays at index.
     */
    protected void addLine(int index, boolean horizontal, float start, float end) {
        RectF b = getAreaBounds(index);
        if (horizontal) {
            cutArea(index, b.left, b.top + b.height() * start, b.right, b.top + b.height() * end);
        } else {
            cutArea(index, b.left + b.width() * end, b.bottom, b.left + b.width() * start, b.top);
        }
    }
}
