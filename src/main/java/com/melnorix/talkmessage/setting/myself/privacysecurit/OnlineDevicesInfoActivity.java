/*
 * Shows the account's logged-in devices and lets the user log them out. Each time the screen
 * resumes, requestData loads the device list through AccountFacade.runLoad and takes out the entry
 * flagged as cached as currentDevice for the header. The remaining entries become otherDevices,
 * which DeviceListAdapter renders as swipeable rows. Confirming a row's delete dialog sends
 * runFilter with that device's id, and the header's logout-all button sends runQuery. Both success
 * paths call requestData again, so the screen rebuilds from a fresh load, which replaces the
 * shared fields deviceList, currentDevice, otherDevices and adapter.
 */
package com.melnorix.talkmessage.setting.myself.privacysecurit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.facade.AccountFacade;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.service.heartbeat.HeartBeatDispatcher;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.AutoResetHorizontalScrollView;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.listview.MaxValueListView;
import com.melnorix.talkmessage.widget.maxwin.XListView;

import app.model.base.KeyList;
import app.model.base.MediaResource;
import app.session.model.TitleHolder;

import app.upload2.UploadCallback;
import app.upload2.UploadParams;

import java.util.ArrayList;
import java.util.List;

public class OnlineDevicesInfoActivity extends ShanLiaoActivityWithBack {
    private TextView nameText; //设备名称
    private TextView modelText; //设备型号
    private TextView locationText; // 登录地区
    private TextView timeText;  //登录时间
    private TextView logoutAllButton; //全部注销按钮
    private TextView appNameText; //设备应用
    private TextView otherDevicesLabel; //其他设备,标签头

    private LinearLayout emptyLayout;
    private TextView emptyText;
    private TextView detailText;
    private MaxValueListView deviceListView;

    private RelativeLayout headerLayout;
    private DeviceListAdapter adapter;

    /**
     * Replaced by each successful load; after the cached entry is removed it holds the same list
     * object as otherDevices.
     */
    private List<MediaResource> deviceList = new ArrayList<>();
    /**
     * Set only when a load contains a cached entry, so a load without one, or a failed load,
     * leaves the previous device in place for the header.
     */
    MediaResource currentDevice = null;
    private List<MediaResource> otherDevices = new ArrayList<>();

