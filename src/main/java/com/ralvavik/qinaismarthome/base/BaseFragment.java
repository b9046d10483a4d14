/*
 * Base for fragments. onAttach keeps the host activity, and onCreateView inflates the layout.
 * Unless flag is 0, onCreateView looks up the shared title-bar views. It then runs getData,
 * findView and refreshView before returning the root view. findViewById searches that root, so
 * view lookups only work from onCreateView on. Subclasses must also implement onSuccess for
 * BaseModel results. The start helpers put any payload under "data".
 */
package com.ralvavik.qinaismarthome.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.bean.BaseModel;
import com.ralvavik.qinaismarthome.util.ToastUtil;

import java.io.Serializable;

/**
 * Fragment基类：加载布局，flag 不为 0 时查找公共标题栏，然后依次调用 getData、findView、refreshView
 */
public abstract class BaseFragment extends Fragment {

    private int layoutId;
    /**
     * Any non-zero value looks up the title bar. With 0, those fields stay null.
     */
    private int flag = 1;
    private View rootView;
    protected Activity activity;

    protected LinearLayout ll_common_title;
    protected ImageView iv_left;
    protected TextView tv_title;
    protected TextView tv_right;
    protected TextView tv_left;

    /**
     * The system recreates fragments through a no-argument constructor, so subclasses need one
     * that calls these.
     */
    public BaseFragment(int layoutId) {
        this(layoutId, 1);
    }

    public BaseFragment(int layoutId, int flag) {
        this.layoutId = layoutId;
        this.flag = flag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used for intents and toasts; null before onAttach.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(layoutId, container, false);
        if (flag != 0) {
            ll_common_title = (LinearLayout) findViewById(R.id.ll_common_title);
            iv_left = (ImageView) findViewById(R.id.iv_left);
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_right = (TextView) findViewById(R.id.tv_right);
            tv_left = (TextView) findViewById(R.id.tv_left);
        }
        // Same order as in BaseActivity: data first, then views, then refresh.
        getData();
        findView();
        refreshView();
        return rootView;
    }

    protected abstract void getData();

    protected abstract void findView();

    protected abstract void refreshView();

    public abstract void onSuccess(BaseModel res);

    /**
     * Reads rootView, so calling this before onCreateView throws NullPointerException.
     */
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    /**
     * 跳转界面，数据放在 "data" 中
     */
    public void startActivity(Class<?> cls, Serializable data) {
        // The intent is built from the host activity, so this needs onAttach to have run.
        Intent intent = new Intent(activity, cls);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    /**
     * 经由本 Fragment 启动，结果回到本 Fragment 的 onActivityResult
     */
    public void startActivityForResult(Class<?> cls, Serializable data, int requestCode) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("data", data);
        startActivityForResult(intent, requestCode);
    }

    public void showToast(String text) {
        ToastUtil.showShortToast(activity, text);
    }

    public String getResString(int resId) {
        return getResources().getString(resId);
    }
}
