/*
 * Draws a group's activity events as a line chart, or shows an empty layout when there are none.
 * The view is inflated once and kept in contentLayout, so a recreated view returns the same
 * layout. loadData asks BatchFacade.addWithType for the group and duration, then fills events from
 * the EventLog in the result. It then swaps one LineGraphicView into the chart container. loadData
 * needs onCreateView to have run first, because its callback toggles the cached views.
 */
package com.melnorix.talkmessage.group.groupinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.facade.BatchFacade;

import com.google.common.collect.ImmutableList;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.LineGraphicView;

import d.a.a.b.b.a.g.p0.events.EventLog;
import app.model.bonus.BonusDuration;

import java.util.ArrayList;
import java.util.List;

public class MemberActiveFragment extends Fragment {

    private View contentLayout;
    private RelativeLayout chartContainer;
    private RelativeLayout emptyView;
    private LinearLayout dataView;
    /**
     * Cleared at the start of each loadData and filled only in its success callback.
     */
    private List<EventLog.Event> events = new ArrayList<>();

    public static MemberActiveFragment newInstance() {
        MemberActiveFragment fragment = new MemberActiveFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up only on the first inflation and reused afterwards.
        if (contentLayout == null) {
            contentLayout = inflater.inflate(R.layout.layout_active_data, container, false);
            chartContainer = (RelativeLayout) contentLayout.findViewById(R.id.chart_container);
            dataView = (LinearLayout) contentLayout.findViewById(R.id.to_make_scrollable_layout);
            emptyView = (RelativeLayout) contentLayout.findViewById(R.id.empty_data_layout);
        }
        return contentLayout;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    /**
     * Exactly one of the empty layout and the data layout is visible after each call.
     */
    private void showEmptyState(boolean b) {
        if(b){
            emptyView.setVisibility(View.VISIBLE);
            dataView.setVisibility(View.GONE);
        }else {
            emptyView.setVisibility(View.GONE);
            dataView.setVisibility(View.VISIBLE);
        }
    }

    public void loadData(BonusDuration duration, long groupId) {
        events.clear();
        BatchFacade.getInstance().addWithType(result -> {
            if (result.getSource()) {
                // A successful result is cast to EventLog. The local name shadows the field, which
                // is why the field is reached through this.
                ImmutableList<EventLog.Event> events = ((EventLog) result).getEvents();
                this.events.addAll(events);
                if(this.events.size() == 0) {
                    showEmptyState(true);
                }else {
                    showEmptyState(false);
                    if (chartContainer != null) {
                        // Old charts are removed first, so the container holds only the chart for
                        // the latest data.
                        chartContainer.removeAllViews();
                        LineGraphicView view = new LineGraphicView(ContextUtils.getAppContext());
                        view.setData(this.events);
                        chartContainer.addView(view);
                    }
                }

            } else {
                // On failure the data layout is shown rather than the empty one. Code 5 has its
                // own message, while 1, 8 and every other code share one message.
                showEmptyState(false);
                switch (result.getLink()){
                    case 1:
                        ToastUtils.showToastText(getContext(), getString(2131821909));
                        break;
                    case 5:
                        ToastUtils.showToastText(getContext(), getString(2131821888));
                        break;
                    case 8:
                        ToastUtils.showToastText(getContext(), getString(2131821909));
                        break;
                    default:
                        ToastUtils.showToastText(getContext(), getString(2131821909));
                        break;
                }
            }
        }, groupId, duration);
    }
}
