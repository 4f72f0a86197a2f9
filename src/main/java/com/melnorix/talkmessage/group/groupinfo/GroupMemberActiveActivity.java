/*
 * Shows one member's activity in a group. onCreate reads the group and user ids from the intent.
 * initView then attaches an adapter to the paging list and starts loadActiveData. That request
 * goes through BatchFacade.addPayload with the current timeRange. Its callback either adds the
 * inflated header view above the list or passes the failed result to ErrorHandler.
 */
package com.melnorix.talkmessage.group.groupinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.facade.BatchFacade;
import app.group.duration.Duration;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import com.melnorix.talkmessage.widget.listview.PagingListView;

public class GroupMemberActiveActivity extends ShanLiaoActivityWithBack {

    private PagingListView memberListView;
    private ActiveMemberAdapter adapter;
    /**
     * Range passed to the activity request; it starts at SEVEN_DAYS and nothing in this class
     * changes it.
     */
    private Duration timeRange = Duration.SEVEN_DAYS;
    private long groupId;
    private long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_active);
        // Both ids fall back to 0 when the extra is missing, and the request is still sent with
        // that value.
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", 0);
        userId = getIntent().getLongExtra("INTENT_KEY_USERID", 0);
        initView();
    }

    private void initView() {
        memberListView = (PagingListView) findViewById(R.id.list_member_active);
        adapter = new ActiveMemberAdapter();
        memberListView.setAdapter(adapter);
        loadActiveData();
    }


    /**
     * Inflates the header with no parent and attaches it to the list; only the success branch of
     * loadActiveData calls it.
     */
    private void addHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View headerView = inflater.inflate(R.layout.layout_group_active_member_header, null);
        CustomRoundImage headerIcon = (CustomRoundImage) headerView.findViewById(R.id.header_group_user_icon);
        TextView memberName = (TextView) headerView.findViewById(R.id.tv_group_member_nickname);
        TextView activeInfo = (TextView) headerView.findViewById(R.id.tv_active_info);
        memberListView.addHeaderView(headerView);
    }

    private void loadActiveData() {
        // groupId and userId come from the intent, under the keys the member's activity detail
        // reads. Only a successful result adds the header, and a failure shows its error.
        BatchFacade.getInstance().addPayload(groupId, userId, timeRange, result -> {
            if (result.getSource()) {
                addHeaderView();
            } else {
                ErrorHandler.showError(this, result);
            }
        });
    }


    /**
     * Reports zero rows, so the list asks it for no row views and shows only the header views
     * added to it.
     */
    class ActiveMemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }
}
