/*
 * Builds fresh lists of ChooseSeniorVO for frames, backgrounds and paper widths, and holds a
 * shared picUri. The file naming matches Contast's lists, with fewer entries. The first item, or
 * index 2 for widths, starts selected.
 */
package com.telvetro.huatest.util;

import com.telvetro.huatest.entity.ChooseSeniorVO;

import java.util.ArrayList;
import java.util.List;

public class DataConstants {

    /**
     * Static and starts null until some caller assigns it.
     */
    public static String picUri;

    public static List<ChooseSeniorVO> getFrames() {
        List<ChooseSeniorVO> list = new ArrayList<>();
        // Frames 1 to 23, with the same suffix-to-piece mapping as Contast.getFrames.
        for (int i = 0; i < 23; i++) {
            ChooseSeniorVO vo = new ChooseSeniorVO();
            vo.setPicRes("frameResource/frame" + (i + 1) + "-j0.png");
            vo.setFrameResource_left_top("frameResource/frame" + (i + 1) + "-j0.png");
            vo.setFrameResource_right_top("frameResource/frame" + (i + 1) + "-j1.png");
            vo.setFrameResource_left_bottom("frameResource/frame" + (i + 1) + "-j3.png");
            vo.setFrameResource_right_bottom("frameResource/frame" + (i + 1) + "-j2.png");
            vo.setFrameResource_bottom("frameResource/frame" + (i + 1) + "-b0.png");
            vo.setFrameResource_top("frameResource/frame" + (i + 1) + "-b2.png");
            vo.setFrameResource_left("frameResource/frame" + (i + 1) + "-b3.png");
            vo.setFrameResource_right("frameResource/frame" + (i + 1) + "-b1.png");
            if (i == 0) {
                vo.setFrameIsChoose(true);
            } else {
                vo.setFrameIsChoose(false);
            }
            list.add(vo);
        }
        return list;
    }

    public static List<ChooseSeniorVO> getBgs() {
        List<ChooseSeniorVO> list = new ArrayList<>();
        // Counts up, so i + 1 runs 1 to 36, giving bgResource/01.png through bgResource/036.png
        // because the literal 0 is always prefixed.
        for (int i = 0; i < 36; i++) {
            ChooseSeniorVO vo = new ChooseSeniorVO();
            vo.setPicRes("bgResource/0" + (i + 1) + ".png");
            vo.setPaperColorResource("bgResource/0" + (i + 1) + ".png");
            // Only the first background starts selected.
            if (i == 0) {
                vo.setPaperIsChoose(true);
            } else {
                vo.setPaperIsChoose(false);
            }
            list.add(vo);
        }
        return list;
    }

    public static List<ChooseSeniorVO> getPagerWidths() {
        List<ChooseSeniorVO> list = new ArrayList<>();
        // Five widths 0 to 4, with index 2 selected by default.
        for (int i = 0; i < 5; i++) {
            ChooseSeniorVO vo = new ChooseSeniorVO();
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
