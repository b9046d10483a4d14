/*
 * Sizes a GridView to fit its content and derives the column width, column count and a two-row
 * item limit from the screen width. countColumnInfo converts dp sizes to pixels, passes the width
 * arithmetic to calculateColumnWidthAndCountInRow and applies the resulting column count to the
 * grid. setListViewHeightBasedOnChildren works on its own and needs the adapter already set, since
 * it returns early without one.
 */
package com.ralvavik.qinaismarthome.view;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.ralvavik.qinaismarthome.util.DensityUtil;
import com.ralvavik.qinaismarthome.util.ScreenUtils;

/**
 * GridView根据数据内容动态计算高度
 */
public class GridViewHeightBasedOnChildren {

    private static final String TAG = null;

    public static void setListViewHeightBasedOnChildren(GridView listView, int mNumColumns) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // A column count of zero or less falls back to 4.
        int numColumns = 4;
        if (mNumColumns > 0) {
            numColumns = mNumColumns;
        }
        // Steps one row at a time and measures only each row's first item, so every row is taken
        // to have that item's height; 10 items in 4 columns measure items 0, 4 and 8.
        for (int i = 0; i < listAdapter.getCount(); i = i + numColumns) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            Log.d(TAG, "cpt_totalHeight = " + totalHeight);
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        params.height = totalHeight;
        // The cast requires the grid's layout params to be MarginLayoutParams, which depends on
        // the grid's parent layout.
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params; // 设置数据之间的间隔

        mp.setMargins(2, 2, 2, 2);
        listView.setLayoutParams(params);
    }

    /**
     * 计算每列宽和列数
     *
     * @param screenWidth      屏幕宽
     * @param referColumnWidth 参考列宽
     * @param columnSpace      每列间隔
     * @return ColumnInfo 每列列宽和列数
     */
    public static ColumnInfo calculateColumnWidthAndCountInRow(int screenWidth, int referColumnWidth,
                                                               int columnSpace) {
        int columnWidth = 0;
        int countInRow = 0;
        ColumnInfo info = new ColumnInfo();
        // With 1080 screen and 300 reference, remainder 180 is at least half, so 3 columns widen
        // to 360; with reference 250, remainder 80 is under half, so 5 columns shrink to 216.
        int remainder = screenWidth % referColumnWidth;
        if (remainder == 0) {
            countInRow = screenWidth / referColumnWidth;
            columnWidth = referColumnWidth;
        } else if (remainder >= referColumnWidth / 2) {
            countInRow = screenWidth / referColumnWidth;
            columnWidth = referColumnWidth + remainder / countInRow;
        } else {
            countInRow = screenWidth / referColumnWidth + 1;
            columnWidth = referColumnWidth - ((referColumnWidth - remainder) / countInRow);
        }
        info.countInRow = countInRow;
        // Spacing counts countInRow + 1 gaps, edges included: 360 with spacing 30 becomes 360 -
        // 120 / 3 = 320.
        columnWidth = columnWidth - ((countInRow + 1) * columnSpace) / countInRow;
        info.width = columnWidth;

        return info;
    }

    public static ColumnInfo countColumnInfo(Activity mAc, GridView gv_sockets,
                                             ColumnInfo columnInfo, int columnPrefixWidthDp, int dataTotalSize) {
        int screenWidth = ScreenUtils.getScreenWidth(mAc);

        int columnPrefixWidth = DensityUtil.dip2px(mAc, columnPrefixWidthDp);
        // The spacing between columns is fixed at 10dp, converted to pixels in the same way as the
        // prefix width.
        int columnSuffixSpace = DensityUtil.dip2px(mAc, 10.0F);
        ColumnInfo colInfo = GridViewHeightBasedOnChildren.calculateColumnWidthAndCountInRow(screenWidth,
                columnPrefixWidth, columnSuffixSpace);
        // The grid's column count is set here, so callers need not set it from the returned info.
        gv_sockets.setNumColumns(colInfo.countInRow);

        int needShowCount = dataTotalSize;
        // Visible items are capped at two full rows: with 4 columns and 10 items, needShowCount is
        // 8.
        if (needShowCount > colInfo.countInRow * 2) {
            needShowCount = colInfo.countInRow * 2;
        }
        colInfo.needShowCount = needShowCount;

        return colInfo;
    }

}
