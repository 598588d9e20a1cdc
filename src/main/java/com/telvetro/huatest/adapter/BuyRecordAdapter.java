/*
 * Lists purchase records, showing each record's title as HTML, its add date and a paid or unpaid
 * status. getView inflates record_item only when no row is offered for reuse, and it keeps the
 * bound holder in the row's tag. It then rewrites every field for the record at that position.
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
import com.telvetro.huatest.entity.BuyRecordEntity;

import java.util.List;

public class BuyRecordAdapter extends BaseAdapter  {

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Held by reference, and getCount, getItem and getView all read this list directly.
     */
    private List<BuyRecordEntity>records;
    private Context ctx;
    private LayoutInflater inflater;
    public BuyRecordAdapter(Context ctx, List<BuyRecordEntity>records){
        this.ctx=ctx;
        this.records=records;
        this.inflater= LayoutInflater.from(this.ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        final BuyRecordEntity record=records.get(position);
        if (null==convertView){
            convertView = inflater.inflate(R.layout.record_item, null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else holder=(ViewHolder)convertView.getTag();
        if(record!=null){
            holder.tv_item.setText( Html.fromHtml(record.getTitle()));
            holder.tv_buytime.setText(record.getAdd_date());
            // Any order status above zero counts as paid: for example, 1 shows "已支付" (paid) in
            // gz_color, while 0 or a negative value shows "未支付" (unpaid) in the
            // pickerview_wheelview_textcolor_out color. Both branches set the text and the color,
            // so a reused row never keeps the previous record's status.
            if(record.getOrderstatus()>0){
                holder.tv_status.setText("已支付");
                holder.tv_status.setTextColor(ctx.getResources().getColor(R.color.gz_color));
            }else{
                holder.tv_status.setText("未支付");
                holder.tv_status.setTextColor(ctx.getResources().getColor(R.color.pickerview_wheelview_textcolor_out));
            }
        }
        return convertView;
    }
    static class ViewHolder {
        @Bind(R.id.tv_buytime)
        TextView tv_buytime;
        @Bind(R.id.tv_status)
        TextView tv_status;
        @Bind(R.id.tv_item)
        TextView tv_item;

        public ViewHolder(View view){
            ButterKnife.bind(this, view);
        }

    }
}
