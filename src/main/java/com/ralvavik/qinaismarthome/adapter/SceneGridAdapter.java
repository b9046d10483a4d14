/*
 * Binds SceneBean items to grid cells of item_gv_scene, showing each scene's name and an icon
 * picked by index from Constant.sceneIcons. The scene's selected flag sets the icon background and
 * whether the icon view is enabled.
 */
package com.ralvavik.qinaismarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.bean.SceneBean;
import com.ralvavik.qinaismarthome.constant.Constant;
import com.ralvavik.qinaismarthome.util.TextUtil;

import java.util.List;

/**
 * 情景模式的gridview的adapter
 */
public class SceneGridAdapter extends BaseAdapter {

    private List<SceneBean> datas;
    private Context context;

    private OnCustomListener clickListener;

    public SceneGridAdapter(Context context, List<SceneBean> datas){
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

        // Views are found once per inflated cell. Recycled cells reuse the holder stored in the
        // cell's tag.
        if(convertView == null){
            convertView = View.inflate(context,R.layout.item_gv_scene,null);
            holder.iv_scene_icon = (ImageView)convertView.findViewById(R.id.iv_scene_icon);
            holder.tv_scene_name = (TextView)convertView.findViewById(R.id.tv_scene_name);
            holder.ll_icon_bg = (LinearLayout)convertView.findViewById(R.id.ll_icon_bg);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        SceneBean scene = datas.get(position);

        if(scene != null){
            holder.tv_scene_name.setText(scene.getName() + "");
        }

        if(scene != null){


            // Background and icon are set only when icon is non-empty. A cell bound to a scene
            // without an icon therefore keeps the background and image it had before.
            if(!TextUtil.isEmpty(scene.getIcon()) ){
                // An unselected scene gets a plain white background, and a selected one gets
                // shape_bg_scene_icon.
                if(!scene.isSeleted()){
                    holder.ll_icon_bg.setBackgroundResource(R.color.white);
                }else{
                    holder.ll_icon_bg.setBackgroundResource(R.drawable.shape_bg_scene_icon);
                }

                if(!TextUtil.isEmpty(scene.getIcon())){
                    // icon must parse as an int within Constant.sceneIcons. Otherwise parseInt
                    // or the array access throws.
                    holder.iv_scene_icon.setImageResource(Constant.sceneIcons[Integer.parseInt(scene.getIcon())]);
                }
            }


            // A selected scene's icon is disabled and an unselected one's is enabled. Both
            // branches run on every bind, so recycled cells are reset each time.
            if(scene.isSeleted())
                holder.iv_scene_icon.setEnabled(false);
            else
                holder.iv_scene_icon.setEnabled(true);
            holder.tv_scene_name.setText(scene.getName());
        }
        return convertView;
    }

    private class ViewHolder{
        ImageView iv_scene_icon;
        TextView tv_scene_name;
        LinearLayout ll_icon_bg;
    }

    public OnCustomListener getClickListener(){return clickListener;}
    public void setClickListener(OnCustomListener clickListener){this.clickListener = clickListener;}
}
