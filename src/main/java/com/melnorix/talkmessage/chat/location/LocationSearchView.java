/*
 * Search popup that sends each keyword to the AMap input-tips service, limited to the current
 * city. It keeps only tips that carry coordinates, shows their name and district in a list, and
 * hands the tapped PlaceItem to the registered listener. onSearch, the tips callback and the
 * adapter share the tips list, and a sequence counter ensures only the reply to the latest keyword
 * reaches onGetInputtips. The constructor sets activity and inflater before initView, which
 * inflates the layout and builds the popup.
 */
package com.melnorix.talkmessage.chat.location;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.components.popmenu.SearchPopup;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchView extends SearchPopup implements Inputtips.InputtipsListener, AdapterView.OnItemClickListener {
    private ArrayList<PlaceItem> tips = new ArrayList<>();
    public TipAdapter adapter;
    private OnTipSelectedListener listener;
    /**
     * Incremented on every search. For example, typing a keyword gives seq 1 and changing it gives
     * seq 2; if the reply for seq 1 arrives afterwards it is dropped, because 1 no longer equals
     * searchSeq.
     */
    private int searchSeq;

    public LocationSearchView(Activity activity) {
        inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        initView();
    }

    @Override
    protected int getSearchDelay() {
        return 0;
    }

    @Override
    public void onGetInputtips(List<Tip> l, int rCode) {
        // Code 1000 is treated as success and fills the list. Codes 1804 and 1901 show network and
        // HTTP error toasts, and any other code is ignored.
        if (rCode == 1000) {
            for (Tip tip : l) {
                // Tips without a point are skipped so every list entry has coordinates for the
                // selected place.
                if (tip.getPoint() == null) continue;
                tips.add(new PlaceItem(tip.getName(), tip.getDistrict(), false, new LatLonPoint(tip.getPoint().getLatitude(), tip.getPoint().getLongitude())));
            }
            // tips already holds the appended items, so this call mainly triggers the adapter
            // refresh.
            this.setTips(tips);
        } else if (rCode == 1804) {
            ToastUtils.showToast(activity, R.string.error_network);
        } else if (rCode == 1901) {
            ToastUtils.showToast(activity, R.string.error_http);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes tips directly, matching the adapter, whose getItem returns the
        // index rather than the PlaceItem.
        if (listener != null && tips != null)
            listener.onTipSelected(tips.get(position));
    }

    @Override
    public void onSearch(String keyword) {
        // The list is emptied before any query so stale results disappear at once. A null or empty
        // keyword sends nothing and leaves the list empty.
        tips.clear();
        adapter.notifyDataSetChanged();
        final int seq = ++searchSeq;
        if (keyword != null && keyword.length() > 0) {
            InputtipsQuery inputquery = new InputtipsQuery(keyword, "");
            inputquery.setType("190600|050117|050201|0503|0505|0604|0607|0609|0610|09|1001|11|12|130101|130104|1302|1401|1402|1403|1404|1405|1406|1407|1408|1409|141201|150104|150105|1502|1503|1504|1505|1506|1507|1508|1509|170100|190000|1902|1903|190403|190500|190700");//POI搜索类型
            inputquery.setCityLimit(true);//是否限制在当前城市
            Inputtips inputTips = new Inputtips(activity, inputquery);
            inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
                @Override
                public void onGetInputtips(List<Tip> l, int rCode) {
                    if (seq == searchSeq)
                        LocationSearchView.this.onGetInputtips(l, rCode);
                }
            });
            inputTips.requestInputtipsAsyn();
        }
    }

    public void initView() {
        View view = inflater.inflate(R.layout.activity_location_search, null);
        searchBar = view.findViewById(R.id.layout_search);
        listView = view.findViewById(R.id.search_list);
        listView.setDivider(null);
        adapter = new TipAdapter();
        listView.setAdapter(adapter);
        popupWindow = createPopup(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        bindListeners();
        listView.setOnItemClickListener(this);
    }

    public boolean hasTips() {
        return tips.size() > 0;
    }

    /**
     * The adapter reads the tips field on every call, so swapping the reference and notifying is
     * enough to redraw the list.
     */
    public void setTips(ArrayList<PlaceItem> tips) {
        this.tips = tips;
        adapter.notifyDataSetChanged();
    }

    private class TipAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tips == null ? 0 : tips.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Rows are recycled: a new row stores a ViewHolder as its tag so later reuse skips the
            // findViewById lookups.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.activity_location_search_list_item, viewGroup, false);
                viewHolder.nameView = view.findViewById(R.id.place_name);
                viewHolder.addressView = view.findViewById(R.id.place_address);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            if (tips.get(i) != null) {
                viewHolder.nameView.setText(tips.get(i).name);
                viewHolder.addressView.setText(tips.get(i).address);
            }
            return view;
        }
    }

    static class ViewHolder {
        TextView nameView;
        TextView addressView;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnTipSelectedListener {
        void onTipSelected(PlaceItem tip);
    }

    public void setListener(OnTipSelectedListener listener) {
        this.listener = listener;
    }
}
