// Stand-in for the collage library's PuzzleLayout: the areas of a unit square, cut by lines in layout().
package com.xiaopo.flying.puzzle;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class PuzzleLayout {
    // each area is a convex polygon x0,y0,x1,y1,... in the unit square
    private final List<float[]> areas = new ArrayList<>();

    public abstract void layout();

    public int getAreaCount() {
        return getAreas().size();
    }

    List<float[]> getAreas() {
        if (areas.isEmpty()) {
            areas.add(new float[]{0, 0, 1, 0, 1, 1, 0, 1});
            layout();
        }
        return areas;
    }

    protected RectF getAreaBounds(int index) {
        return bounds(getAreas().get(index));
    }

    /**
     * Splits the area by the line through (x1,y1),(x2,y2): the part on the left of that direction stays at index,
     * the other goes to index + 1.
     */
    protected void cutArea(int index, float x1, float y1, float x2, float y2) {
        float[] p = getAreas().get(index);
        float[] a = new float[p.length + 4], b = new float[p.length + 4];
        int na = 0, nb = 0;
        for (int i = 0; i < p.length; i += 2) {
            float ax = p[i], ay = p[i + 1], bx = p[(i + 2) % p.length], by = p[(i + 3) % p.length];
            float sa = (x2 - x1) * (ay - y1) - (y2 - y1) * (ax - x1);
            float sb = (x2 - x1) * (by - y1) - (y2 - y1) * (bx - x1);
            if (sa <= 0) {
                a[na++] = ax;
                a[na++] = ay;
            }
            if (sa >= 0) {
                b[nb++] = ax;
                b[nb++] = ay;
            }
            if (sa * sb < 0) {
                float t = sa / (sa - sb);
                a[na++] = b[nb++] = ax + (bx - ax) * t;
                a[na++] = b[nb++] = ay + (by - ay) * t;
            }
        }
        areas.set(index, Arrays.copyOf(a, na));
        areas.add(index + 1, Arrays.copyOf(b, nb));
    }

    static RectF bounds(float[] p) {
        RectF r = new RectF(p[0], p[1], p[0], p[1]);
        for (int i = 2; i < p.length; i += 2) {
            r.union(p[i], p[i + 1]);
        }
        return r;
    }
}
