/*
 * Country picker. It copies the sorted country list and the header index from CountryManager and
 * shows them in an AlphabetListView, with header rows and country rows using different layouts.
 * The stored hot country is marked with a flag. Letter taps jump to the matching header through
 * the index map. Tapping a country row saves it as the new hot country, returns its JSON under
 * "INTENT_KEY_STRING" and closes the screen. Header rows ignore taps.
 */
package com.melnorix.talkmessage.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机选择国家
 */

public class SelectCountryActivity extends ShanLiaoActivityWithBack {
    AlphabetListView alphabetList;
    /**
     * Maps header names to their positions in countries. It is replaced by the manager's map in
     * loadCountries.
     */
    Map<String, Integer> indexMap = new HashMap<String, Integer>();
    Country hotCountry;
    List<Country> countries = new ArrayList<Country>();

    class CountryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return countries.size();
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
        public int getViewTypeCount() {
            // Row types 1 and 2 are used directly as view types, which must fall within 0 to
            // count-1.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Using the type as the view type means a recycled view always has the layout its row
            // needs.
            return countries.get(position).type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            CountryViewHolder holder = null;

            // Views are inflated only when there is none to recycle. The holder caches the child
            // lookups, and header layouts may not contain a flag or code view.
            if (view == null) {
                int type = getItemViewType(position);
                switch (type) {
                    case 1:
                        view = layoutInflater.inflate(R.layout.alphabet_list_item, null);
                        break;
                    case 2:
                        view = layoutInflater.inflate(R.layout.country_info, null);
                        break;
                }
                holder = new CountryViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.name);
                holder.flagView = (ImageView) view.findViewById(R.id.flag);
                holder.codeView = (TextView) view.findViewById(R.id.country_code);
                view.setTag(holder);

            } else {
                holder = (CountryViewHolder) view.getTag();
            }

            Country country = countries.get(position);
            holder.nameView.setText(country.getName());

            // The flag check keeps header rows from reaching the code and flag views.
            if (getItemViewType(position) == 2 && holder.flagView != null) {
                holder.codeView.setText(country.getCode());
                // This reads hotCountry without a null check, so loadCountries must have set it
                // before any row is drawn.
                if (country.code != null && country.code.equals(hotCountry.code)) {
                    holder.flagView.setVisibility(View.VISIBLE);
                } else {
                    holder.flagView.setVisibility(View.GONE);
                }
            }
            return view;
        }
    }

    class CountryViewHolder {
        ImageView flagView;
        TextView nameView;
        TextView codeView;
    }

    private void loadCountries() {
        indexMap = CountryManager.getInstance().getIndexMap();
        if (indexMap == null) {
            indexMap = new HashMap<String, Integer>();
        }

        List<Country> list = new ArrayList<Country>();

        hotCountry = CountryManager.getHotCountry();

        // The activity gets its own list object, but the Country elements are shared with the
        // manager.
        list.addAll(CountryManager.getInstance().getCountries());

        countries = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShanliaoTitle(getResources().getString(R.string.select_country));
        setContentView(R.layout.activity_select_country);
        alphabetList = (AlphabetListView) findViewById(R.id.alphabet_list);
        alphabetList.getListView().setSelector(R.drawable.selected_content_bg_sel);
        alphabetList.setAdapterWithListener(new CountryAdapter(), new AlphabetListView.AlphabetPositionListener() {
            @Override
            public int getPositionForLetter(String letter) {
                // The letter is uppercased before lookup. If no header has that name, the result
                // is -1.
                Integer position = indexMap.get(letter.toUpperCase());
                if (position != null) {
                    return position;
                } else {
                    return -1;
                }

            }
        });
        alphabetList.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index straight into countries. The type check makes taps on header
                // rows do nothing.
                Country selected = countries.get(position);
                if (selected.type == 2 && selected != null) {
                    // The saved selection becomes the flagged hot country the next time the picker
                    // loads.
                    CountryManager.saveHotCountry(selected);
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("INTENT_KEY_STRING", selected.toJson());
                    setResult(Activity.RESULT_OK, resultIntent);
                    // The result is set first, so it is delivered when the back press finishes the
                    // activity.
                    onBackPressed();
                }
            }
        });
        // The countries and the hot country are loaded here, after the adapter and listeners have
        // been attached.
        loadCountries();
    }
}
