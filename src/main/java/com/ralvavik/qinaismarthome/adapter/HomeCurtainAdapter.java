/*
 * Binds CurtainBean items to rows of item_lv_curtain2, each with a name and open, close and stop
 * buttons wrapped in layouts. Every button in a row shares one listener, which passes the clicked
 * view and row position to the OnCustomListener given to setClickListener. The button tags "open",
 * "close" and "stop" identify the action. In a list with more than one item, the last row hides
 * its button groups and divider. remove, insert and moveToTop change the backing list directly and
 * then call notifyDataSetChanged.
 */
package com.ralvavik.qinaismarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.bean.CurtainBean;

import java.util.List;

public class HomeCurtainAdapter extends BaseAdapter {

    private List<CurtainBean> datas;
    private Context context;

    private OnCustomListener clickListener;

    public HomeCurtainAdapter(Context context, List<CurtainBean> datas) {
        this.context = context;
        this.datas = datas;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // Lookups and button tags happen once per inflated row. Recycled rows reuse the holder
        // kept in the row's tag, so each later bind only updates visibility, listeners and text.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_lv_curtain2, null);
            holder.tv_curtain1 = (TextView) convertView.findViewById(R.id.tv_curtain1);
            holder.iv_open_cur = (ImageButton) convertView.findViewById(R.id.iv_open_cur);
            holder.iv_close = (ImageButton) convertView.findViewById(R.id.iv_open);
            holder.iv_stop_curtain = (ImageButton) convertView.findViewById(R.id.iv_stop_curtain);
            holder.ll_close = (LinearLayout) convertView.findViewById(R.id.ll_close);
            holder.ll_stop = (LinearLayout) convertView.findViewById(R.id.ll_stop);
            holder.ll_open = (LinearLayout) convertView.findViewById(R.id.ll_open);
            holder.view_divider_line = convertView.findViewById(R.id.view_divider_line);
            holder.iv_open_cur.setTag("open");
            holder.iv_stop_curtain.setTag("stop");
            holder.iv_close.setTag("close");
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CurtainBean curtain = datas.get(position);
        if (curtain != null) {
            // Rebuilt on each bind so the captured position matches the row being shown.
            // clickListener has to be set before a button is clicked, because onClick calls it
            // directly.
            final View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onCustomerListener(v, position);
                }
            };

            // Example: with 3 items, position 2 is hidden while 0 and 1 show. With one item,
            // position 0 is both first and last and stays visible. Both branches set all four
            // views, because a recycled row may arrive in the other state.
            if(position == datas.size() -1 && position != 0){
                holder.ll_open.setVisibility(View.INVISIBLE);
                holder.ll_stop.setVisibility(View.INVISIBLE);
                holder.ll_close.setVisibility(View.INVISIBLE);
                holder.view_divider_line.setVisibility(View.INVISIBLE);
            }else{
                holder.ll_open.setVisibility(View.VISIBLE);
                holder.ll_stop.setVisibility(View.VISIBLE);
                holder.ll_close.setVisibility(View.VISIBLE);
                holder.view_divider_line.setVisibility(View.VISIBLE);
            }

            holder.iv_open_cur.setOnClickListener(onClickListener);
            holder.iv_close.setOnClickListener(onClickListener);
            holder.iv_stop_curtain.setOnClickListener(onClickListener);
            holder.tv_curtain1.setText(curtain.getName() + "");
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_curtain1;
        ImageButton iv_open_cur;
        ImageButton iv_close;
        ImageButton iv_stop_curtain;
        LinearLayout ll_open;
        LinearLayout ll_stop;
        LinearLayout ll_close;
        View view_divider_line;
    }

    public OnCustomListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(OnCustomListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 移除项
     *
     * @param obj
     */
    public void remove(Object obj) {
        if (datas != null && datas.size() > 0) {
            datas.remove(obj);
            notifyDataSetChanged();
        }
    }

    /**
     * 插入项
     *
     * @param obj
     * @param to
     */
    public void insert(Object obj, int to) {
        // Does nothing on a null or empty list. Otherwise to must lie between 0 and the current
        // size, or add throws IndexOutOfBoundsException.
        if (datas != null && datas.size() > 0) {
            datas.add(to, (CurtainBean) obj);
            notifyDataSetChanged();
        }
    }

    /**
     * 向置顶的位置移动
     * 也只是将要移动的项目从所在的位置移除，调用到列表的前部
     *
     * @param obj
     */
    public void moveToTop(Object obj) {
        // remove deletes the first equal item and add puts obj at index 0. An obj not already in
        // the list is simply added, which adds one row.
        if (datas != null && datas.size() > 0) {
            datas.remove(obj);
            datas.add(0, (CurtainBean) obj);
            notifyDataSetChanged();
        }
    }

}
