/*
 * Lists music entries, each with a name and three buttons (play, stop and ignore) that act like a
 * radio group over the entry's status string. A tap writes "0", "1" or "2" into the MusicBean and
 * calls notifyDataSetChanged. The rebind then parses that status, and changeBtnBg highlights the
 * matching button and dims the other two. The chosen status stays in the beans, where the caller
 * reads it back.
 */
package com.ralvavik.qinaismarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.bean.MusicBean;

import java.util.List;

public class SelectMusicAdapter extends BaseAdapter {
    private Context context;
    private List<MusicBean> datas;

    public SelectMusicAdapter(Context context, List<MusicBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_lv_select_music, null);
            holder.iv_scene_icon = (ImageView) convertView.findViewById(R.id.iv_scene_icon);
            holder.tv_scene_name = (TextView) convertView.findViewById(R.id.tv_scene_name);
            holder.btn_play = (TextView) convertView.findViewById(R.id.btn_play);
            holder.btn_stop = (TextView) convertView.findViewById(R.id.btn_stop);
            holder.btn_ignore = (TextView) convertView.findViewById(R.id.btn_ignore);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The status must parse as an integer, or parseInt on the next line throws before the row
        // is drawn.
        final MusicBean music = datas.get(position);
        // Styling runs on every bind, for new and recycled rows alike, so a reused row shows this
        // entry's status rather than the previous entry's.
        changeBtnBg(holder.btn_play, holder.btn_stop, holder.btn_ignore, Integer.parseInt(music.getStatus()));
        if (music != null) {
            holder.tv_scene_name.setText("" + music.getName());

            // Each tap changes only the bean and triggers a full rebind; the buttons are restyled
            // in changeBtnBg, never in these handlers. Each listener captures this bind's music,
            // so a recycled row writes to the entry it shows now.
            holder.btn_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    music.setStatus("0");
                    notifyDataSetChanged();
                }
            });

            holder.btn_stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    music.setStatus("1");
                    notifyDataSetChanged();
                }
            });

            holder.btn_ignore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    music.setStatus("2");
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    /**
     * Status 0 highlights play, 1 highlights stop and 2 highlights ignore. The chosen button gets
     * btn_edit_sel with colour tfef9f4, and the others get btn_edit_nor with t8f5929. Any other
     * value matches no case and leaves all three buttons as they were. For example, tapping stop
     * on an entry with status "0" stores "1", and on rebind stop is highlighted while play goes
     * back to normal.
     */
    private void changeBtnBg(TextView playBtn, TextView stopBtn, TextView ignoreBtn, int status) {
        switch (status) {
            case 0://播放
                playBtn.setBackgroundResource(R.drawable.btn_edit_sel);
                playBtn.setTextColor(context.getResources().getColor(R.color.tfef9f4));
                stopBtn.setBackgroundResource(R.drawable.btn_edit_nor);
                stopBtn.setTextColor(context.getResources().getColor(R.color.t8f5929));
                ignoreBtn.setBackgroundResource(R.drawable.btn_edit_nor);
                ignoreBtn.setTextColor(context.getResources().getColor(R.color.t8f5929));
                break;
            case 1://停止
                stopBtn.setBackgroundResource(R.drawable.btn_edit_sel);
                stopBtn.setTextColor(context.getResources().getColor(R.color.tfef9f4));
                playBtn.setBackgroundResource(R.drawable.btn_edit_nor);
                playBtn.setTextColor(context.getResources().getColor(R.color.t8f5929));
                ignoreBtn.setBackgroundResource(R.drawable.btn_edit_nor);
                ignoreBtn.setTextColor(context.getResources().getColor(R.color.t8f5929));
                break;
            case 2://忽略
                ignoreBtn.setBackgroundResource(R.drawable.btn_edit_sel);
                ignoreBtn.setTextColor(context.getResources().getColor(R.color.tfef9f4));
                stopBtn.setBackgroundResource(R.drawable.btn_edit_nor);
                stopBtn.setTextColor(context.getResources().getColor(R.color.t8f5929));
                playBtn.setBackgroundResource(R.drawable.btn_edit_nor);
                playBtn.setTextColor(context.getResources().getColor(R.color.t8f5929));
                break;
        }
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

    private class ViewHolder {
        ImageView iv_scene_icon;
        TextView tv_scene_name;
        TextView btn_play;
        TextView btn_stop;
        TextView btn_ignore;
    }
}
