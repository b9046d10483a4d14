/*
 * Feeds a ListView of linked master devices from a list the caller owns. Each row shows name and
 * serial number and marks the row whose id equals currentId. Taps on a row's switch, edit and
 * delete buttons all go to one OnCustomListener with the row position. The buttons carry the tags
 * "switch", "edit" and "delete", so the listener can tell them apart from the view it receives.
 * Changes to the list or to currentId only show after a redraw, such as notifyDataSetChanged.
 */
package com.ralvavik.qinaismarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.bean.ProductDeviceBean;

import java.util.List;

/**
 * 已关联主控列表：每行有切换、编辑、删除按钮，当前主控带标记
 */
public class SwitchRelateAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so the caller's later changes to the list appear on the next redraw.
     */
    private List<ProductDeviceBean> datas;
    /**
     * Optional; taps are ignored while it is null.
     */
    private OnCustomListener listener;
    /**
     * A null value marks no row, because a row needs a non-null id equal to this one.
     */
    private String currentId;

    public SwitchRelateAdapter(Context context, List<ProductDeviceBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled. The holder and button tags are built only when a row is inflated, and
        // a reused row gets its holder back from the view tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_lv_switch_relate, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_sn = (TextView) convertView.findViewById(R.id.tv_sn);
            holder.tv_current = (TextView) convertView.findViewById(R.id.tv_current);
            holder.tv_switch = (TextView) convertView.findViewById(R.id.tv_switch);
            holder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            // Tags do not depend on position, so they are set once per inflated row.
            holder.tv_switch.setTag("switch");
            holder.tv_edit.setTag("edit");
            holder.tv_delete.setTag("delete");
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductDeviceBean device = datas.get(position);
        holder.tv_name.setText(device.getName());
        holder.tv_sn.setText(device.getSn());
        // INVISIBLE keeps the marker's space, so rows line up whether they are current or not.
        holder.tv_current.setVisibility(device.getId() != null && device.getId().equals(currentId)
                ? View.VISIBLE : View.INVISIBLE);
        // A new listener is made on each bind to capture this call's position, so a recycled row
        // reports its new position and not the one it was built for.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        };
        holder.tv_switch.setOnClickListener(onClick);
        holder.tv_edit.setOnClickListener(onClick);
        holder.tv_delete.setOnClickListener(onClick);
        return convertView;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable when the list changes.
        return position;
    }

    public void setListener(OnCustomListener listener) {
        this.listener = listener;
    }

    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }

    private class ViewHolder {
        TextView tv_name;
        TextView tv_sn;
        TextView tv_current;
        TextView tv_switch;
        TextView tv_edit;
        TextView tv_delete;
    }
}
