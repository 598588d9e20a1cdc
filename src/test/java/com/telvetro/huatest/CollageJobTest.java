/*
 * Tests the collage flow with Robolectric. Photos are small two-colour PNGs written to external
 * storage, the picker is answered by hand, and results are checked by reading pixels of the
 * PuzzleView or of the saved PNG at fractions of its size. open and settle step the main looper's
 * clock forward while waiting for photos to appear. A touch on the view selects a piece before
 * replace, rotate and flip act on it.
 */
package com.telvetro.huatest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.telvetro.huatest.ui.ChoosePuzzleActivity;
import com.telvetro.huatest.ui.DoneActivity;
import com.telvetro.huatest.ui.StartActivity;
import com.telvetro.huatest.util.Contast;
import com.telvetro.huatest.util.PuzzleUtils;
import com.xiaopo.flying.poiphoto.datatype.Photo;
import com.xiaopo.flying.poiphoto.ui.PickerActivity;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Collage from the home screen; layouts per photo count, replace, rotate, flip. */
public class CollageJobTest extends AppTestBase {

    /** A 40x40 PNG on external storage: left half one colour, right half another. */
    private static String photo(int left, int right) throws Exception {
        // 40 x 40 pixels in row-major order: i % 40 is the column, so columns 0 to 19 take left
        // and columns 20 to 39 take right.
        int[] px = new int[1600];
        for (int i = 0; i < px.length; i++) px[i] = i % 40 < 20 ? left : right;
        // A nanoTime name keeps each photo's file apart from the others.
        File f = new File(Environment.getExternalStorageDirectory(), System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality of 100 is ignored and the colours read back exactly.
            Bitmap.createBitmap(px, 40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** Answers the picker the activity started (request 94) with the given photos. */
    private static void pick(Activity a, int max, String... paths) {
        // Reads the start the activity queued, checks that it is the picker with request code 94
        // and the expected maxCount, then delivers RESULT_OK carrying both the paths and the Photo
        // objects.
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PickerActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(94, r.requestCode);
        assertEquals(max, r.intent.getIntExtra("maxCount", 0));
        ArrayList<Photo> photos = new ArrayList<>();
        for (String p : paths) photos.add(new Photo(p));
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList(paths)))
                .putParcelableArrayListExtra("photos", photos));
        idle();
    }

    private static ChoosePuzzleActivity open(Intent i) throws Exception {
        ChoosePuzzleActivity a = Robolectric.buildActivity(ChoosePuzzleActivity.class, i).setup().get();
        PuzzleView pv = a.findViewById(R.id.puzzle_view);
        // The && keeps shot from running before layout, when a zero width would make createBitmap
        // throw; a non-white left quarter means a photo has been drawn.
        settle(() -> pv.getWidth() > 0 && at(pv, .25f, .5f) != Color.WHITE);
        return a;
    }

