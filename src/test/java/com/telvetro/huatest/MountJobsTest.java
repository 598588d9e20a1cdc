/*
 * Drives the frame-mount editor, the scroll-mount editor and the result screen through
 * Robolectric, and checks what they produce by reading pixels of the shown or saved bitmaps. The
 * helpers write solid-colour PNGs and read the one colour of each placeholder asset. They reduce a
 * bitmap to its middle row with repeats collapsed, so an expected layout becomes a short colour
 * list such as border, paper, photo, paper, border. pickAndCrop plays the camera or album answer
 * and then the crop answer on the home screen, and it hands back the editor's intent. choose, save
 * and saveDone then work the editors and the result screen. The watermark tests write preferences
 * and the account level before building DoneActivity, then check the mark's grid cell and width.
 */
package com.telvetro.huatest;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.telvetro.huatest.dialog.LoginDialog;
import com.telvetro.huatest.entity.ChooseVO;
import com.telvetro.huatest.ui.CommonUserBuyActivity;
import com.telvetro.huatest.ui.DoneActivity;
import com.telvetro.huatest.ui.MountMainActivity;
import com.telvetro.huatest.ui.ReelMainActivity;
import com.telvetro.huatest.ui.StartActivity;
import com.telvetro.huatest.ui.WaterSettingActivity;
import com.telvetro.huatest.util.CacheFileUtils;
import com.telvetro.huatest.util.ChooseDialog2;
import com.telvetro.huatest.util.Contast;
import com.telvetro.huatest.util.SharedPreferencesUtils;
import com.telvetro.huatest.view.FrameImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Frame mount, scroll mount (from home, device parts played here), result screen; checked by pixels. */
public class MountJobsTest extends AppTestBase {
    /**
     * The single colour of every test photo and crop result. Any other colour in a saved picture
     * therefore comes from a border, paper or watermark, and box() uses it as the background when
     * it looks for the mark.
     */
    private static final int PHOTO = 0xff204080;

