/*
 * Fragment that shows a paged list of red packet records under a summary header; tapping a record
 * opens it. readArguments reads the packet type and sets loaded to true only for type 1, which
 * picks the ALIPAY channel over GENERAL for every request. It then attaches the adapter, shows a
 * loading indicator and requests the first page. Responses come back on the main thread as
 * LoadRecordsTask and OpenRedPacketDetailTask, which are given this fragment. The header is drawn
 * from packetData and the rows from packets. Reaching the end of the list loads another page from
 * lastRecordId unless isSender is set.
 */
package com.melnorix.talkmessage.account.ui.redpacket;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache.MainThread;
import app.facade.RequestManager;
import app.model.page.PageResponse;
import app.redpacket.state.RedPacketChannel;
import app.state.SettingsStore;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import com.melnorix.talkmessage.widget.listview.PagingListView;

import java.util.ArrayList;
import java.util.List;

public class RedPacketListFragment extends RedPacketFragment{


    RedPacketAdapter adapter;

    /**
     * Summary shown in the header. It is read inside a try block, so while it is null the
     * description is still set but the later header fields keep their layout defaults.
     */
    PageResponse packetData;

    /**
     * Records shown as rows. List row i shows packets.get(i - 1), because row 0 is the header.
     */
    List<PageResponse.PageEntry> packets = new ArrayList<>();

    PagingListView listView;


    /**
     * When true, the type-1 details block in the header hides its count area.
     */
    private boolean hideDetails = false;


