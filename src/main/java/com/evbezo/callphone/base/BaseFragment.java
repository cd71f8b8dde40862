package com.evbezo.callphone.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ActivityUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base for the app's tab fragments. Once the view is inflated and bound, the hooks run in this
 * order: initBundleData (with the fragment arguments), initView, initData, initEvent. lazyInit
 * runs once the page is first shown to the user (resumed and visible in its pager), and again
 * after the view has been recreated. lifecycleInfo gets every lifecycle event of the fragment.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected Activity mActivity;
    private Unbinder unBinder;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                lifecycleInfo(event);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        unBinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initBundleData(getArguments());
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        toLazyInit();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            toLazyInit();
        }
    }

    private void toLazyInit() {
        if (getUserVisibleHint()) {
            lazyInit();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unBinder != null) {
            unBinder.unbind();
            unBinder = null;
        }
    }

    protected abstract int getLayoutResId();

    protected abstract void initBundleData(Bundle bundle);

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();

    protected abstract void lazyInit();

    protected void lifecycleInfo(Lifecycle.Event event) {

    }

    /**
     * Whether the fragment takes part in an event bus. Events here go through LiveEventBus, which
     * needs no registration, so nothing reads this yet.
     */
    public boolean supportEventBus() {
        return false;
    }

    public void startActivity(Bundle bundle, Class activityClass) {
        // A null bundle becomes an empty one, so putExtras always gets a value.
        if (bundle == null) {
            bundle = new Bundle();
        }
        Intent intent = new Intent(mContext, activityClass);
        intent.putExtras(bundle);
        ActivityUtils.startActivity(intent);
    }

    protected void showToast(String message) {
        if (isAdded()) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToastLong(String message) {
        if (isAdded()) {
            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
        }
    }
}
