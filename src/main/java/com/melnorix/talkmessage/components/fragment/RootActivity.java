package com.melnorix.talkmessage.components.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;

/**
 * Activity that hosts a flow of BaseFragment steps. The first step comes from
 * createContentFragment; each later step is stacked on top of the current one and back returns
 * to the step below.
 */
public abstract class RootActivity extends ShanLiaoActivityWithBack {

    /** Set once the user has changed something, so leaving asks for confirmation. */
    protected boolean contentChanged;
    private int containerId;
    private static final String KEY_CONTAINER_ID = "root_container_id";

    protected abstract BaseFragment createContentFragment();

    protected abstract void onSetupViews();

    public void setContentChanged(boolean contentChanged) {
        this.contentChanged = contentChanged;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent(savedInstanceState);
        onSetupViews();
    }

    public void initContent(Bundle savedInstanceState) {
        FrameLayout container = new FrameLayout(this);
        containerId = savedInstanceState == null ? View.generateViewId()
                : savedInstanceState.getInt(KEY_CONTAINER_ID, View.generateViewId());
        container.setId(containerId);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(containerId, createContentFragment())
                    .commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, containerId);
    }

    /** Hides the current step and shows the given one above it. */
    void pushFragment(BaseFragment current, BaseFragment next) {
        getSupportFragmentManager().beginTransaction()
                .hide(current)
                .add(containerId, next)
                .addToBackStack(null)
                .commit();
    }
}
