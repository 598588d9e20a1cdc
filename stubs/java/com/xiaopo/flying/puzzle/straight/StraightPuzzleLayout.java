// Stand-in for the collage library's straight layout base: areas cut by horizontal/vertical lines.
package com.xiaopo.flying.puzzle.straight;

import android.graphics.RectF;

import com.xiaopo.flying.puzzle.PuzzleLayout;

public abstract class StraightPuzzleLayout extends PuzzleLayout {

    /**
     * Cuts the area into parts equal strips (rows if horizontal, else columns), top/left first, at index..index+parts-1.
     */
    protected void cutAreaEqualPart(int index, int parts, boolean horizontal) {
        for (int k = parts; k > 1; k--, index++) {
            RectF b = getAreaBounds(index);
            if (horizontal) {
                float y = b.top + b.height() / k;
                cutArea(index, b.left, y, b.right, y);
            } else {
                float x = b.left + b.width() / k;
                cutArea(index, x, b.bottom, x, b.top);
            }
        }
    }
}
