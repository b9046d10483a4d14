/*
 * Carries a grid's column width in pixels, its columns per row and its visible item count.
 */
package com.ralvavik.qinaismarthome.view;

/**
 * 展示插座的GridView的列宽和列数和需要显示的数目
 */
public class ColumnInfo {
    public int width = 0;
    public int countInRow = 0;
    public int needShowCount;
}
