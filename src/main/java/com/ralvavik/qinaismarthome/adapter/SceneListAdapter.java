/*
 * Backs a list of scenes where each row shows the scene's icon and name plus a start and an edit
 * button. Both buttons report clicks to one OnCustomListener, passing the clicked view and the row
 * position. The caller sets that listener with setClickListener before any button is tapped, and
 * reads the view's tag ("start" or "edit") to tell the two apart. remove, insert and moveToTop
 * change the shared list in place and refresh the list right away.
 */
package com.ralvavik.qinaismarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.bean.SceneBean;
import com.ralvavik.qinaismarthome.constant.Constant;
import com.ralvavik.qinaismarthome.util.TextUtil;

import java.util.List;

public class SceneListAdapter extends BaseAdapter {
    private Context context;
    private List<SceneBean> datas;
    private OnCustomListener clickListener;

    public SceneListAdapter(Context context, List<SceneBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder is made on every call, but on a recycled view it is replaced by the one
        // stored in the view's tag, so the fields always point at this row's own widgets.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_lv_scene, null);
            holder.iv_scene_icon = (ImageView) convertView.findViewById(R.id.iv_scene_icon);
            holder.tv_scene_name = (TextView) convertView.findViewById(R.id.tv_scene_name);
            holder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
            holder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);

            // Both buttons call the same listener, so these tags are the only thing that tells the
            // listener which button was pressed.
            holder.tv_start.setTag("start");
            holder.tv_edit.setTag("edit");
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SceneBean scene = datas.get(position);
        if (scene != null) {
            if (!TextUtil.isEmpty(scene.getIcon())){
                // The icon must be a numeric string that is a valid index into
                // Constant.sceneIcons. Otherwise parseInt or the array lookup throws.
                holder.iv_scene_icon.setImageResource(Constant.sceneIcons[Integer.parseInt(scene.getIcon())]);
            }
            // The empty-string prefix turns a null name into the text "null"; the setText further
            // down then replaces this text whenever scene is non-null.
            holder.tv_scene_name.setText("" + scene.getName());

        }
        // A fresh listener is made on each bind and captures this call's position, so a recycled
        // row reports the position it shows now, not the one it first showed.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onCustomerListener(v, position);
            }
        };
        if (scene != null) {
            holder.tv_scene_name.setText(scene.getName());
            holder.tv_edit.setOnClickListener(onClick );
            holder.tv_start.setOnClickListener(onClick);

        }
        return convertView;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public SceneBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        ImageView iv_scene_icon;
        TextView tv_scene_name;
        TextView tv_start;
        TextView tv_edit;

    }

    public OnCustomListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(OnCustomListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 删除数据源成员
     *
     * @param obj
     */
    public void remove(Object obj) {
        // Nothing happens, not even a refresh, when the list is null or empty; List.remove drops
        // only the first equal element and leaves the list unchanged if none matches.
        if (datas != null && datas.size() > 0) {
            datas.remove(obj);
            this.notifyDataSetChanged();
        }
    }

    /**
     * 添加数据源成员
     *
     * @param obj
     * @param to  要插入的坐标
     */
    public void insert(Object obj, int to) {
        // Like remove, this only runs when the list already holds at least one item, so it cannot
        // add the first scene. to must lie from 0 to size, and obj must be a SceneBean or the cast
        // throws.
        if (datas != null && datas.size() > 0) {
            datas.add(to, (SceneBean) obj);
            this.notifyDataSetChanged();
        }
    }

    /**
     * 把要操作的数据移到最前面
     * @param obj
     */
    public void moveToTop(Object obj){
        // Removing first stops the item from appearing twice: with [A, B, C], moveToTop(C) gives
        // [C, A, B]. An object that was not in the list is still added at the front.
        if (datas != null && datas.size() > 0) {
            datas.remove(obj);
            datas.add(0, (SceneBean) obj);
            this.notifyDataSetChanged();
        }
    }
}
