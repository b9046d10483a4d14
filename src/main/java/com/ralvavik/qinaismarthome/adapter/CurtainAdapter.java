/*
 * Binds a list of CurtainBean items to rows of item_lv_curtain, each showing the curtain name and
 * open, close and stop buttons. All three buttons of a row share one listener, which forwards the
 * clicked view and the row position to the OnCustomListener set through setClickListener. The tag
 * on each button ("open", "close", "stop") tells the receiver which action was pressed. remove,
 * insert and moveToTop edit the backing list in place and call notifyDataSetChanged so the list
 * redraws.
 */
package com.ralvavik.qinaismarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.bean.CurtainBean;

import java.util.List;

/**
 * 窗帘设备操作列表的adapter----
 */
public class CurtainAdapter extends BaseAdapter {

    private List<CurtainBean> datas;
    private Context context;

    private OnCustomListener clickListener;

    public CurtainAdapter(Context context, List<CurtainBean> datas) {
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
        // Views and their button tags are looked up and set only when a row is first inflated.
        // Recycled rows get them back from the holder stored in the row's tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_lv_curtain, null);
            holder.iv_curtain = (ImageView) convertView.findViewById(R.id.iv_curtain);
            holder.tv_curtain1 = (TextView) convertView.findViewById(R.id.tv_curtain1);
            holder.iv_open_cur = (ImageButton) convertView.findViewById(R.id.iv_open_cur);
            holder.iv_close = (ImageButton) convertView.findViewById(R.id.iv_open);
            holder.iv_stop_curtain = (ImageButton) convertView.findViewById(R.id.iv_stop_curtain);
            holder.iv_open_cur.setTag("open");
            holder.iv_stop_curtain.setTag("stop");
            holder.iv_close.setTag("close");
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }
        CurtainBean curtain = datas.get(position);
        if (curtain != null) {
            // A new listener is built on every bind so it captures this row's current position.
            // setClickListener must be called before any button is pressed, since onClick calls
            // clickListener directly.
            final View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onCustomerListener(v, position);
                }
            };

            // status must be a numeric string, since parseInt throws NumberFormatException
            // otherwise.
            Integer.parseInt(curtain.getStatus());

            holder.iv_open_cur.setOnClickListener(onClickListener);
            holder.iv_close.setOnClickListener(onClickListener);
            holder.iv_stop_curtain.setOnClickListener(onClickListener);
            holder.tv_curtain1.setText(curtain.getName() + "");
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView iv_curtain;
        TextView tv_curtain1;
        ImageButton iv_open_cur;
        ImageButton iv_close;
        ImageButton iv_stop_curtain;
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
        // On a null or empty list nothing is inserted. Otherwise to must be between 0 and size, or
        // add throws IndexOutOfBoundsException.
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
        // List.remove drops the first equal item. If obj was not in the list, it is still added at
        // index 0, so the list grows by one.
        if (datas != null && datas.size() > 0) {
            datas.remove(obj);
            datas.add(0, (CurtainBean) obj);
            notifyDataSetChanged();
        }
    }

}
