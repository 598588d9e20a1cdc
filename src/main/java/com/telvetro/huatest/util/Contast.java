/*
 * Holds shared request codes and settings, plus factory methods that build option lists for the
 * UI: frames, scrolls, backgrounds, paper widths, sizes, positions and main icons. Each list
 * method creates new entity objects on every call and preselects one entry where a default
 * applies. Resource paths come from numbering a fixed file pattern. The private arrays are
 * parallel tables read by index, so their lengths must cover the loops that read them.
 */
package com.telvetro.huatest.util;

import com.telvetro.huatest.R;
import com.telvetro.huatest.entity.ChooseVO;
import com.telvetro.huatest.entity.MainIconEntity;
import com.telvetro.huatest.entity.ProvinceBean;
import com.telvetro.huatest.entity.SizeEntity;
import com.telvetro.huatest.service.BaseService;

import java.util.ArrayList;
import java.util.List;

public class Contast {
    public static String Appid = "YOUR_WECHAT_APP_ID";
    public static final int TAKE_PICTURE = 3;
    public static final int REQUEST_ALBUM = 4;
    public static final int PHOTO_ALBUM_REQUEST = 5;
    public final static int cropsize = 300;
    public final static int GET_UNKNOWN_APP_SOURCES = 999;
    public static final String UPDATEINFO = "uupdateinfo";
    /**
     * Evaluated once at class load from BaseService.getNewBaseUrl(); a base URL changed later does
     * not update it.
     */
    public static final String updateVersion = BaseService.getNewBaseUrl() + "/app/zbandroid_version.xml";
    public static String FIEL_URI_FLAG = "mFileUri";
    /**
     * Mutable static state that any caller may overwrite.
     */
    public static String picUri = "";

    /**
     * Its length sets how many main entries exist. icons and colors are read at the same indices,
     * so each needs at least as many entries.
     */
    private static String[] titles = {"镜框", "挂轴"};

    private static int[] icons = {R.mipmap.button_jk, R.mipmap.button_gz, R.mipmap.button_hl, R.mipmap.button_bz};

    private static int[] colors = {R.drawable.red_round_bg, R.drawable.yellow_round_bg, R.drawable.green_round_bg, R.drawable.blue_round_bg};

    /**
     * typeName and ssize are parallel, so entry i gets title typeName[i] and width ssize[i]; index
     * 1, for example, is 小 with width 5.
     */
    private static String[] typeName = {"隐", "小", "中", "大"};

    private static int[] ssize = {15, 5, 10, 15};