    /**
     * Called once from initViews, after logoutAllButton and deviceListView have been found, since
     * both listeners are attached to them here.
     */
    private void bindListeners() {
        logoutAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextContentDialog deleteDialog = new TextContentDialog(OnlineDevicesInfoActivity.this);
                deleteDialog.setMessageRes(2131821950);
                deleteDialog.setTitle(getString(2131821952));
                deleteDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadingUtils.showLoading(OnlineDevicesInfoActivity.this);
                        UploadCallback callback = new UploadCallback() {
                            @Override
                            public void execute(UploadParams params) {
                                LoadingUtils.dismiss();
                                // On success the lists held now are re-rendered at once; the fresh
                                // data arrives later through requestData's own callback, which
                                // refreshes the views again.
                                if (params.getSource()) {
                                    // adapter is created only in refreshList's non-empty branch,
                                    // so if no other device was ever listed, a success here
                                    // neither reloads nor shows the toast.
                                    if (adapter != null) {
                                        requestData();
                                        adapter.notifyDataSetChanged();
                                        refreshList();
                                        // Tells the listeners registered with HeartBeatDispatcher
                                        // that the session set has changed.
                                        HeartBeatDispatcher.getInstance().notifyListeners();
                                        ToastUtils.showToastText(OnlineDevicesInfoActivity.this, getString(2131821954));
                                    }
                                } else {
                                    ToastUtils.showToastText(OnlineDevicesInfoActivity.this, getString(2131821953));
                                }
                            }
                        };
                        AccountFacade.getInstance().runQuery(callback);
                    }
                });

                deleteDialog.show();
            }
        });

        // Touching one row scrolls every other visible row back to its start, so at most one row
        // has its delete button open. Child index i maps to adapter position i plus the first
        // visible position: with first visible 5 and row 7 touched, child 2 is kept and the rest
        // are reset.
        deviceListView.setOnInterceptTouchEventListener(new XListView.ItemTouchListener() {
            @Override
            public void onItemTouch(int position, View view) {
                for (int i = 0; i < deviceListView.getChildCount(); i++) {
                    if (position != (i + deviceListView.getFirstVisiblePosition())) {
                        View child = deviceListView.getChildAt(i);
                        if (child instanceof AutoResetHorizontalScrollView) {
                            AutoResetHorizontalScrollView scroll = (AutoResetHorizontalScrollView) child;
                            scroll.scrollToStart();
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the loading indicator until the callback runs; the header and list are redrawn on
     * success and on failure, and a failure keeps the previous lists.
     */
    private void requestData() {
        LoadingUtils.showLoading(getContext());
        UploadCallback callback = new UploadCallback() {
            @Override
            public void execute(UploadParams params) {
                LoadingUtils.dismiss();
                if (params.getSource()) {
                    KeyList keyList = (KeyList) params;
                    deviceList = keyList.getKeys();
                    // Each entry flagged cached is moved into currentDevice and removed in place,
                    // so what is left in deviceList is treated as the other devices.
                    for (int i=0; i<deviceList.size(); i++) {
                        if (deviceList.get(i).isCached() == true) {
                            currentDevice = deviceList.get(i);
                            deviceList.remove(i);
                        }
                    }
                    // Not a copy: the adapter built from this list sees the same object as
                    // deviceList.
                    otherDevices = deviceList;
                }

                refreshCurrentDevice();
                refreshList();
            }
        };
        AccountFacade.getInstance().runLoad(callback);
    }

    @SuppressLint("SetTextI18n")
    private void refreshCurrentDevice() {
        // refresh current devices's info
        if (currentDevice != null) {
            appNameText.setText(com.g.gysdk.R.string.app_name);
            // A comma follows the name, so "Phone" is shown as "Phone,".
            nameText.setText(currentDevice.getUri() +  ",");
            modelText.setText(currentDevice.getMimeType());
            locationText.setText(currentDevice.getLabel());
            timeText.setText(currentDevice.getDescription());
            // The detail line is the path after a "-- " prefix, so a path "abc" is shown as "--
            // abc".
            StringBuilder stringBuilder = new StringBuilder("-- ").append(currentDevice.getPath());
            detailText.setText(stringBuilder);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after setContentView, because every lookup here depends on that layout.
     */
    private void initViews() {
        appNameText = findViewById(R.id.appNameText);
        nameText = findViewById(R.id.deviceNameText);
        modelText = findViewById(R.id.deviceModelText);
        locationText = findViewById(R.id.loginLocalText);
        timeText = findViewById(R.id.loginTimeText);
        logoutAllButton = findViewById(R.id.logoutAllText);
        otherDevicesLabel = findViewById(R.id.otherDeviceLabelText);

        emptyLayout = findViewById(R.id.local_link);
        emptyText = findViewById(R.id.empty_local_link);
        detailText = findViewById(R.id.ipDetailText);
        deviceListView = findViewById(R.id.deviceList);
        headerLayout = findViewById(R.id.layoutHeader);

        // INVISIBLE rather than GONE keeps the space of these views in the layout until
        // refreshList decides what the first load shows.
        logoutAllButton.setVisibility(View.INVISIBLE);
        headerLayout.setVisibility(View.INVISIBLE);
        deviceListView.setDivider(null);
        bindListeners();
    }

    /**
     * An empty list hides the list, button and label but leaves headerLayout as it was; a
     * non-empty list builds a new adapter on each call instead of updating the old one.
     */
    private void refreshList() {
        // the current device is not in this list; just refresh other devices
        if (otherDevices.size() == 0) {
            deviceListView.setVisibility(View.GONE);
            logoutAllButton.setVisibility(View.GONE);
            otherDevicesLabel.setVisibility(View.GONE);
        }else {
            headerLayout.setVisibility(View.VISIBLE);
            deviceListView.setVisibility(View.VISIBLE);
            logoutAllButton.setVisibility(View.VISIBLE);
            otherDevicesLabel.setVisibility(View.VISIBLE);
            adapter = new DeviceListAdapter(OnlineDevicesInfoActivity.this, otherDevices);
            deviceListView.setAdapter(adapter);
        }
    }

    @Override
    protected String getTitleString() {
        return getString(2131822267);
    }

    /**
     * The content view and theme are set before initViews, so its findViewById calls resolve
     * against this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493011);
        setThemeStyle(2131100167);
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the device list is reloaded each time and not
        // only on creation.
        requestData();
    }

    /**
     * Keeps the list reference it was given; item ids are just positions, so they change whenever
     * the list changes.
     */
    private class DeviceListAdapter extends BaseAdapter {
        private Context context;
        private List<MediaResource> devices;
        public DeviceListAdapter(Context context, List<MediaResource> devices) {
            this.context = context;
            this.devices = devices;
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int i) {
            return devices.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Inflates a new swipe row only when no view is recycled; a recycled row reuses the holder
         * stored in its tag, while text and click listeners are rebound on every call for the
         * device at position i.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final MediaResource resource = devices.get(i);
            final DeviceViewHolder holder;
            final AutoResetHorizontalScrollView swipeRow;
            if (view == null) {
                swipeRow = (AutoResetHorizontalScrollView) LayoutInflater.from(context).inflate(2131493408, null);
                holder = new DeviceViewHolder();

                holder.nameView = swipeRow.findViewById(R.id.deviceNameText);
                holder.modelView = swipeRow.findViewById(R.id.deviceModelText);
                holder.locationView = swipeRow.findViewById(R.id.loginLocalText);
                holder.timeView = swipeRow.findViewById(R.id.loginTimeText);
                holder.ipView = swipeRow.findViewById(R.id.logoutDevice);
                holder.detailText = swipeRow.findViewById(R.id.ipDetailText);
                holder.deleteButton = swipeRow.findViewById(R.id.hidden_delete_buttons);

                holder.ownerLayout = swipeRow.findViewById(R.id.owner);
                // The delete button's width is known only after layout, so it is read once in the
                // first global layout pass and passed to setButtonsWidth. The listener then
                // removes itself, using the older method name below API 16.
                holder.deleteButton.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                AutoResetHorizontalScrollView scrollView = swipeRow;
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    holder.deleteButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                } else {
                                    holder.deleteButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                                scrollView.setButtonsWidth(holder.deleteButton.getWidth());
                            }
                        }
                );
                // Stretching the content part to the full screen width pushes the delete buttons
                // beside it past the right edge until the row is scrolled.
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holder.ownerLayout.getLayoutParams();
                params1.width = CommonFunc.getScreenWidth();
                holder.ownerLayout.setLayoutParams(params1);

            } else {
                swipeRow = (AutoResetHorizontalScrollView) view;
                // The tag is set at the end of every call, so a recycled row always carries its
                // holder.
                holder = (DeviceViewHolder) swipeRow.getTag();
            }
            // set device info
            holder.nameView.setText(resource.getUri());
            holder.modelView.setText(resource.getMimeType());
            holder.locationView.setText(resource.getLabel());
            holder.timeView.setText(resource.getDescription());

            StringBuilder stringBuilder = new StringBuilder("-- ").append(resource.getPath());
            holder.detailText.setText(stringBuilder);

            // A size of -1 hides this field; any other value is formatted as a relative time from
            // the app's resources.
            if (resource.getSize() == -1) {
                holder.ipView.setVisibility(View.GONE);
            }
            else {
                holder.ipView.setText(TimeUtils.formatRelativeTime(this.context.getResources(), resource.getSize()));
                holder.ipView.setVisibility(View.VISIBLE);
            }

            // Tapping the row's content scrolls an open row back, but only while it is on screen.
            holder.ownerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (swipeRow.isShown()) {
                        swipeRow.scrollToStart();
                    }
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextContentDialog deleteDialog = new TextContentDialog(context);
                    deleteDialog.setMessageRes(2131821955);
                    deleteDialog.setTitle(getString(2131821956));
                    deleteDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row is closed before the request starts, so it does not stay
                            // open under the loading indicator.
                            swipeRow.scrollToStart();
                            LoadingUtils.showLoading(context);
                            // The selected device's id, wrapped in a TitleHolder, is what
                            // runFilter receives to decide which session to log out.
                            final TitleHolder titleHolder = new TitleHolder(resource.getId());
                            UploadCallback function = new UploadCallback() {
                                @Override
                                public void execute(UploadParams params) {
                                    LoadingUtils.dismiss();
                                    if (params.getSource()) {
                                        requestData();
                                        // This refreshes the adapter over its current list; the
                                        // reload started just before builds a new adapter when it
                                        // returns.
                                        notifyDataSetChanged();
                                        ToastUtils.showToastText(OnlineDevicesInfoActivity.this, getString(2131821954));
                                    } else {
                                        // Failure codes 1 and 2016 each show their own message,
                                        // and any other code is handed to ErrorHandler.showError
                                        // with the full params.
                                        switch (params.getLink()) {
                                            case 1:
                                                ToastUtils.showToastText(OnlineDevicesInfoActivity.this, getString(2131821953));
                                                break;
                                            case 2016:
                                                ToastUtils.showToastText(OnlineDevicesInfoActivity.this, getString(2131821047));
                                                break;
                                            default:
                                                ErrorHandler.showError(OnlineDevicesInfoActivity.this, params);
                                        }
                                    }
                                }
                            };
                            AccountFacade.getInstance().runFilter(function, titleHolder);
                        }
                    });

                    // Cancelling closes the row if it is still shown, matching the state after a
                    // confirm.
                    deleteDialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (swipeRow.isShown()) {
                                swipeRow.scrollToStart();
                            }
                        }
                    });

                    deleteDialog.show();
                }
            });


            swipeRow.setTag(holder);
            return swipeRow;
        }
    }

    /**
     * Caches one row's child views so findViewById runs only when a row is first inflated; ipView
     * shows the formatted size value, and ownerLayout is the part stretched to screen width.
     */
    static class DeviceViewHolder {
        TextView nameView;
        TextView modelView;
        TextView locationView;
        TextView timeView;
        TextView deleteButton;
        TextView ipView;
        TextView detailText;
        LinearLayout ownerLayout;
    }
}
