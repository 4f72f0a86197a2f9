package com.melnorix.talkmessage.account.ui.redpacket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import app.facade.RequestManager;
import app.model.page.PageData;
import app.redpacket.state.RedPacketChannel;
import app.state.SettingsStore;
import app.upload2.UploadParams;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import com.melnorix.talkmessage.widget.listview.PagingListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The red packets the user sent (RedPacketRecordActivity's "sent" menu entry), under the same
 * header row as RedPacketListFragment: the total amount and how many were sent. Pages follow the
 * last shown packet's id until the server reports the list complete.
 */
public class SentRedPacketListFragment extends RedPacketFragment {

    private final List<PageData.PageItem> packets = new ArrayList<>();
    private PageData packetData;
    private PagingListView listView;
    private SentAdapter adapter;

    public static SentRedPacketListFragment newInstance(int redPacketType) {
        SentRedPacketListFragment fragment = new SentRedPacketListFragment();
        Bundle arg = new Bundle();
        arg.putInt("INTENT_KEY_RED_PACKET_TYPE", redPacketType);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected void readArguments(View view, Bundle state) {
        super.readArguments(view, state);
        listView = view.findViewById(R.id.lv_packet_detail);
        refreshLayout = view.findViewById(R.id.id_refresh_layout);
        loaded = redPacketType == 1;
        refreshLayout.setRefresh(false);
        refreshLayout.setLoadMore(false);
        adapter = new SentAdapter();
        listView.setAdapter(adapter);
        LoadingUtils.showLoading(getActivity());
        loadPackets();
        // As in RedPacketListFragment, isSender here means no more pages.
        listView.setPagingableListener(() -> {
            if (!isSender) {
                loadPackets();
            }
        });
    }

    private void loadPackets() {
        RedPacketChannel channel = loaded ? RedPacketChannel.ALIPAY : RedPacketChannel.GENERAL;
        RequestManager.getInstance().sendSessionUpdate(
                response -> MainThread.postActivityTask(new PageTask(response)), lastRecordId, channel);
    }

    private final class PageTask extends ActivityRunnable {
        private final UploadParams response;

        PageTask(UploadParams response) {
            super(getActivity());
            this.response = response;
        }

        @Override
        public void run() {
            LoadingUtils.dismiss();
            if (!response.getSource()) {
                ErrorHandler.showError(getActivity(), response);
                return;
            }
            packetData = (PageData) response;
            isSender = packetData.isComplete() || packetData.getItems().isEmpty();
            packets.addAll(packetData.getItems());
            adapter.notifyDataSetChanged();
            listView.onFinishLoading(!isSender, null);
            if (!packetData.getItems().isEmpty()) {
                lastRecordId = packetData.getItems().get(packetData.getItems().size() - 1).getId();
            }
        }
    }

    /**
     * Position 0 is the header; position n shows packets.get(n - 1).
     */
    private final class SentAdapter extends BaseAdapter {

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getCount() {
            return packets.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? null : packets.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? createHeaderView() : createPacketView(convertView, packets.get(position - 1));
        }

        private View createHeaderView() {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_packet_list_top, null);
            view.findViewById(R.id.rl_number).setVisibility(View.GONE);
            String name = SettingsStore.getInstance().getDisplayName();
            ((TextView) view.findViewById(R.id.tv_tip)).setText(String.format(getString(R.string.this_time), name));
            ((CustomRoundImage) view.findViewById(R.id.avatar_best_how))
                    .setUrlAndName(SettingsStore.getInstance().getAvatarUrl().or(""), name);
            if (packetData != null) {
                ((TextView) view.findViewById(R.id.tv_best_how_amount)).setText(String.format("￥%s", packetData.getRatio()));
                ((TextView) view.findViewById(R.id.tv_best_how)).setText(String.valueOf(packetData.getTotalPages()));
            }
            return view;
        }

        private View createPacketView(View convertView, PageData.PageItem item) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_red_packet_entry, null);
            }
            ((TextView) view.findViewById(R.id.tv_red_packet_record_name)).setText(item.getName());
            ((TextView) view.findViewById(R.id.tv_red_packet_amount)).setText(String.format("%s元", item.getScore()));
            ((TextView) view.findViewById(R.id.tv_red_packet_time_detail)).setText(TimeUtils.formatSmartDate(item.getTimestamp()));
            // Opened of total, e.g. "3/5".
            ((TextView) view.findViewById(R.id.tv_red_packet_status)).setText(item.getIndex() + "/" + item.getCount());
            ImageView badge = view.findViewById(R.id.iv_racers_mark);
            switch (item.getSource()) {
                case ONE_TO_MANY_RANDOM_AMOUNT:
                    badge.setVisibility(View.VISIBLE);
                    badge.setBackgroundResource(R.mipmap.lucky_mark);
                    break;
                case ONE_TO_ONE:
                    badge.setVisibility(View.VISIBLE);
                    badge.setBackgroundResource(R.mipmap.toone_mark);
                    break;
                default:
                    badge.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
