/*
 * Provides the base search screen. It inflates activity_search, binds the search bar, list and
 * recycler views, and wires a cancel button that clears the box and goes back. It also wires a
 * clear button whose visibility follows the text. All setup happens inside onCreate, so subclasses
 * can use the public view fields once super.onCreate returns. They add their own watchers, usually
 * through TextWatcherAdapter, and decide on the initial keyboard by overriding shouldShowKeyboard.
 */
package com.melnorix.talkmessage.chat.search;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Explode;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Strings;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.KeyboardUtils;
import com.melnorix.talkmessage.widget.maxwin.XListView;

public class SearchActivity extends ShanLiaoActivityWithBack {

    public RelativeLayout searchBar;
    public TextView cancelButton;
    public ImageView clearButton;
    public XListView resultList;
    public AppCompatEditText searchInput;
    public ListView listView;
    public RecyclerView resultRecycler;

    /**
     * Read only through shouldShowKeyboard while onCreate runs, so changing it afterwards does not
     * affect the initial keyboard.
     */
    public boolean autoShowKeyboard = true;

    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Explode slide = new Explode();
            slide.setDuration(200);
            getWindow().setExitTransition(slide);
        }
        searchBar = findViewById(R.id.search_bar_layout);
        cancelButton = findViewById(R.id.cancel_btn);
        clearButton = findViewById(R.id.search_clear_btn);
        searchInput = findViewById(R.id.search_input);
        // The initial visibility follows any text already in the box; the watcher keeps it in step
        // after that.
        clearButton.setVisibility(Strings.isNullOrEmpty(searchInput.getText().toString()) ? View.GONE : View.VISIBLE);
        listView = (ListView) findViewById(R.id.local_result);
        resultRecycler = (RecyclerView) findViewById(R.id.result_recycler);
        resultList = findViewById(R.id.result_list);
    }

    private void setupListeners() {
        cancelButton.setOnClickListener(v -> {
            v.setVisibility(View.GONE);
            searchInput.setText("");
            searchInput.setHint("");
            clearButton.setVisibility(View.GONE);
            onBackPressed();
        });
        searchInput.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(Editable s) {
                clearButton.setVisibility(Strings.isNullOrEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
        // This decision is made during super.onCreate, before a subclass's own onCreate code runs.
        // A subclass therefore has to override the method rather than set the field.
        if (shouldShowKeyboard()) {
            KeyboardUtils.showKeyboard(getContext(), searchInput);
        }
        clearButton.setOnClickListener(v -> searchInput.setText(""));

    }

    protected boolean shouldShowKeyboard() {
        return autoShowKeyboard;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setContentViewFullScreenMode(true);
        initView();
        setupListeners();
    }

    /**
     * Supplies empty beforeTextChanged and onTextChanged, so subclasses implement only
     * afterTextChanged. As a non-static inner class, each instance needs an enclosing
     * SearchActivity.
     */
    public abstract class TextWatcherAdapter implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

}
