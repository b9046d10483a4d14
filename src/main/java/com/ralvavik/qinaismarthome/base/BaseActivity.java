/*
 * Base for screens. onCreate registers the finish-all receiver and looks up the shared title-bar
 * views, any of which may be absent. It then wires the back icon and runs the three subclass
 * hooks. onDestroy unregisters the receiver. The startActivity helpers always put the payload
 * under the key "data", so target screens read it from there.
 */
package com.ralvavik.qinaismarthome.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.constant.OtherFinals;
import com.ralvavik.qinaismarthome.receiver.FinishBroadcast;
import com.ralvavik.qinaismarthome.util.ToastUtil;

import java.io.Serializable;

/**
 * 界面基类：加载布局和公共标题栏，然后依次调用 getData、findView、refreshView
 */
public abstract class BaseActivity extends Activity {

    private int layoutId;
    /**
     * Only false hides the bar, and only when the layout contains ll_common_title.
     */
    private boolean showTitle = true;
    private FinishBroadcast finishBroadcast;

    protected LinearLayout ll_common_title;
    protected ImageView iv_left;
    protected TextView tv_title;
    protected TextView tv_right;
    protected TextView tv_left;

    /**
     * The system creates activities itself, so each subclass needs a no-argument constructor that
     * calls one of these, as RegisterActivity does.
     */
    public BaseActivity(int layoutId) {
        this(layoutId, true);
    }

    public BaseActivity(int layoutId, boolean showTitle) {
        this.layoutId = layoutId;
        this.showTitle = showTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so the findViewById lookups below search this layout.
        setContentView(layoutId);
        // 注册结束所有界面的广播；收到时交给它的是本界面（Robolectric 交的是 ContextImpl，不是注册的 Activity）
        finishBroadcast = new FinishBroadcast() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(BaseActivity.this, intent);
            }
        };
        // Paired with unregisterReceiver in onDestroy. Registering here means
        // ActivityExitManage.finishAll reaches this screen for its whole life.
        registerReceiver(finishBroadcast, new IntentFilter(OtherFinals.BROAD_ACTION));

        // Each lookup returns null when the layout lacks that view; the null checks below keep
        // such layouts working.
        ll_common_title = (LinearLayout) findViewById(R.id.ll_common_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_left = (TextView) findViewById(R.id.tv_left);
        if (ll_common_title != null && !showTitle) {
            ll_common_title.setVisibility(View.GONE);
        }
        if (iv_left != null) {
            // The back icon simply finishes this screen.
            iv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Order matters: getData runs before views are found, and refreshView runs last so it can
        // use both the data and the views.
        getData();
        findView();
        refreshView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate, so the broadcast no longer holds this
        // finished activity.
        unregisterReceiver(finishBroadcast);
    }

    /**
     * 获取传入的数据，在 findView 之前调用
     */
    protected abstract void getData();

    /**
     * 查找控件
     */
    protected abstract void findView();

    /**
     * 刷新界面
     */
    protected abstract void refreshView();

    public void startActivity(Class<?> cls) {
        // Puts a null payload under "data".
        startActivity(cls, null);
    }

    /**
     * 跳转界面，数据放在 "data" 中
     */
    public void startActivity(Class<?> cls, Serializable data) {
        // A null payload is still stored under "data", so the target screen reads null.
        Intent intent = new Intent(this, cls);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    /**
     * Uses the same "data" key as startActivity. The result returns to onActivityResult with
     * requestCode.
     */
    public void startActivityForResult(Class<?> cls, Serializable data, int requestCode) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("data", data);
        startActivityForResult(intent, requestCode);
    }

    public void showToast(String text) {
        ToastUtil.showShortToast(this, text);
    }

    public String getResString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Same result as getResString.
     */
    public String getStrFromXml(int resId) {
        return getResString(resId);
    }
}
