/*
 * Fills a grid of cells, each showing the image, the title and the background taken from the
 * MainIconEntity at that position. getView inflates grid_item only when no cell is offered for
 * reuse, and it caches the bound holder in the tag. It then refreshes all three views, so a reused
 * cell never keeps the previous entity's content.
 */
package com.telvetro.huatest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvetro.huatest.R;
import com.telvetro.huatest.entity.MainIconEntity;

import java.util.List;

public class GridAdapter extends BaseAdapter  {

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public Object getItem(int position) {
        return icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Kept by reference, so the count and the cells follow the caller's list as it changes.
     */
    private List<MainIconEntity>icons;
    private Context ctx;
    private LayoutInflater inflater;
    public GridAdapter(Context ctx, List<MainIconEntity>icons){
        this.ctx=ctx;
        this.icons=icons;
        this.inflater= LayoutInflater.from(this.ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        final MainIconEntity icon=icons.get(position);
        if (null==convertView){
            convertView = inflater.inflate(R.layout.grid_item, null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else holder=(ViewHolder)convertView.getTag();
        if(icon!=null){

            // Glide loads whatever getIcon returns into the image view, and DiskCacheStrategy.ALL
            // keeps both the source and the transformed image in its disk cache.
            Glide.with(ctx).load(icon.getIcon()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iv_icon);
            holder.tv_title.setText(icon.getTitle());
            // getColor is passed to setBackgroundResource, so it has to hold a resource id, not a
            // raw color value.
            holder.ll_item.setBackgroundResource(icon.getColor());
        }
        return convertView;
    }
    static class ViewHolder {

        @Bind(R.id.iv_icon)
        ImageView iv_icon;
        @Bind(R.id.tv_title)
        TextView tv_title;
        @Bind(R.id.ll_item)
        LinearLayout ll_item;

        public ViewHolder(View view){
            ButterKnife.bind(this, view);
        }

    }
}
