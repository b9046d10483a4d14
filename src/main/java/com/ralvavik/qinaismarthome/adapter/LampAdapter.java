/*
 * Binds LampBean items to lamp rows, picking one of two row layouts from the flagLayout given to
 * the constructor. For each lamp it turns the status string into a selected flag on both the icon
 * view and the bean, and sets the icon image from Constant.lampIcons. It then picks the icon
 * background with changeImage. The icon view is tagged "ctrl" when the row is inflated.
 */
package com.ralvavik.qinaismarthome.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.bean.LampBean;
import com.ralvavik.qinaismarthome.constant.Constant;
import com.ralvavik.qinaismarthome.util.TextUtil;

import java.util.List;

/**
 * 用于显示灯的adapter
 */
public class LampAdapter extends BaseAdapter {

    private List<LampBean> datas;
    private Context context;

    /* 设备类型 */
    private int type = 1;

    private OnCustomListener listener;

    private static final String TAG = null;
    private int flagLayout = 1;

    public LampAdapter(Context context, List<LampBean> datas,int flagLayout) {
        this.context = context;
        this.datas = datas;
        this.flagLayout = flagLayout;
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
        if (convertView == null) {
            // flagLayout 1 inflates item_lv_lamps_home and 2 inflates item_lv_lamps. The lookups
            // below need one of these two values to have produced a view.
            if(flagLayout == 1){
                convertView = View.inflate(context, R.layout.item_lv_lamps_home, null);
            }else if(flagLayout == 2){
                convertView = View.inflate(context, R.layout.item_lv_lamps, null);
            }
            holder.iv_lamp = (ImageView) convertView.findViewById(R.id.iv_lamp);
            holder.tv_lamp_name = (TextView) convertView.findViewById(R.id.tv_lamp_name);
            holder.iv_lamp.setTag("ctrl");
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LampBean lamp = datas.get(position);
        if (lamp != null) {
                /* 设置图标 */
            if(lamp.getStatus() != null){
                if(lamp.getStatus().equals("0")){
                    holder.iv_lamp.setSelected(false);
                    lamp.setSelected(false);
                }else if(lamp.getStatus().equals("1")){
                    holder.iv_lamp.setSelected(true);
                    lamp.setSelected(true);
                }
            }


            // icon must parse to an index within Constant.lampIcons; for example, "2" shows
            // lampIcons[2]. Otherwise parseInt or the array access throws.
            if (!TextUtil.isEmpty(lamp.getIcon()) ){
                int imgIndex = Integer.parseInt(lamp.getIcon());
                holder.iv_lamp.setImageResource(Constant.lampIcons[imgIndex]);
            }
            changeImage(type,holder.iv_lamp,lamp.isSelected());
            holder.tv_lamp_name.setText(lamp.getName() + "");
        }
        Log.d(TAG, "cpt_lamp" + position);
        return convertView;
    }

    private class ViewHolder {
        ImageView iv_lamp;
        TextView tv_lamp_name;
    }

    public OnCustomListener getListener() {
        return listener;
    }

    public void setListener(OnCustomListener listener) {
        this.listener = listener;
    }

    /**
     * 根据设备的类型来设置图标和状态
     *
     * @param deviceType
     * @param iv
     * @param isSelected 使用不同的资源文件来进行不同状态的切换
     */
    private void changeImage(int deviceType, ImageView iv, boolean isSelected) {

        // Starts from sl_lamp_keting1, which stays only for device types other than 1 and 2.
        // Example: type 1 with isSelected true gives shape_bg_device_icon_s, and false gives
        // shape_bg_device_icon_u. Type 2 uses btn_curtain_on and btn_curtain_off instead. The
        // result is set as the background, leaving the image resource from getView in place.
        int drawableId = R.drawable.sl_lamp_keting1;

        switch (deviceType) {
            case 1:
                if (isSelected) {
                    drawableId = R.drawable.shape_bg_device_icon_s;
                } else {
                    drawableId = R.drawable.shape_bg_device_icon_u;
                }
                break;
            case 2:

                if (isSelected) {
                    drawableId = R.drawable.btn_curtain_on;
                } else {
                    drawableId = R.drawable.btn_curtain_off;
                }
                break;
        }

        Log.d(TAG, "cpt_status = " + isSelected);
        iv.setBackgroundResource(drawableId);
    }
}