    /**
     * Adapter with two view types: position 0 is the header and every later position is a record.
     * The count is therefore packets.size() + 1; for example, 3 records give 4 rows.
     */
    class RedPacketAdapter  extends BaseAdapter {

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                //this is header
                return 0;
            } else {
                //this is normal
                return 1;
            }
        }

        @Override
        public int getCount() {
            return packets.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position+1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            switch (type) {
                case 0:
                    // The header is inflated fresh on every call and ignores convertView, so it
                    // always reflects the current packetData and hideDetails.
                    return createHeaderView();
                case 1:
                    return createPacketView(convertView, position);

            }
            // getItemViewType returns only 0 or 1, so this line is reached by neither type and
            // exists only to satisfy the return type.
            return new View(getContext());
        }



        private View createHeaderView() {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_packet_list_top, null);
            TextView desc = (TextView) view.findViewById(R.id.tv_tip);
            final View detailsRoot = view.findViewById(R.id.rl_number);
            // The count block is shown only for type 1, the same type that selects the ALIPAY
            // channel.
            if (redPacketType2 == 1) {
                detailsRoot.setVisibility(View.VISIBLE);
                if (hideDetails) {
                    detailsRoot.findViewById(R.id.ll_view).setVisibility(View.GONE);
                    ((TextView) detailsRoot.findViewById(R.id.tv_how)).setVisibility(View.GONE);
                }
            } else {
                detailsRoot.setVisibility(View.GONE);
            }
            TextView best = (TextView) view.findViewById(R.id.tv_best_how);
            TextView bestAmount = (TextView) view.findViewById(R.id.tv_best_how_amount);
            CustomRoundImage bestImage = (CustomRoundImage) view.findViewById(R.id.avatar_best_how);
            TextView total = (TextView) view.findViewById(R.id.tv_all_number);
            // Any failure while filling the header is logged and swallowed; fields after the
            // failing one stay unfilled, and the view is still returned.
            try {
                desc.setText(String.format(getString(R.string.this_time), SettingsStore.getInstance().getDisplayName()));
                // The best-amount text is the ratio with a yuan sign in front, so a ratio of 8.88
                // shows ￥8.88. The next two fields show totalPages and currentPage as plain
                // numbers.
                bestAmount.setText(String.format("￥%s", packetData.getRatio()));
                best.setText(String.valueOf(packetData.getTotalPages()));
                total.setText(String.valueOf(packetData.getCurrentPage()));
                // An empty string is used as the avatar URL when none is stored.
                bestImage.setUrlAndName(SettingsStore.getInstance().getAvatarUrl().or(""), SettingsStore.getInstance().getDisplayName());
            } catch (Exception e) {
                Log.i("ignore", "Holder" + e.getStackTrace());
            }

            return view;
        }

        class ViewHolder {
            CustomRoundImage avatarImage;
            TextView nameText;
            TextView amountText;
            TextView timeText;
            TextView statusText;
            ImageView badgeImage;
        }

        private View createPacketView(View convertView, int position) {
            // Shifts past the header row so that position indexes packets.
            position = position - 1;
            View view;
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                view= LayoutInflater.from(getContext()).inflate(R.layout.item_red_packet_entry, null);
                holder.avatarImage = (CustomRoundImage) view.findViewById(R.id.avatar_record);
                holder.nameText = (TextView) view.findViewById(R.id.tv_red_packet_record_name);
                holder.amountText = (TextView) view.findViewById(R.id.tv_red_packet_amount);
                holder.timeText = (TextView) view.findViewById(R.id.tv_red_packet_time_detail);
                holder.statusText = (TextView) view.findViewById(R.id.tv_red_packet_status);
                holder.badgeImage = (ImageView) view.findViewById(R.id.iv_racers_mark);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            try {
                final PageResponse.PageEntry entry = packets.get(position);
                // The time line formats the entry's size value as a date. The amount shows the
                // score followed by 元.
                holder.timeText.setText(TimeUtils.formatSmartDate(entry.getSize()));
                holder.amountText.setText(String.format("%s元", entry.getScore()));
                holder.nameText.setText(entry.getLink().getUrl());
                // Lucky and one-to-one sources get a badge. Every other source hides it, which
                // also removes a badge left on a recycled view.
                switch (entry.getSource()) {
                    case ONE_TO_MANY_RANDOM_AMOUNT:
                        holder.badgeImage.setVisibility(View.VISIBLE);
                        holder.badgeImage.setBackgroundResource(R.mipmap.lucky_mark);
                        break;
                    case ONE_TO_ONE:
                        holder.badgeImage.setVisibility(View.VISIBLE);
                        holder.badgeImage.setBackgroundResource(R.mipmap.toone_mark);
                        break;
                    default:
                        holder.badgeImage.setVisibility(View.GONE);
                }
                // The link URL is used as both the avatar URL and the displayed name.
                holder.avatarImage.setUrlAndName(entry.getLink().getUrl(), entry.getLink().getUrl());
                // The listener is set on every bind, so a recycled row opens its current entry.
                view.setOnClickListener(v -> {
                    grabRedPacket(entry);
                });
            } catch (Exception e) {
                // A binding error is logged, and the partly filled view is still returned.
                Log.i("focus", "exc" + e.getStackTrace());
            }
            return view;

        }


    }



    private void grabRedPacket(final PageResponse.PageEntry entry) {
        // A non-cancelable loading indicator is shown. The response is then posted to the main
        // thread as an OpenRedPacketDetailTask that carries this entry.
        LoadingUtils.showLoadingCancelable(getActivity(), false);
        RedPacketChannel source = loaded ? RedPacketChannel.ALIPAY : RedPacketChannel.GENERAL;
        // The request is built from the entry's id, title and link id, plus the channel chosen
        // from loaded.
        RequestManager.getInstance().sendNamedUpdate((response) -> MainThread.postActivityTask(new OpenRedPacketDetailTask(this, getActivity(), response, entry)), entry.getId(), entry.getTitle(), entry.getLink().getId(), source);
    }

    /**
     * Packet type read back in readArguments; it is 0 when the argument is absent.
     */
    private int redPacketType2;
    /**
     * Stores the type under the bundle key that readArguments reads.
     */
    public static RedPacketListFragment newInstance(int redPacketType) {
        RedPacketListFragment fragment = new RedPacketListFragment();
        Bundle arg = new Bundle();
        arg.putInt("INTENT_KEY_RED_PACKET_TYPE", redPacketType);
        fragment.setArguments(arg);
        return fragment;
    }

    private void loadPackets(){
        RedPacketChannel source = loaded ? RedPacketChannel.ALIPAY : RedPacketChannel.GENERAL;
        // Requests the page after lastRecordId and posts the result to the main thread as a
        // LoadRecordsTask.
        RequestManager.getInstance().sendSessionRequest((params) -> MainThread.postActivityTask(new LoadRecordsTask(this, getActivity(), params)), lastRecordId, source);
    }

    private void registerPagingListener(){
        listView.setPagingableListener(() -> {
            // When isSender is set, scrolling loads nothing, so only the first page is ever
            // requested.
            if (!isSender){
                loadPackets();
            }
        });
    }

    @Override
    protected void readArguments(View view, Bundle state) {
        super.readArguments(view, state);
        listView = view.findViewById(R.id.lv_packet_detail);
        refreshLayout = view.findViewById(R.id.id_refresh_layout);
        Bundle args = getArguments();
        redPacketType2 = args.getInt("INTENT_KEY_RED_PACKET_TYPE", 0);
        loaded = redPacketType2 == 1;
        // Pull-to-refresh and load-more on the refresh layout are both turned off; further pages
        // come only from the list view's paging listener.
        refreshLayout.setRefresh(false);
        refreshLayout.setLoadMore(false);
        adapter = new RedPacketAdapter();
        listView.setAdapter(adapter);
        // The loading indicator appears and the first page is requested before the paging listener
        // is attached.
        LoadingUtils.showLoading(getActivity());
        loadPackets();
        registerPagingListener();
    }








}
