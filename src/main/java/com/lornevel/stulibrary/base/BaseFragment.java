/*
 * LazyFragment base that requires its host to be a BaseActivity, throwing in onAttach otherwise.
 * It passes toast and loading-HUD calls on to that activity, and does nothing while it is not
 * attached.
 */
package com.lornevel.stulibrary.base;

import android.content.Context;

import com.lornevel.library.widget.LazyFragment;

public abstract class BaseFragment extends LazyFragment {

    //Fragment 必须要依赖特定的Activity
    protected BaseActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host makes attachment fail with IllegalStateException.
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        } else {
            throw new IllegalStateException("fragment 的依赖的activity要继承 BaseActivity");
        }

    }

    public  void showToast(String msg) {
        // activity stays null until onAttach runs, so the call is skipped before then.
        if(activity!=null)
        activity.showToast(msg);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showLoading() {
        if(activity!=null)
        activity.showLoading();
    }

    public void dismissLoading() {
        if(activity!=null)
        activity.dismissLoading();
    }

}
