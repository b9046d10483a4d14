/*
 * Supplies the three pages of a first-launch image pager and reports when the user taps the last
 * page. Each page is a full-size ImageView built on demand in instantiateItem and removed in
 * destroyItem, and the view itself serves as the page's key. A listener set with
 * setOnEnterListener receives the tap with a null view and the last page's position.
 */
package com.ralvavik.qinaismarthome.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.util.DensityUtil;

public class VPagerFirstInAdapter extends PagerAdapter {

	private Context mContext;

	private OnCustomListener listener;

	private final int[] resId = new int[] { R.drawable.loading_1,
			R.drawable.loading_2, R.drawable.loading_3 };

	public VPagerFirstInAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return resId.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = createImageView(resId[position]);
		// With three images only position 2 gets a click handler, so taps on the earlier pages do
		// nothing.
		if (getCount() - 1 == position) { // 判断是否为最后一页
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no listener set, the tap is dropped.
					if (listener != null) {
						listener.onCustomerListener(null, position);
					}
				}
			});
		}
		container.addView(view);
		return view;
	}

	public void setOnEnterListener(OnCustomListener listener) {
		this.listener = listener;
	}


	private ImageView createImageView(int resId) {
		ImageView im = new ImageView(mContext);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		im.setLayoutParams(layoutParams);
		// 15 dp is converted to pixels for this screen and used as bottom padding only.
		// CENTER_CROP then fills the remaining area, trimming the image's edges when its
		// proportions differ from the view's.
		int paddingValue = DensityUtil.dip2px(mContext, 15.0F);
		im.setPadding(0, 0, 0, paddingValue);
		im.setScaleType(ImageView.ScaleType.CENTER_CROP);
		im.setImageResource(resId);
		return im;
	}
}