    /**
     * Twenty beans with ids 1 to 20 and matching text labels "1" to "20".
     */
    public static ArrayList<ProvinceBean> getPagerWidths2() {
        ArrayList<ProvinceBean> datas = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            datas.add(new ProvinceBean(i + 1, (i + 1) + ""));
        }
        return datas;
    }

    public static List<MainIconEntity> getMainList() {
        List<MainIconEntity> ilist = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            MainIconEntity icon = new MainIconEntity();
            icon.setTitle(titles[i]);
            icon.setIcon(icons[i]);
            icon.setColor(colors[i]);
            ilist.add(icon);
        }
        return ilist;
    }

    public static List<SizeEntity> getPositionList() {
        List<SizeEntity> ilist = new ArrayList<>();
        // Nine positions with type ids 0 to 8, none selected.
        for (int i = 0; i < 9; i++) {
            SizeEntity size = new SizeEntity();
            size.setTypeid(i);
            size.setIssel(false);
            ilist.add(size);
        }
        return ilist;
    }

    public static List<SizeEntity> getSizeList() {
        List<SizeEntity> ilist = new ArrayList<>();
        for (int i = 0; i < typeName.length; i++) {
            SizeEntity size = new SizeEntity();
            size.setTitle(typeName[i]);
            size.setTypeid(i);
            size.setWidth(ssize[i]);
            size.setIssel(false);
            ilist.add(size);
        }
        return ilist;
    }

    public static List<ChooseVO> getFrames() {
        List<ChooseVO> list = new ArrayList<>();
        // Frames 1 to 71. Corner suffixes map j0 to top-left, j1 to top-right, j2 to bottom-right
        // and j3 to bottom-left. Edge suffixes map b0 to bottom, b1 to right, b2 to top and b3 to
        // left. The preview reuses the top-left corner image.
        for (int i = 0; i < 71; i++) {
            ChooseVO vo = new ChooseVO();
            vo.setPicRes("frameResource/frame" + (i + 1) + "-j0.png");
            vo.setFrameResource_left_top("frameResource/frame" + (i + 1) + "-j0.png");
            vo.setFrameResource_right_top("frameResource/frame" + (i + 1) + "-j1.png");
            vo.setFrameResource_left_bottom("frameResource/frame" + (i + 1) + "-j3.png");
            vo.setFrameResource_right_bottom("frameResource/frame" + (i + 1) + "-j2.png");
            vo.setFrameResource_bottom("frameResource/frame" + (i + 1) + "-b0.png");
            vo.setFrameResource_top("frameResource/frame" + (i + 1) + "-b2.png");
            vo.setFrameResource_left("frameResource/frame" + (i + 1) + "-b3.png");
            vo.setFrameResource_right("frameResource/frame" + (i + 1) + "-b1.png");
            // Only the first frame starts selected.
            if (i == 0) {
                vo.setFrameIsChoose(true);
            } else {
                vo.setFrameIsChoose(false);
            }
            list.add(vo);
        }
        return list;
    }

    public static List<ChooseVO> getZhou() {
        List<ChooseVO> list = new ArrayList<>();
        // Four scrolls. The j suffixes map to left, right, top and bottom pieces as set below, and
        // the b suffixes to the line pieces. r0 to r3 give the gua pieces: top, right, bottom and
        // left.
        for (int i = 0; i < 4; i++) {
            ChooseVO vo = new ChooseVO();
            vo.setPicRes("zhouResource/zhou" + (i + 1) + "-j0.png");
            vo.setZhouResource_left("zhouResource/zhou" + (i + 1) + "-j0.png");
            vo.setZhouResource_right("zhouResource/zhou" + (i + 1) + "-j1.png");
            vo.setZhouResource_bottom("zhouResource/zhou" + (i + 1) + "-j3.png");
            vo.setZhouResource_top("zhouResource/zhou" + (i + 1) + "-j2.png");
            vo.setZhouResource_line_top("zhouResource/zhou" + (i + 1) + "-b2.png");
            vo.setZhouResource_line_bottom("zhouResource/zhou" + (i + 1) + "-b0.png");
            vo.setZhouResource_line_left("zhouResource/zhou" + (i + 1) + "-b3.png");
            vo.setZhouResource_line_right("zhouResource/zhou" + (i + 1) + "-b1.png");
            vo.setZhouResource_gua_top("zhouResource/zhou" + (i + 1) + "-r0.png");
            vo.setZhouResource_gua_bottom("zhouResource/zhou" + (i + 1) + "-r2.png");
            vo.setZhouResource_gua_left("zhouResource/zhou" + (i + 1) + "-r3.png");
            vo.setZhouResource_gua_right("zhouResource/zhou" + (i + 1) + "-r1.png");
            if (i == 0) {
                vo.setFrameIsChoose(true);
            } else {
                vo.setFrameIsChoose(false);
            }
            list.add(vo);
        }
        return list;
    }

    public static List<ChooseVO> getBgs() {
        List<ChooseVO> list = new ArrayList<>();
        // Counts down, so i runs 55 to 1 and the file number i + 1 runs 56 to 2. The first entry
        // is bgResource/056.png and starts selected; the last is bgResource/02.png.
        for (int i = 55; i > 0; i--) {
            ChooseVO vo = new ChooseVO();
            vo.setPicRes("bgResource/0" + (i + 1) + ".png");
            vo.setPaperColorResource("bgResource/0" + (i + 1) + ".png");
            if (i == 55) {
                vo.setPaperIsChoose(true);
            } else {
                vo.setPaperIsChoose(false);
            }
            list.add(vo);
        }
        return list;
    }

    public static List<ChooseVO> getPagerWidths1() {
        List<ChooseVO> list = new ArrayList<>();
        // Widths 0 to 4, with index 2 selected by default.
        for (int i = 0; i < 5; i++) {
            ChooseVO vo = new ChooseVO();
            vo.setWidth(i);
            if (i == 2) {
                vo.setPaparWidthIsChoose(true);
            } else {
                vo.setPaparWidthIsChoose(false);
            }
            list.add(vo);
        }
        return list;
    }

    public static List<ChooseVO> getPagerWidths() {
        List<ChooseVO> list = new ArrayList<>();
        // Same as getPagerWidths1 but with four widths, 0 to 3.
        for (int i = 0; i < 4; i++) {
            ChooseVO vo = new ChooseVO();
            vo.setWidth(i);
            if (i == 2) {
                vo.setPaparWidthIsChoose(true);
            } else {
                vo.setPaparWidthIsChoose(false);
            }
            list.add(vo);
        }
        return list;

    }
}