    /**
     * Encodes a w by h bitmap filled with one ARGB colour as a PNG. PNG is lossless, so decoding
     * gives back exactly that colour at every pixel.
     */
    private static byte[] png(int colour, int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static String file(String path, byte[] data) throws Exception {
        // Creates missing parent directories first, because Files.write fails when the directory
        // does not exist. The path is returned so calls can be nested inside other calls.
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), data);
        return path;
    }

    private static String photo() throws Exception {
        // nanoTime gives each call its own file name, so a test that builds several result screens
        // never overwrites an earlier photo. The width of 900 is the same one checked later on the
        // shared JPEG.
        return file(CacheFileUtils.getSDImagePath(System.nanoTime() + ".png"), png(PHOTO, 900, 900));
    }

    /** Colour of a solid placeholder in assets. */
    private static int art(String asset) throws Exception {
        try (InputStream in = context().getAssets().open(asset)) {
            // Only pixel (0,0) is read, which is enough for a solid placeholder.
            return BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
    }

    /** Colours along the middle row, repeats collapsed. */
    private static List<Integer> row(Bitmap b) {
        List<Integer> out = new ArrayList<>();
        for (int x = 0; x < b.getWidth(); x++) {
            // Samples row height/2 only. For an odd height such as 5 this is row 2, the exact
            // middle.
            int c = b.getPixel(x, b.getHeight() / 2);
            // A colour is kept only when it differs from the last one kept. For example, red, red,
            // blue, red becomes [red, blue, red]: order and alternation survive, but widths do
            // not.
            if (out.isEmpty() || out.get(out.size() - 1) != c) {
                out.add(c);
            }
        }
        return out;
    }

    /**
     * Counts exact matches on the same middle row that row() reads, which gives a margin's width
     * in pixels. The tests compare counts before and after a change rather than checking absolute
     * values.
     */
    private static int count(Bitmap b, int colour) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            n += b.getPixel(x, b.getHeight() / 2) == colour ? 1 : 0;
        }
        return n;
    }

    /** Bounds of the pixels that differ from bg, or null. */
    private static Rect box(Bitmap b, int bg) {
        // Stays null until the first differing pixel. A picture made only of bg therefore returns
        // null, which the clear-watermark checks assert.
        Rect r = null;
        int w = b.getWidth();
        int[] px = new int[w * b.getHeight()];
        // Copies every pixel in one call into a row-major array, so pixel (x, y) sits at index
        // y*w+x.
        b.getPixels(px, 0, w, 0, 0, w, b.getHeight());
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < w; x++) {
                if (px[y * w + x] != bg) {
                    if (r == null) {
                        // The first hit seeds a 1x1 rectangle, and union then widens it to reach
                        // each later hit.
                        r = new Rect(x, y, x + 1, y + 1);
                    }
                    r.union(x, y);
                }
            }
        }
        return r;
    }

    /** One mark drawn from art, 1/div of the picture wide, in cell pos of the 3x3 grid. */
    private static void assertMark(Bitmap b, Bitmap art, int div, int pos) {
        // The mark is found against the PHOTO background. The art's drawn extent is found against
        // transparent 0, so transparent padding in the watermark image does not count toward its
        // width.
        Rect m = box(b, PHOTO);
        Rect a = box(art, 0);
        assertNotNull("no watermark", m);
        // The grid column comes from the centre with integer division. For example, a centre x of
        // 750 in a picture 900 wide gives 750*3/900 = 2. pos%3 is the expected column and pos/3
        // the expected row, so pos 8 is bottom right, 4 is the centre and 0 is top left.
        assertEquals(pos % 3, m.centerX() * 3 / b.getWidth());
        assertEquals(pos / 3, m.centerY() * 3 / b.getHeight());
        // The expected width assumes the whole art is scaled to width/div and only its opaque part
        // shows. For example, 900/3 = 300, and art 200 wide with 100 opaque pixels gives 150, with
        // 3 pixels of tolerance.
        assertEquals(b.getWidth() / div * a.width() / (float) art.getWidth(), m.width(), 3);
    }

    private static Bitmap res(int id) {
        return BitmapFactory.decodeResource(context().getResources(), id);
    }

    /** Home → iv_k/iv_z → ChooseDialog2 → camera (1) or album (0) → crop; returns the editor's intent. */
    private Intent pickAndCrop(int homeButton, int source) throws Exception {
        // setup() runs create, start and resume, so the home view can take clicks.
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        click(home.getWindow().getDecorView(), homeButton);
        // Takes the first shown ChooseDialog2. get() throws if the home button opened none.
        Dialog choose = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ChooseDialog2).findFirst().get();
        // A source of 1 taps the camera; any other value taps the album.
        choose.findViewById(source == 1 ? R.id.iv_camera : R.id.iv_album).performClick();
        idle();
        IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        Intent data = null;
        if (source == 1) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.intent.getAction());
            // Plays the camera by writing a green 600x400 PNG to the URI the app put in
            // EXTRA_OUTPUT. The result data stays null.
            Uri out = pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream o = context().getContentResolver().openOutputStream(out)) {
                o.write(png(Color.GREEN, 600, 400));
            }
        } else {
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            // The album case writes the file, passes its path to gallery(), and answers with a
            // media content URI.
            gallery(file(Environment.getExternalStorageDirectory() + "/DCIM/a.png", png(Color.GREEN, 600, 400)));
            data = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        }
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, data);
        IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        // The crop must be requested with request code 5.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(5, crop.requestCode);
        // Plays the crop by writing a PHOTO-coloured 300x300 PNG to the crop's output path.
        // Whatever green picture came before, the editor receives only PHOTO, and the later pixel
        // checks rely on that.
        file(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), png(PHOTO, 300, 300));
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The next started intent after the crop answer is kept as the editor's. The loop then
        // empties the list, so later checks on home see nothing left over.
        Intent edit = nextStarted(home);
        while (nextStarted(home) != null) {
            // the camera/gallery and crop intents, already answered
        }
        return edit;
    }

    /** Opens a strip tab, taps an item; returns the strip's item count. */
    private static int choose(Activity a, int tab, int position) {
        // The tab click fills hlv_list with that tab's strip. The strip's first child holds one
        // view per item, so the count returned is the strip length: 71 frames, 55 papers and 5
        // widths in the frame editor.
        click(a.getWindow().getDecorView(), tab);
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.hlv_list)).getChildAt(0);
        strip.getChildAt(position).performClick();
        // Lets the work queued by the item click run before the caller reads pixels.
        idle();
        return strip.getChildCount();
    }

    private static Bitmap pic(Activity a) {
        // The editor's composed bitmap as currently shown, read without saving.
        return ((FrameImageView) a.findViewById(R.id.fiv_frame)).getmFinalPic();
    }

    /** 保存 in an editor: the PNG handed to DoneActivity. */
    private static Bitmap save(Activity editor) throws Exception {
        click(editor.getWindow().getDecorView(), R.id.submit);
        // Waits until the editor finishes. Only then must the next started intent be DoneActivity,
        // whose FIEL_URI_FLAG extra holds the saved file's path.
        waitFor(editor::isFinishing);
        Intent done = nextStarted(editor);
        assertEquals(DoneActivity.class.getName(), done.getComponent().getClassName());
        return BitmapFactory.decodeFile(done.getStringExtra(Contast.FIEL_URI_FLAG));
    }

    private static DoneActivity done(String path, boolean showbiao) {
        // showbiao is passed as a boolean extra. The tests expect btn_zhuangbiao to be GONE when
        // it is false, and they click it when it is true.
        Intent i = new Intent(context(), DoneActivity.class).putExtra(Contast.FIEL_URI_FLAG, path).putExtra("showbiao", showbiao);
        return Robolectric.buildActivity(DoneActivity.class, i).setup().get();
    }

    /** 保存 on the result screen: the copy in the gallery. */
    private static Bitmap saveDone(DoneActivity d) throws Exception {
        // Cleared so that toast() returns this save's toast and not one left over from an earlier
        // save in the same test.
        ShadowToast.reset();
        click(d.getWindow().getDecorView(), R.id.iv_save);
        waitFor(() -> toast() != null);
        assertTrue(toast(), toast().startsWith("图片已保存到相册："));
        // substring(9) drops the nine-character prefix checked just above, leaving the file path.
        File f = new File(toast().substring(9));
        // The copy must sit directly in the public Pictures directory.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), f.getParentFile());
        return BitmapFactory.decodeFile(f.getPath());
    }

    /**
     * Stores type, position and image path. Position is the 0 to 8 grid cell that assertMark
     * checks. The tests pair type 1 with a mark 1/9 of the width, type 2 with 1/6 and type 3 with
     * 1/3.
     */
    private static void water(int type, int position, String image) {
        SharedPreferencesUtils.setParam(context(), "jg_water_type", type);
        SharedPreferencesUtils.setParam(context(), "jg_water_position", position);
        SharedPreferencesUtils.setParam(context(), "jg_water", image);
    }

    /**
     * Creates an account, sets its level and an end time on the test server, and only then logs
     * in.
     */
    private static void vip(int level) throws Exception {
        String mobile = newUser();
        server.setLevel(mobile, level, "2099-12-31 23:59:59");
        loggedIn(mobile, "abc123");
    }

    @Test
    public void j5_frameMountFromHomeByCamera() throws Exception {
        // The camera path of the home frame button must open MountMainActivity.
        Intent edit = pickAndCrop(R.id.iv_k, 1);
        assertEquals(MountMainActivity.class.getName(), edit.getComponent().getClassName());
        MountMainActivity m = Robolectric.buildActivity(MountMainActivity.class, edit).setup().get();
        // Item 70 is the last of the 71 frames, and width item 4 is the last of 5.
        assertEquals(71, choose(m, R.id.iv_frame, 70));
        assertEquals(55, choose(m, R.id.iv_paper, 20));
        assertEquals(5, choose(m, R.id.iv_cut, 4));
        ChooseVO frame = Contast.getFrames().get(70);
        int paper = art(Contast.getBgs().get(20).getPaperColorResource());
        Bitmap saved = save(m);
        // The saved middle row runs left frame, paper, photo, paper, right frame. The top edge's
        // centre shows the top frame piece, and corner (0,0) shows the top-left piece.
        assertEquals(asList(art(frame.getFrameResource_left()), paper, PHOTO, paper, art(frame.getFrameResource_right())), row(saved));
        assertEquals(art(frame.getFrameResource_top()), saved.getPixel(saved.getWidth() / 2, 0));
        assertEquals(art(frame.getFrameResource_left_top()), saved.getPixel(0, 0));
    }

    @Test
    public void mountStrip_frameChangesBorder_paperTheMargin_widthItsSize() throws Exception {
        // Opens the editor straight from a path extra, without going through pickAndCrop.
        MountMainActivity m = Robolectric.buildActivity(MountMainActivity.class,
                new Intent().putExtra("path", photo())).setup().get();
        List<ChooseVO> frames = Contast.getFrames();
        int f1l = art(frames.get(0).getFrameResource_left()), f1r = art(frames.get(0).getFrameResource_right());
        int f10l = art(frames.get(9).getFrameResource_left()), f10r = art(frames.get(9).getFrameResource_right());
        // bgResource/056.png is the paper shown before any choice is made.
        int p1 = art("bgResource/056.png");
        int p2 = art(Contast.getBgs().get(40).getPaperColorResource());
        assertEquals(asList(f1l, p1, PHOTO, p1, f1r), row(pic(m)));
        // The margin at the starting width, used as the baseline for the width change below.
        int margin = count(pic(m), p1);
        choose(m, R.id.iv_paper, 40);
        assertEquals(asList(f1l, p2, PHOTO, p2, f1r), row(pic(m)));
        choose(m, R.id.iv_frame, 9);
        assertEquals(asList(f10l, p2, PHOTO, p2, f10r), row(pic(m)));
        choose(m, R.id.iv_cut, 3);
        // Width item 3 widens the paper beyond the starting margin.
        assertTrue(count(pic(m), p2) > margin);
        choose(m, R.id.iv_cut, 0);
        // Width item 0 removes the paper, so the row goes straight from border to photo.
        assertEquals(asList(f10l, PHOTO, f10r), row(pic(m)));
    }

    @Test
    public void mountStrip_newEditorStartsFromTheDefaultPaper() throws Exception {
        Intent i = new Intent().putExtra("path", photo());
        // A first editor on the same intent switches to paper 30 and is left behind. The second
        // editor must still start on the default paper, so the choice does not carry over.
        choose(Robolectric.buildActivity(MountMainActivity.class, i).setup().get(), R.id.iv_paper, 30);
        MountMainActivity m = Robolectric.buildActivity(MountMainActivity.class, i).setup().get();
        ChooseVO f = Contast.getFrames().get(5);
        int p1 = art("bgResource/056.png"), p30 = art(Contast.getBgs().get(30).getPaperColorResource());
        choose(m, R.id.iv_frame, 5);
        assertEquals(asList(art(f.getFrameResource_left()), p1, PHOTO, p1, art(f.getFrameResource_right())), row(pic(m)));
        choose(m, R.id.iv_paper, 30);
        assertEquals(asList(art(f.getFrameResource_left()), p30, PHOTO, p30, art(f.getFrameResource_right())), row(pic(m)));
    }

    private static List<Integer> reelRow(ChooseVO z, int paper) throws Exception {
        // The scroll-mount middle row: transparent 0 at both ends, then hanger, paper, line,
        // photo, line, paper, hanger.
        return asList(0, art(z.getZhouResource_gua_left()), paper, art(z.getZhouResource_line_left()), PHOTO,
                art(z.getZhouResource_line_right()), paper, art(z.getZhouResource_gua_right()), 0);
    }

    @Test
    public void j6_scrollMountFromHomeByAlbum_styleStripWidthChangeThePicture() throws Exception {
        Intent edit = pickAndCrop(R.id.iv_z, 0);
        assertEquals(ReelMainActivity.class.getName(), edit.getComponent().getClassName());
        ReelMainActivity r = Robolectric.buildActivity(ReelMainActivity.class, edit).setup().get();
        List<ChooseVO> zhou = Contast.getZhou();
        int p1 = art("bgResource/056.png");
        int p2 = art(Contast.getBgs().get(30).getPaperColorResource());
        assertEquals(reelRow(zhou.get(0), p1), row(pic(r)));
        // The scroll editor's style strip holds 4 items.
        assertEquals(4, choose(r, R.id.iv_frame, 3));
        assertEquals(reelRow(zhou.get(3), p1), row(pic(r)));
        assertEquals(55, choose(r, R.id.iv_paper, 30));
        assertEquals(reelRow(zhou.get(3), p2), row(pic(r)));
        int margin = count(pic(r), p2);
        assertEquals(4, choose(r, R.id.iv_cut, 0));
        // In this editor width item 0 narrows the paper below the starting margin, whereas in the
        // frame editor it removes the paper.
        assertTrue(count(pic(r), p2) < margin);
        List<Integer> shown = row(pic(r));
        // The saved file must match what the editor showed, colour run for colour run.
        assertEquals(shown, row(save(r)));
    }

    @Test
    public void j8_resultLoggedOut_flagMark_saveShareAndLoginForSettings() throws Exception {
        DoneActivity d = done(photo(), false);
        View root = d.getWindow().getDecorView();
        // Logged out and with showbiao false: the collage button is hidden, and the saved copy
        // carries the water_flag mark, one third of the width, in cell 8 (bottom right).
        assertEquals(View.GONE, d.findViewById(R.id.btn_zhuangbiao).getVisibility());
        assertMark(saveDone(d), res(R.mipmap.water_flag), 3, 8);
        click(root, R.id.iv_share);
        Intent chooser = nextStarted(d);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decoding with Options fills outMimeType and outWidth. The shared file must be a JPEG 900
        // wide, the photo's own width.
        try (InputStream in = context().getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            BitmapFactory.decodeStream(in, null, o);
        }
        assertEquals("image/jpeg", o.outMimeType);
        assertEquals(900, o.outWidth);
        click(root, R.id.btn_waterset);
        // Watermark settings while logged out open the login dialog.
        assertTrue(latestDialog() instanceof LoginDialog);
    }

    @Test
    public void freeWatermark_noAccountOrLevel0_unlessCleared() throws Exception {
        // With clearwater set, there is no mark either without an account or for a level-0 user.
        // Setting it back to false restores the flag mark.
        SharedPreferencesUtils.setParam(context(), "clearwater", true);
        assertNull(box(saveDone(done(photo(), false)), PHOTO));
        loggedIn(newUser(), "abc123");
        assertNull(box(saveDone(done(photo(), false)), PHOTO));
        SharedPreferencesUtils.setParam(context(), "clearwater", false);
        assertMark(saveDone(done(photo(), false)), res(R.mipmap.water_flag), 3, 8);
    }

    @Test
    public void vipWatermark_sizePositionOwnImage_level1SettingsGoToBuy() throws Exception {
        vip(1);
        Bitmap def = res(R.mipmap.water_default);
        // At level 1 with no watermark type stored, the saved copy has no mark.
        assertNull(box(saveDone(done(photo(), false)), PHOTO));
        water(1, 4, "");
        assertMark(saveDone(done(photo(), false)), def, 9, 4);
        // An image path that does not exist still gives water_default, this time one sixth of the
        // width in cell 6.
        water(2, 6, "/no/such.png");
        assertMark(saveDone(done(photo(), false)), def, 6, 6);
        String own = file(CacheFileUtils.getSDImagePath("own.png"), png(Color.RED, 200, 100));
        water(3, 2, own);
        DoneActivity d = done(photo(), false);
        Bitmap b = saveDone(d);
        assertMark(b, BitmapFactory.decodeFile(own), 3, 2);
        Rect m = box(b, PHOTO);
        // The own image is solid red, so the centre of the mark must be red.
        assertEquals(Color.RED, b.getPixel(m.centerX(), m.centerY()));
        click(d.getWindow().getDecorView(), R.id.btn_waterset);
        // At level 1 the settings button opens the buy screen with request code 1.
        IntentForResult buy = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(CommonUserBuyActivity.class.getName(), buy.intent.getComponent().getClassName());
        assertEquals(1, buy.requestCode);
    }

    @Test
    public void level2Settings_restampFromOriginal_collageGoesToMount() throws Exception {
        vip(2);
        water(1, 8, "");
        DoneActivity d = done(photo(), true);
        View root = d.getWindow().getDecorView();
        click(root, R.id.btn_waterset);
        // At level 2 the settings button opens WaterSettingActivity instead.
        IntentForResult set = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(WaterSettingActivity.class.getName(), set.intent.getComponent().getClassName());
        // The preferences change while the settings screen is open, and the RESULT_OK answer makes
        // the result screen stamp again.
        water(3, 0, "");
        shadowOf(d).receiveResult(set.intent, Activity.RESULT_OK, null);
        Bitmap def = res(R.mipmap.water_default);
        // Only the new mark in cell 0 may show. box() covers every non-PHOTO pixel, so a leftover
        // mark in cell 8 would stretch the box and move its centre.
        assertMark(saveDone(d), def, 3, 0);
        click(root, R.id.btn_zhuangbiao);
        Intent mount = nextStarted(d);
        assertEquals(MountMainActivity.class.getName(), mount.getComponent().getClassName());
        // The collage button hands MountMainActivity a path to a file that already carries the new
        // mark, and the result screen finishes.
        assertMark(BitmapFactory.decodeFile(mount.getStringExtra("path")), def, 3, 0);
        assertTrue(d.isFinishing());
    }
}
