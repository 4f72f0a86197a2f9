package com.melnorix.talkmessage.components.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * One step of a RootActivity flow.
 */
public class BaseFragment extends Fragment {

    public RootActivity getHostActivity() {
        return (RootActivity) getActivity();
    }

    /**
     * Opens the next step with the given arguments; this fragment stays below it as the target,
     * with requestCode as the target request code.
     */
    @SuppressWarnings("deprecation")
    public void startFragment(BaseFragment fragment, Bundle args, int requestCode) {
        fragment.setArguments(args);
        fragment.setTargetFragment(this, requestCode);
        getHostActivity().pushFragment(this, fragment);
    }
}
