/*
 * Fills a grid with device icons, one per DeviceBean, and shows a selection marker over each icon
 * whose bean is selected. The adapter never changes a bean's selected flag itself. The caller
 * updates the beans and calls notifyDataSetChanged to redraw the markers.
 */
package com.ralvavik.qinaismarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class SelectIconGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<DeviceBean> datas;
	private int type;// 1灯；2窗帘；3电视；4空调；5安防；6环境检测；7门锁；8插座；
	private List<DeviceBean> selectDatas;

	public SelectIconGridViewAdapter(Context context, List<DeviceBean> datas,
			int type) {
		this.context = context;
		this.datas = datas;
		selectDatas = new ArrayList<DeviceBean>();
		this.type = type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_gv_select_icon,
					null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.iv_select_status = (ImageView) convertView
					.findViewById(R.id.iv_select_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DeviceBean device = datas.get(position);
		if (device != null) {
			// getDrawableId must hold a valid drawable resource, since it goes straight to
			// setImageResource.
			holder.iv_icon.setImageResource(device.getDrawableId());
			changeImage(type, holder.iv_select_status, device.isSelected());
		}
		return convertView;
	}

	/**
	 * The type argument does not change the result. INVISIBLE, rather than GONE, keeps the
	 * marker's space in the layout when it is hidden.
	 */
	private void changeImage(int type, ImageView iv, boolean isSelected) {
		if (isSelected) {
			iv.setVisibility(View.VISIBLE);
		} else {
			iv.setVisibility(View.INVISIBLE);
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
		ImageView iv_icon;
		ImageView iv_select_status;
	}
}
