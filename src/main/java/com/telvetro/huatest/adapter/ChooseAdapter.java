/*
 * Fills a selection grid whose look depends on a mode number that arrives with the data. Modes
 * 1001 and 1002 show asset images inside a colored border, while 1003 and 1004 show numbered width
 * cells. setDatas supplies the list and the mode together. getView then picks a layout and a
 * holder from the mode, keeps the holder in the view's tag, and calls the holder's reset to fill
 * the row. Selection is read from flags on each ChooseVO, so callers change those flags and
 * refresh the list to move the highlight.
 */
package com.telvetro.huatest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvetro.huatest.R;
import com.telvetro.huatest.entity.ChooseVO;
import com.telvetro.huatest.util.DensityUtils;
import com.telvetro.huatest.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseAdapter extends BaseAdapter {
    private Context context;
    private int checkColor=0xB4FFFFFF;
    private List<ChooseVO> datas;
    private static int PAPER=1;
    /**
     * Never assigned, so it keeps the default 0, which gives width cells view type 0 against 1 for
     * PAPER.
     */
    private static int PAPER_WIDTH;
    private int mode;
    private static int FRAME=2;
    /**
     * Two view types, matching the two values getItemViewType can return.
     */
    private static int MODE_COUNT = 2;

    public ChooseAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // Covers a null list passed to setDatas as well as an empty one.
        if (datas ==null||datas.isEmpty())return 0;
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
    @Override
    public int getItemViewType(int position) {
        // modes 1003 and 1004 use the paper width layout
        if(mode==1003||mode==1004){
            return PAPER_WIDTH;
        }else {
            return PAPER;
        }

    }



    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder = null;
        WidthHolder widthHolder = null;
        if (view == null) {
            if(mode==1003||mode==1004){
                widthHolder = new WidthHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_chooose_width,null);
                widthHolder.bindView(view);
                view.setTag(widthHolder);
            }else {
                holder = new Holder();
                view = LayoutInflater.from(context).inflate(R.layout.item_chooose,null);
                holder.bindView(view);
                view.setTag(holder);
            }

        } else {
            if(mode==1003||mode==1004){
                widthHolder = (WidthHolder) view.getTag();
            }else {
                holder = (Holder) view.getTag();
            }
        }
        if(mode==1003||mode==1004){
            widthHolder.reset(i);
        }else {
            holder.reset(i);
        }
        return view;
    }
    @Override
    public int getViewTypeCount() {
        return MODE_COUNT;
    }
    /**
     * Replaces the list and the mode without notifying the list view, so callers must call
     * notifyDataSetChanged to redraw the grid.
     */
    public void setDatas(List<ChooseVO> list, int mode) {
        this.datas=list;
        this.mode=mode;
    }
    /**
     * Holder for the image layout: bindView finds the icon and the rounded frame, and reset fills
     * them for one position according to the mode.
     */
    class Holder {
        public ImageView iv_icon;
        public RelativeLayout rl_round;

        public TextView tv_name;
        public void bindView(View view) {
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            rl_round = (RelativeLayout) view.findViewById(R.id.rl_round);
        }

        public void reset(final int position){
            ChooseVO entity = datas.get(position);
            if(mode==1002){
                iv_icon.setVisibility(View.VISIBLE);
                // The picRes name is resolved inside the app's assets folder, and album_default is
                // shown while loading and when loading fails. dontAnimate skips Glide's transition
                // when a reused cell is refilled.
                Glide.with(context).load("file:///android_asset/"+entity.getPicRes())
                        .error(R.mipmap.album_default)
                        .dontAnimate()
                        .placeholder(R.mipmap.album_default)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv_icon);
                // A chosen frame gets a gz_color border and an unchosen one gets unsel_color; mode
                // 1001 below does the same with the paper flag.
                if(entity.isFrameIsChoose()){
                    rl_round.setBackgroundColor(context.getResources().getColor(R.color.gz_color));
                }else {
                    rl_round.setBackgroundColor(context.getResources().getColor(R.color.unsel_color));
                }
            }

            if(mode==1001){
                iv_icon.setVisibility(View.VISIBLE);
                Glide.with(context).load("file:///android_asset/"+entity.getPicRes())
                        .error(R.mipmap.album_default)
                        .dontAnimate()
                        .placeholder(R.mipmap.album_default)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv_icon);
                if(entity.isPaperIsChoose()){
                    rl_round.setBackgroundColor(context.getResources().getColor(R.color.gz_color));
                }else {
                    rl_round.setBackgroundColor(context.getResources().getColor(R.color.unsel_color));
                }
            }
            if(mode==1003){
                tv_name.setText(""+entity.getWidth());
                iv_icon.setVisibility(View.GONE);
                if(entity.isPaparWidthIsChoose()){
                    rl_round.setBackgroundColor(context.getResources().getColor(R.color.gz_color));
                }else {
                    rl_round.setBackgroundColor(context.getResources().getColor(R.color.unsel_color));
                }
            }
            if(mode==1004){
                tv_name.setText(""+entity.getWidth());
                iv_icon.setVisibility(View.GONE);
                if(entity.isPaparWidthIsChoose()){
                    // Unlike mode 1003, mode 1004 highlights a chosen width with gz2_color.
                    rl_round.setBackgroundColor(context.getResources().getColor(R.color.gz2_color));
                }else {
                    rl_round.setBackgroundColor(context.getResources().getColor(R.color.unsel_color));
                }
            }
        }
    }

    /**
     * Holder for item_chooose_width rows: a numbered label inside a parent sized to a quarter of
     * the screen width left after padding.
     */
    class WidthHolder {

        public TextView tv_width;
        public RelativeLayout rl_parent;
        public void bindView(View view) {
            tv_width = (TextView) view.findViewById(R.id.tv_width);
            rl_parent=(RelativeLayout)view.findViewById(R.id.rl_parent);
        }

        public void reset(final int position){
            ChooseVO entity = datas.get(position);
            // Labels count from 1, so position 0 shows "1".
            tv_width.setText(""+(position+1));
            int w= ScreenUtils.getScreenWidth(context);
            int paddingw=DensityUtils.dp2px(context,90);
            // The cell width is the screen width minus 90 dp of padding, split four ways with
            // integer division. For example, on a 1080 px screen where 90 dp is 270 px, the width
            // is (1080 - 270) / 4 = 202 px.
            int pw=(w-paddingw)/4;
            int ph=DensityUtils.dp2px(context,45);
            rl_parent.setLayoutParams(new RelativeLayout.LayoutParams(pw,ph));
            // The label is a fixed 30 by 30 dp square, whatever the cell width.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dp2px(context,30), DensityUtils.dp2px(context,30));
            tv_width .setLayoutParams(params);
            // Mode 1004 marks a chosen width with pic_select and mode 1003 with pic_select2;
            // unchosen cells use pic_unselect in both modes.
            if(entity.isPaparWidthIsChoose()) {
                if(mode==1004){
                    tv_width.setBackgroundResource(R.drawable.pic_select);
                }else{
                    tv_width.setBackgroundResource(R.drawable.pic_select2);
                }
            }else{
                tv_width.setBackgroundResource(R.drawable.pic_unselect);
            }
        }
    }

}
