/*
 * Feeds the filter panel's ListView from the activity's bean list, drawing each name with a
 * coloured check when selected. The list is shared, not copied, so the activity changes select
 * flags in place and then calls notifyDataSetChanged.
 */
package com.fenvator.bank.view.finance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvator.bank.R;
import com.fenvator.bank.bean.TransactionRecordSelectBean;

import java.util.List;

public class TransactionSelectAdapter extends BaseAdapter {
    private Activity activity;
    private List<TransactionRecordSelectBean> items;
    /**
     * Reassigned on every getView call and only meaningful during that call. Each row's own holder
     * lives in the row's tag.
     */
    private TransactionSelectAdapter.ViewHolder holder;

    public TransactionSelectAdapter(Activity activity, List<TransactionRecordSelectBean> items) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so the ListView's click listener can index the bean list
        // directly.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A new row is inflated and its holder stored in the tag. A recycled row returns the
        // holder saved when it was created.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.adapter_item_transaction_record, null);
            holder = new TransactionSelectAdapter.ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.item_txt_profit);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.item_slect);
            convertView.setTag(holder);
        } else {
            holder = (TransactionSelectAdapter.ViewHolder) convertView.getTag();
        }
        holder.nameText.setText(""+ items.get(position).getName());

        // Both branches set colour and check visibility, so reused rows drop the state of their
        // previous position.
        if (items.get(position).isSelect()){
            holder.nameText.setTextColor(activity.getResources().getColor(R.color.cf66b12));
            holder.checkIcon.setVisibility(View.VISIBLE);
        }else {
            holder.nameText.setTextColor(activity.getResources().getColor(R.color.c767a7c));
            holder.checkIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    protected class ViewHolder {
        TextView nameText;
        ImageView  checkIcon;
    }


}
