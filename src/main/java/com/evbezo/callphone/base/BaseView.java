package com.evbezo.callphone.base;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;

/**
 * The hooks BaseActivity and BaseFragmentActivity call from onCreate, in this order: bindLayout,
 * initView, initData, showLivData, doBusiness, initEvent. lifecycleInfo gets every lifecycle event
 * of the screen.
 */
public interface BaseView {

    int bindLayout();

    void initView(Bundle savedInstanceState, View contentView);

    void initData(Bundle bundle);

    void showLivData();

    void doBusiness();

    void initEvent();

    void lifecycleInfo(Lifecycle.Event event);
}
