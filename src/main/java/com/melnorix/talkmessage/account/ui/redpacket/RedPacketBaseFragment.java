package com.melnorix.talkmessage.account.ui.redpacket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Red-packet list page: inflates getLayoutId, then hands the new view to readArguments.
 */
public abstract class RedPacketBaseFragment extends Fragment {

    protected abstract int getLayoutId();

    protected abstract View getListView();

    protected abstract void readArguments(View view, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments(view, savedInstanceState);
    }
}
