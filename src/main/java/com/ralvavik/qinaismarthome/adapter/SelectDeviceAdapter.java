/*
 * Shows devices of one type as rows with a name and an on/off picture, and lets the user toggle
 * each device's selected flag by tapping its picture. The selection is stored in each DeviceBean,
 * so the caller reads the result back from its own list. Calling setFlagSelectMode and then
 * notifyDataSetChanged selects or clears every row as it binds, and the first tap cancels that
 * mode.
 */
package com.ralvavik.qinaismarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class SelectDeviceAdapter extends BaseAdapter {
	private Context context;
	private List<DeviceBean> datas;
	/**
	 * 0 means no forced state; getView handles 1 and 2.
	 */
	private int flagSelectMode;
	private int type;// 1灯；2窗帘；3电视；4空调；5安防；6环境检测；7门锁；8插座；
	private List<DeviceBean> selectDatas;

	public SelectDeviceAdapter(Context context, List<DeviceBean> datas, int type) {
		this.context = context;
		this.datas = datas;
		selectDatas = new ArrayList<DeviceBean>();
		this.type = type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_lv_lamps, null);
			holder.iv_lamp = (ImageView) convertView.findViewById(R.id.iv_lamp);
			holder.tv_lamp_name = (TextView) convertView.findViewById(R.id.tv_lamp_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DeviceBean device = datas.get(position);
		if (device != null) {
			holder.tv_lamp_name.setText("" + device.getName());
            // Mode 1 forces selected and mode 2 forces unselected on every row as it is bound. Any
            // other value keeps the bean's own state. A user toggle ends the mode, so rebinding a
            // row keeps it.
            if(flagSelectMode==1){
                device.setSelected(true);
            }else if(flagSelectMode==2){
                device.setSelected(false);
            }
			changeImage(type,holder.iv_lamp,device.isSelected());
		}
		// The bean's state is also copied onto the view's own selected flag, alongside the
		// drawable chosen by changeImage.
		holder.iv_lamp.setSelected(device.isSelected());
		holder.iv_lamp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView iv = (ImageView) v;
				// The bean is looked up by the captured position when the tap happens. The picture
				// is redrawn directly on the tapped view, without notifyDataSetChanged.
				DeviceBean deviceBean = datas.get(position);
				// For example, after setFlagSelectMode(1) and a tap that clears one row, scrolling
				// that row away and back leaves it cleared, because the mode is now 0.
				flagSelectMode = 0;
				if (deviceBean.isSelected()) {
					deviceBean.setSelected(false);
				} else {
					deviceBean.setSelected(true);
				}
				changeImage(type, iv, deviceBean.isSelected());
			}
		});
		return convertView;
	}

	/**
	 * Only type 1 (lamp) and type 2 (curtain) pick an on or off drawable. Every other type, 3 to 8
	 * included, keeps the default sl_lamp_keting1 whatever isSelected is.
	 */
	private void changeImage(int type, ImageView iv, boolean isSelected) {
		int drawableId = R.drawable.sl_lamp_keting1;
		switch (type) {
		case 1:// 灯；
			if (isSelected) {
				drawableId = R.drawable.btn_light_on;
			} else {
				drawableId = R.drawable.btn_light_off;
			}
			break;
		case 2:// 窗帘；
			if (isSelected) {
				drawableId = R.drawable.btn_curtain_on;
			} else {
				drawableId = R.drawable.btn_curtain_off;
			}
			break;
		case 3:// 电视；
			break;
		case 4:// 空调；
			break;
		case 5:// 安防；
			break;
		case 6:// 环境检测；
			break;
		case 7:// 门锁；
			break;
		case 8:// 插座；
			break;
		}
		iv.setImageResource(drawableId);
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
		ImageView iv_lamp;
		TextView tv_lamp_name;
	}

    public int getFlagSelectMode() {
        return flagSelectMode;
    }

    /**
     * getView is the only place that reads the mode, so it affects only rows bound afterwards;
     * call notifyDataSetChanged after it to apply it to visible rows.
     */
    public void setFlagSelectMode(int flagSelectMode) {
        this.flagSelectMode = flagSelectMode;
    }
}
