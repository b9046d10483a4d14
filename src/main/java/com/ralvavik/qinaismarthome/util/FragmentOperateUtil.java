/*
 * Thin helpers over a support FragmentManager. They check for a fragment by tag, pop the back
 * stack to a tag, and replace a container's content with a new instance of a given class.
 */
package com.ralvavik.qinaismarthome.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment 切换工具
 */
public class FragmentOperateUtil {

    public static boolean isExistFragment(FragmentManager fm, String tag) {
        return fm.findFragmentByTag(tag) != null;
    }

    public static void popFragmentBackStack(FragmentManager fm, String tag, int flags) {
        fm.popBackStack(tag, flags);
    }

    /**
     * 用新建的 fragment 替换容器内容；事务照常提交（稍后执行），需要时加入回退栈
     */
    public static Fragment replaceFragment(FragmentManager fm, Class<? extends Fragment> fragmentClz,
                                           int containerId, String tag, Bundle bundle, boolean addToBackStack) {
        Fragment fragment;
        try {
            // The class needs a public no-argument constructor. Any failure to create the instance
            // becomes an IllegalArgumentException carrying the class name.
            fragment = fragmentClz.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(fragmentClz.getName(), e);
        }
        fragment.setArguments(bundle);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(containerId, fragment, tag);
        if (addToBackStack) {
            // The tag also names the back-stack entry, so popFragmentBackStack with the same tag
            // can return to it.
            ft.addToBackStack(tag);
        }
        ft.commit();
        return fragment;
    }
}
