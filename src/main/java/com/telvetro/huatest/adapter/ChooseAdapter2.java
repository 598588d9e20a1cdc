/*
 * Fills a selection grid in which only mode 1003 uses the width layout, drawing each width choice
 * as a square that grows with its position. Every other mode goes through the image Holder. The
 * list and the mode arrive together through setDatas. getView picks the layout and the holder from
 * the mode, keeps the holder in the row's tag, and calls reset for the position. Selection comes
 * from flags on each ChooseVO.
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

public class ChooseAdapter2 extends BaseAdapter {
    private Context context;
    private int checkColor=0xB4FFFFFF;
    private List<ChooseVO> datas;
    private static int PAPER=1;
    /**
     * Never assigned, so it stays 0: mode 1003 rows report view type 0 and other modes report type
     * 1.
     */
    private static int PAPER_WIDTH;
    private int mode;
    private static int FRAME=2;
    private static int MODE_COUNT = 2;

    public ChooseAdapter2(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // Treats a null list from setDatas the same as an empty one.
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
        if(mode==1003){
            return PAPER_WIDTH;
        }else {
            return PAPER;
        }

    }



    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder = null;
        WidthHolder widthHolder = null;
        // only mode 1003 uses the paper width layout here
        if (view == null) {
            if(mode==1003){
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
            if(mode==1003){
                widthHolder = (WidthHolder) view.getTag();
            }else {
                holder = (Holder) view.getTag();
            }
        }
        if(mode==1003){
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
     * Does not refresh the grid itself; the caller must follow it with notifyDataSetChanged.
     */
    public void setDatas(List<ChooseVO> list, int mode) {
        this.datas=list;
        this.mode=mode;
    }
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
            // Mode 1002 highlights by the frame flag and 1001 by the paper flag. Both use gz_color
            // when chosen and unsel_color otherwise.
            if(mode==1002){
                iv_icon.setVisibility(View.VISIBLE);
                // The image comes from the assets folder under the entity's picRes name, with
                // album_default covering both loading and failure.
                Glide.with(context).load("file:///android_asset/"+entity.getPicRes())
                        .error(R.mipmap.album_default)
                        .dontAnimate()
                        .placeholder(R.mipmap.album_default)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv_icon);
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
        }
    }

    /**
     * Holder for width rows, where the size of the label, not its text, shows which width it
     * stands for.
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
            // The label text is cleared, so only the background square is visible.
            tv_width.setText("");
            int w= ScreenUtils.getScreenWidth(context);
            // Each cell takes a fifth of the screen width and a fixed 90 dp height; for example, a
            // 1080 px screen gives cells 216 px wide.
            int pw=w/5;
            int ph=DensityUtils.dp2px(context,90);
            rl_parent.setLayoutParams(new RelativeLayout.LayoutParams(pw,ph));
            // The square's side grows by 10 dp per position: position 0 gives 10 dp and position 2
            // gives 30 dp. The product is computed as an int before it becomes a float.
            float fw=(position + 1)*10;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dp2px(context,fw), DensityUtils.dp2px(context,fw));
            // Only the first, smallest square gets a 20 dp left margin.
            if(position==0){
                params.setMargins(DensityUtils.dp2px(context,20),0,0,0);
            }
            tv_width .setLayoutParams(params);
            // A chosen width uses pic_select and any other uses pic_unselect.
            if(entity.isPaparWidthIsChoose()) {
                tv_width.setBackgroundResource(R.drawable.pic_select);
                return;
            }else{
                tv_width.setBackgroundResource(R.drawable.pic_unselect);
                return;
            }
        }
    }

}
