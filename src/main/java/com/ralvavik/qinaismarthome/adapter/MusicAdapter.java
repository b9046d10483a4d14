/*
 * Binds MusicBean items to rows of item_lv_music, each with the device name, volume up, down and
 * close buttons, and previous, play/stop and next buttons. All six buttons of a row share one
 * listener, which hands the clicked view and row position to the OnCustomListener from
 * setClickListener. The tag on each view ("up", "down", "close", "pre", "playStop", "next") names
 * the pressed control. The play/stop image follows the item's numeric status. remove, insert and
 * moveToTop change the backing list and then call notifyDataSetChanged.
 */
package com.ralvavik.qinaismarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.bean.MusicBean;

import java.util.List;

/**
 * 音乐设备操作列表的adapter
 */
public class MusicAdapter extends BaseAdapter {

    private List<MusicBean> datas;
    private Context context;

    private OnCustomListener clickListener;

    public MusicAdapter(Context context, List<MusicBean> datas) {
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
        // Views are found and tagged only when a row is inflated. Recycled rows get the same
        // holder back from the row's tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_lv_music, null);
            holder.iv_music_icon1 = (ImageView) convertView.findViewById(R.id.iv_music_icon1);
            holder.tv_music_device = (TextView) convertView.findViewById(R.id.tv_music_device);
            holder.tv_music_name= (TextView) convertView.findViewById(R.id.tv_music_name);
            holder.iv_vol_up = (ImageView) convertView.findViewById(R.id.iv_up);
            holder.iv_vol_down = (ImageView) convertView.findViewById(R.id.iv_down);
            holder.iv_vol_close = (ImageView) convertView.findViewById(R.id.iv_close);
            holder.iv_pre = (ImageView) convertView.findViewById(R.id.iv_pre);
            holder.iv_play_stop = (ImageView) convertView.findViewById(R.id.iv_play_stop);
            holder.iv_next = (ImageView) convertView.findViewById(R.id.iv_next);
            holder.iv_vol_up.setTag("up");
            holder.iv_vol_down.setTag("down");
            holder.iv_vol_close.setTag("close");
            holder.iv_pre.setTag("pre");
            holder.iv_play_stop.setTag("playStop");
            holder.iv_next.setTag("next");
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }
        MusicBean music = datas.get(position);

        if (music != null) {
            // A fresh listener on each bind keeps the captured position in step with the row.
            // setClickListener has to run before the first click, as onClick calls clickListener
            // directly.
            final View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onCustomerListener(v, position);
                }
            };

            // status must be a numeric string; null or other text makes parseInt throw
            // NumberFormatException. Status 3 shows btn_play_sel and 4 shows btn_play_sel_nor. Any
            // other number leaves the image the row already had, which on a recycled row was set
            // while binding an earlier item.
            int status = Integer.parseInt(music.getStatus());

            switch (status){
                case 3:
                    holder.iv_play_stop.setImageResource(R.drawable.btn_play_sel);
                    break;
                case 4:
                    holder.iv_play_stop.setImageResource(R.drawable.btn_play_sel_nor);
                    break;
            }

            holder.iv_vol_up.setOnClickListener(onClickListener);
            holder.iv_vol_down.setOnClickListener(onClickListener);
            holder.iv_vol_close.setOnClickListener(onClickListener);
            holder.iv_pre.setOnClickListener(onClickListener);
            holder.iv_play_stop.setOnClickListener(onClickListener);
            holder.iv_next.setOnClickListener(onClickListener);
            holder.tv_music_device.setText(music.getName() + "");
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView iv_music_icon1;
        TextView tv_music_device;
        TextView tv_music_name;
        ImageView iv_vol_up;
        ImageView iv_vol_down;
        ImageView iv_vol_close;
        SeekBar progress;
        TextView tv_play_time;
        TextView tv_total_time;
        ImageView iv_pre;
        ImageView iv_play_stop;
        ImageView iv_next;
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
        // Nothing is inserted into a null or empty list. Otherwise to must be between 0 and the
        // list size, or add throws IndexOutOfBoundsException.
        if (datas != null && datas.size() > 0) {
            datas.add(to, (MusicBean) obj);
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
        // If obj is absent, remove changes nothing and obj is still placed at index 0, so the list
        // grows by one.
        if (datas != null && datas.size() > 0) {
            datas.remove(obj);
            datas.add(0, (MusicBean) obj);
            notifyDataSetChanged();
        }
    }

}