    /** Waits, moving the clock on, for Picasso's batched (delayed) delivery. */
    private static void settle(BooleanSupplier done) throws Exception {
        waitFor(() -> {
            // Each poll moves the main looper's clock 50 ms, so posts delayed by up to that much
            // get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }

    private static ChoosePuzzleActivity open(String... paths) throws Exception {
        return open(new Intent(context(), ChoosePuzzleActivity.class)
                .putStringArrayListExtra("photos", new ArrayList<>(Arrays.asList(paths))));
    }

    private static Bitmap shot(View v) {
        // Renders the view off screen through its draw method, at its current size.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static int at(Bitmap b, float fx, float fy) {
        // fx and fy are fractions of the size: on a 300-wide bitmap, .25 is column 75.
        return b.getPixel((int) (b.getWidth() * fx), (int) (b.getHeight() * fy));
    }

    private static int at(View v, float fx, float fy) {
        return at(shot(v), fx, fy);
    }

    private static Set<Integer> set(Integer... colours) {
        return new HashSet<>(Arrays.asList(colours));
    }

    private static void touch(View v, float fx, float fy) {
        long t = SystemClock.uptimeMillis();
        // Only a down event is sent, at the same fractional point that at uses.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * fx, v.getHeight() * fy, 0));
        idle();
    }

    @Test
    public void collageFromHome_savesPngWithPhotosInTheirAreas() throws Exception {
        String red = photo(Color.RED, Color.RED), blue = photo(Color.BLUE, Color.BLUE);
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The puzzle icon starts the picker with a limit of 9.
        click(home.getWindow().getDecorView(), R.id.iv_puzzle);
        pick(home, 9, red, blue);
        ChoosePuzzleActivity a = open(nextStarted(home));
        click(a.getWindow().getDecorView(), R.id.submit);
        Intent done = nextStarted(a);
        assertEquals(DoneActivity.class.getName(), done.getComponent().getClassName());
        assertTrue(done.getBooleanExtra("showbiao", false));
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The Options object carries back outMimeType, which shows that the saved file is a PNG.
        Bitmap png = BitmapFactory.decodeFile(done.getStringExtra(Contast.FIEL_URI_FLAG), o);
        assertEquals("image/png", o.outMimeType);
        // first layout for two photos: two columns, one photo each
        assertEquals(set(Color.RED, Color.BLUE), set(at(png, .25f, .5f), at(png, .75f, .5f)));
        assertTrue(a.isFinishing());
    }

    @Test
    public void layoutsPerCount_eachShowsEveryPhoto() {
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA,
                Color.BLACK, Color.GRAY, Color.LTGRAY};
        for (int n = 1; n <= 9; n++) {
            // Every count from 1 to 9 must have at least one layout, and each layout must have as
            // many areas as photos.
            assertTrue(PuzzleUtils.getPuzzleLayouts(n).size() > 0);
            for (PuzzleLayout l : PuzzleUtils.getPuzzleLayouts(n)) {
                assertEquals(n, l.getAreaCount());
                PuzzleView pv = new PuzzleView(context());
                // Giving the view a 300 x 300 size by hand lets it draw without a window.
                pv.layout(0, 0, 300, 300);
                pv.setPuzzleLayout(l);
                Set<Integer> seen = new HashSet<>(), want = new HashSet<>();
                for (int i = 0; i < n; i++) {
                    Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
                    b.eraseColor(colours[i]);
                    pv.addPiece(b);
                    want.add(colours[i]);
                }
                Bitmap s = shot(pv);
                // Samples every third pixel in each direction; each solid colour must appear among
                // the samples.
                for (int x = 0; x < 300; x += 3) {
                    for (int y = 0; y < 300; y += 3) seen.add(s.getPixel(x, y));
                }
                assertTrue(n + " " + l, seen.containsAll(want));
            }
        }
    }

    @Test
    public void unreadablePhotoSkipped_layoutsForTheRest_choosingOneRelaysPhotos() throws Exception {
        // The third path names no file; the layouts offered are those for two photos, so that path
        // was skipped.
        ChoosePuzzleActivity a = open(photo(Color.RED, Color.RED), photo(Color.BLUE, Color.BLUE), "/nowhere/x.png");
        RecyclerView list = a.findViewById(R.id.puzzle_list);
        PuzzleView pv = a.findViewById(R.id.puzzle_view);
        assertEquals(PuzzleUtils.getPuzzleLayouts(2).size(), list.getAdapter().getItemCount());
        assertEquals(set(Color.RED, Color.BLUE), set(at(pv, .25f, .5f), at(pv, .75f, .5f)));
        list.getChildAt(1).performClick(); // two rows
        // Waits until the top-left and top-right points match, which happens once one photo spans
        // the top row.
        settle(() -> at(pv, .25f, .25f) == at(pv, .75f, .25f));
        assertEquals(set(Color.RED, Color.BLUE), set(at(pv, .5f, .25f), at(pv, .5f, .75f)));
    }

    @Test
    public void replace_needsSelection_thenPutsPickedPhotoInSelectedArea() throws Exception {
        ChoosePuzzleActivity a = open(photo(Color.RED, Color.RED), photo(Color.BLUE, Color.BLUE));
        PuzzleView pv = a.findViewById(R.id.puzzle_view);
        View root = a.getWindow().getDecorView();
        int left = at(pv, .25f, .5f);
        click(root, R.id.iv_change);
        assertEquals("请选择你要替换的图片", toast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // Touching the right half selects the right area, and the picker then allows one photo.
        touch(pv, .75f, .5f);
        click(root, R.id.iv_change);
        pick(a, 1, photo(Color.GREEN, Color.GREEN));
        assertEquals(Color.GREEN, at(pv, .75f, .5f));
        assertEquals(left, at(pv, .25f, .5f));
    }

    @Test
    public void rotateAndFlip_changeSelectedPiece_nothingWithoutSelection() throws Exception {
        ChoosePuzzleActivity a = open(photo(Color.RED, Color.BLUE));
        PuzzleView pv = a.findViewById(R.id.puzzle_view);
        View root = a.getWindow().getDecorView();
        // With nothing selected, rotate and flip leave the red left half where it was.
        click(root, R.id.iv_roate);
        click(root, R.id.iv_flip);
        assertEquals(Color.RED, at(pv, .25f, .75f));
        // The touch at the centre selects the single piece, so flip now mirrors it left to right.
        touch(pv, .5f, .5f);
        click(root, R.id.iv_flip);
        assertEquals(Color.BLUE, at(pv, .25f, .5f));
        assertEquals(Color.RED, at(pv, .75f, .5f));
        click(root, R.id.iv_roate); // the flipped left half (blue) turns to the top
        assertEquals(Color.BLUE, at(pv, .25f, .25f));
        assertEquals(Color.RED, at(pv, .25f, .75f));
    }
}
