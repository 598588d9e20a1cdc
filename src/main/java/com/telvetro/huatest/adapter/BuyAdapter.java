/*
 * Lists items that can be bought, with one row per PayItemEntity showing its HTML content and a
 * buy button that passes the tapped item to an optional listener. getView inflates buy_item only
 * when no row is offered for reuse, and it stores the ButterKnife-bound ViewHolder in the row's
 * tag. It then refills the text and the click handling for the current position. The listener can
 * be set before or after rows exist, because it is read only when a click happens.
 */
package com.telvetro.huatest.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telvetro.huatest.R;
import com.telvetro.huatest.entity.PayItemEntity;

import java.util.List;

public class BuyAdapter extends BaseAdapter  {

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The caller's list is kept by reference, not copied, so the count and the rows follow its
     * current contents.
     */
    private List<PayItemEntity>items;
    private Context ctx;
    private LayoutInflater inflater;
    public BuyAdapter(Context ctx, List<PayItemEntity>items){
        this.ctx=ctx;
        this.items=items;
        this.inflater= LayoutInflater.from(this.ctx);
    }
    private OnBuyClickListener onBuyClickListener;

    public interface OnBuyClickListener{
        void OnBuyClick(PayItemEntity item);
    }

    public void setOnBuyClickListener(OnBuyClickListener onBuyClickListener) {
        this.onBuyClickListener=onBuyClickListener;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        final PayItemEntity item=items.get(position);
        if (null==convertView){
            convertView = inflater.inflate(R.layout.buy_item, null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else holder=(ViewHolder)convertView.getTag();
        if(item!=null){
            holder.tv_item.setText( Html.fromHtml(item.getContent()));
            // A fresh listener is set on every bind, so a reused button reports this row's item
            // rather than the item it showed before.
            holder.tv_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onBuyClickListener!=null)onBuyClickListener.OnBuyClick(item);
                }
            });

        }
        return convertView;
    }
    static class ViewHolder {

        @Bind(R.id.tv_item)
        TextView tv_item;
        @Bind(R.id.tv_buy)
        TextView tv_buy;

        public ViewHolder(View view){
            ButterKnife.bind(this, view);
        }

    }
}
