/*
 * Lets a newly registered user pick up to six hobbies, or skip the step, before entering the main
 * screen. loadHobbies fetches the list through ChatManager and converts each TokenInfo into a
 * Product.Item. refreshCandidates then shows one page of the hobbies not yet chosen, with nextPage
 * advancing and wrapping the page offset. refreshSelectedTags redraws the chosen ones, which are
 * kept in a LinkedHashMap keyed by code. Tapping a candidate adds it, tapping a chosen tag removes
 * it, and every change rebuilds both flow layouts. Saving submits the chosen list and, on success,
 * goes to MainTabActivity; skipping does the same after a confirmation dialog.
 */
package com.melnorix.talkmessage.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.facade.ChatManager;
import app.cache.MainThread;
import app.session.model.Product;
import app.model4.TokenInfo;

import com.google.common.collect.ImmutableList;
import com.lanvevo.android.cache.AppEnvironment;
import com.lanvevo.android.cache.AppPreferences;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ThemeColors;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.choiceitem.ChoiceItem;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * All hobby lists are instance state on the UI side; initData must set pageSize before loadHobbies
 * runs, because paging depends on it.
 */
public class EditHobbyActivity extends ShanLiaoActivityWithCreate {



    /**
     * The limit is checked before a tap is handled: with 5 chosen a tap adds the sixth, and with 6
     * chosen any further tap only shows a toast.
     */
    private static int maxSelectCount = 6;

    /**
     * pageOffset is the index where the next candidate page starts; nextPage moves it on every
     * call that returns a partial page.
     */
    private int pageSize;
    private int pageOffset = 0;

    /**
     * The full list as loaded; it is rebuilt only by loadHobbies.
     */
    private List<Product.Item> allHobbies = new ArrayList<>();

    /**
     * Fresh copies of the hobbies in allHobbies whose code is not in selectedHobbies, rebuilt on
     * each refreshCandidates call.
     */
    private List<Product.Item> candidateHobbies = new ArrayList<>();

    /**
     * The page currently bound to hobbyFlowLayout; tap positions from that layout index into this
     * list.
     */
    private List<Product.Item> pageHobbies = new ArrayList<>();

    /**
     * Keyed by code, so one code can be chosen only once, and the insertion order fixes both
     * display and save order.
     */
    private LinkedHashMap<String,Product.Item> selectedHobbies = new LinkedHashMap<>();

    /**
     * A list copy of selectedHobbies.values(), so that tap positions from selectedFlowLayout can
     * index into it.
     */
    private List<Product.Item> selectedTags = new ArrayList<>();

    /**
     * Singleton whose stop is called when the user confirms skipping.
     */
    private StateHelper hobbyStore = StateHelper.getInstance();

    private TextView refreshView;
    private ImageView refreshIcon;


    private TagFlowLayout hobbyFlowLayout;
    private TagFlowLayout selectedFlowLayout;

    private TextView saveButton;


    /**
     * Shows loading, then asks ChatManager for the data. The callback hops to the main thread
     * before it touches the lists or views. On success it copies getAllConversations into
     * allHobbies, then rebuilds the candidates and chosen tags; on failure it shows result.getKind
     * as a toast.
     */
    private void loadHobbies() {
        LoadingUtils.showLoading(getContext());

                IoController.getInstance().runOnMainThread(() -> ChatManager.getInstance().submitStateRequest(result -> {
                    LoadingUtils.dismiss();
                    MainThread.postRunnable(() -> {
                        if (result.getSource()) {
                            allHobbies.clear();
                            for (TokenInfo category : ChatManager.getInstance().getAllConversations()) {
                                allHobbies.add(new Product.Item(category.getExpiresIn(), category.getToken(), category.getScope(), category.getRetryDelay()));
                            }

                            refreshCandidates();
                            refreshSelectedTags();
                        } else {
                            ToastUtils.showToastText(getBaseContext(), result.getKind());
                        }
                    });
                }));

    }

    // Returns the next page of the list, wrapping around to its start when the end is reached
    private List<Product.Item> nextPage(List<Product.Item> source) {
        // Example: 10 items, pageSize 4, offset 8 gives end 12 and wrapEnd 2, so the page is
        // copies of items 8, 9, 0 and 1 and the offset becomes 2.
        int total = source.size();
        // A list that fits on one page is returned itself, and the offset stays where it was.
        if (total <= pageSize) {
            return source;
        }
        int start = pageOffset;
        int end = pageOffset + pageSize;
        int wrapEnd = 0;
        pageOffset = end;
        // A page that ends inside the list is a subList view backed by source. When end equals
        // total, the wrap branch runs with wrapEnd 0, which returns the tail and resets the offset
        // to 0.
        if (end < total) {
            return source.subList(start, end);
        } else {
            wrapEnd = end - total;
            List<Product.Item> result = new ArrayList<>();
            List<Product.Item> first = source.subList(start, total);

            for (Product.Item category : first) {
                result.add(new Product.Item(category.getId(), category.getTitle(), category.getCode(), category.getQuantity()));
            }
            List<Product.Item> second = source.subList(0, wrapEnd);
            for (Product.Item category : second) {
                result.add(new Product.Item(category.getId(), category.getTitle(), category.getCode(), category.getQuantity()));
            }
            pageOffset = wrapEnd;
            return result;
        }
    }

    /**
     * Called both after a successful save and when the user confirms skipping.
     */
    private void navigateToMain() {
        Intent intent = new Intent();
        intent.setClass(EditHobbyActivity.this, MainTabActivity.class);
        intent.putExtra("INTENT_KEY_FROM","INTENT_VALUE_AUTOLOGIN");
        // The registration user is cleared and the account marked signed in before the main
        // screen starts.
        AppPreferences.clearRlUser();
        AppEnvironment.setLoggedIn(true);

        startActivity(intent);
    }

    private void hideRefreshViews() {
        refreshView.setVisibility(View.GONE);
        refreshIcon.setVisibility(View.GONE);
    }

    /**
     * Turns the left button into a disabled title label in black 20sp text; it is reached through
     * the setThemeStyle override.
     */
    private void initLeftButton() {
        if (getLeftButton() != null) {
            getLeftButton().getBgImageView().setVisibility(View.GONE);
        }
        setLeftButtonText(R.string.top_bar_title_select_interest);
        getLeftButton().getTextView().setTextColor(getResources().getColor(R.color.black));
        getLeftButton().getTextView().setTextSize(20f);
        getLeftButton().setEnabled(false);
    }

    /**
     * Rebuilds selectedTags from the map, hides the layout when nothing is chosen, and rebinds a
     * new adapter that draws each tag with its code and applyFilledTag colours.
     */
    private void refreshSelectedTags() {
        selectedTags.clear();
        for (Product.Item category : selectedHobbies.values()) {
            selectedTags.add(category);
        }
        if (selectedTags.size() == 0) {
            selectedFlowLayout.setVisibility(View.GONE);

        } else {
            selectedFlowLayout.setVisibility(View.VISIBLE);

        }
        selectedFlowLayout.removeAllViews();
        selectedFlowLayout.setAdapter(new TagAdapter<Product.Item>(selectedTags) {

            final LayoutInflater inflater = LayoutInflater.from(getContext());

            @Override
            public View getView(FlowLayout parent, int position, Product.Item category) {
                RelativeLayout tv = (RelativeLayout) inflater.inflate(R.layout.hobby_item2, hobbyFlowLayout, false);

                TextView textView = (TextView) tv.findViewById(R.id.hobby_text);
                textView.setText(category.getCode());
                textView.setTextSize(16f);
                ChoiceItem itemBo = new ChoiceItem(category.getCode(), category.getTitle(), category.getQuantity());
                ThemeColors.applyFilledTag(getContext(), textView,itemBo);
                return tv;
            }
        });
    }

    /**
     * Filters out chosen codes and shows the refresh controls only when more than one page of
     * candidates is left. It then binds the next page drawn with applyFilledTagVariant.
     */
    private void refreshCandidates() {

        candidateHobbies.clear();
        for (Product.Item category : allHobbies) {
            if (!selectedHobbies.containsKey(category.getCode())) {
                candidateHobbies.add(new Product.Item(category.getId(), category.getTitle(), category.getCode(), category.getQuantity()));
            }
        }

        if (candidateHobbies.size() <= pageSize) {
            hideRefreshViews();
        } else {
            showRefreshViews();
        }

        // Each rebuild advances the page, so choosing or removing a hobby also moves the candidate
        // page forward.
        pageHobbies = nextPage(candidateHobbies);


        hobbyFlowLayout.removeAllViews();
        hobbyFlowLayout.setAdapter(
                new TagAdapter<Product.Item>(pageHobbies) {

                    final LayoutInflater inflater = LayoutInflater.from(getContext());

                    @Override
                    public View getView(FlowLayout parent, int position, Product.Item category) {
                        TextView tv = (TextView) inflater.inflate(R.layout.hobby_item_onlyname,
                                hobbyFlowLayout, false);
                        tv.setText(category.getCode());
                        tv.setTextSize(16f);
                        ChoiceItem itemBo = new ChoiceItem(category.getCode(), category.getTitle(), category.getQuantity());
                        ThemeColors.applyFilledTagVariant(getContext(), tv,itemBo);
                        return tv;
                    }
                });

    }

    /**
     * Builds an ImmutableList of copies in selection order and submits it through ChatManager on a
     * background task; success leads to navigateToMain, and failure shows result.getKind as a
     * toast.
     */
    private void saveHobbies() {
        ImmutableList.Builder<Product.Item> listBuilder = ImmutableList.builder();
        for (Product.Item category : selectedHobbies.values()) {
            listBuilder.add(new Product.Item(category.getId(), category.getTitle(), category.getCode(), category.getQuantity()));
        }
        LoadingUtils.showLoading(getContext());
                IoController.getInstance().runOnBackground(() -> ChatManager.getInstance().submitMessageList(result -> {
                    LoadingUtils.dismiss();
                    if (result.getSource()) {
                        navigateToMain();
                    } else {
                        ToastUtils.showToastText(getBaseContext(), result.getKind());
                    }
                }, listBuilder.build()));

    }

    private void showRefreshViews() {
        refreshView.setVisibility(View.VISIBLE);
        refreshIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Must run before loadHobbies, because nextPage and the refresh-control test divide the
     * candidates by pageSize.
     */
    private void initData() {
        pageSize = ChatManager.getInstance().getPageSize();
    }

    private void initView() {
        refreshView = (TextView) findViewById(R.id.refresh_text);
        refreshIcon = (ImageView) findViewById(R.id.refresh_icon);
        hobbyFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        selectedFlowLayout = (TagFlowLayout) findViewById(R.id.select_flowlayout);
        saveButton = (TextView) findViewById(R.id.next_btn);
    }

    /**
     * Adds the activity to the shared ChatState.activities list.
     */
    public void registerActivity(Activity activity) {
        ChatState.activities.add(activity);
    }

     /**
      * Refresh text and icon both just rebuild the lists, which shows the next candidate page.
      * Save requires at least one chosen hobby.
      */
     public void bindListeners() {
        refreshView.setOnClickListener(view -> {
            refreshCandidates();
            refreshSelectedTags();
        });
        refreshIcon.setOnClickListener(view -> {
            refreshCandidates();
            refreshSelectedTags();
        });

        saveButton.setOnClickListener(view -> {
            if (selectedHobbies.size() == 0) {
                ToastUtils.showToastText(getBaseContext(), getString(R.string.pick_from_one_hobbies));
                return;
            }
            saveHobbies();
        });

        hobbyFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {

                if (selectedHobbies.size() >= EditHobbyActivity.maxSelectCount) {
                    ToastUtils.showToastText(getBaseContext(), getString(R.string.you_have_selected_so_many));
                    return;
                }

                // Each tapped candidate flips its own selected flag. The map receives a separate
                // copy marked selected, or loses the entry for that code when the flag turns off.
                for (int index : selectPosSet) {
                    Product.Item category = pageHobbies.get(index);
                    if (category != null) {

                        boolean oldSelect = category.getSelected();
                        boolean currentSelect = !oldSelect;
                        category.setSelected(currentSelect);
                        Product.Item temp = new Product.Item(category.getId(), category.getTitle(), category.getCode(), category.getQuantity());
                        temp.setSelected(true);

                        if (currentSelect) {
                            selectedHobbies.put(category.getCode(), temp);
                        } else {
                            selectedHobbies.remove(category.getCode());
                        }
                    }
                }
                refreshSelectedTags();
                refreshCandidates();
            }
        });

        selectedFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {

                // Tapping a chosen tag removes it by code; the rebuild that follows puts it back
                // among the candidates.
                for (int index : selectPosSet) {
                    Product.Item category = selectedTags.get(index);
                    if (category != null) {

                        selectedHobbies.remove(category.getCode());
                    }
                }
                refreshSelectedTags();
                refreshCandidates();
            }
        });
    }

    /**
     * Skipping asks for confirmation; on confirm, hobbyStore is stopped and the user goes to the
     * main screen without saving any hobbies.
     */
    @Override
    protected void onRightButtonClick() {

        TextContentDialog dlg = new TextContentDialog(getContext());
        dlg.setMessageRes( R.string.quit_register);
        dlg.setTitle(getString(R.string.tips_dialog_title));
        dlg.setConfirmListener(view -> {
            hobbyStore.stop();

            navigateToMain();
        });
        dlg.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Back does nothing here, so the screen is left only through saving or the confirmed skip.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The right button carries the skip label in the accent colour. Setup runs in order: views,
     * page size, listeners, then the load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.openchat_hoby_new);
        registerActivity(this);
        setShanliaoTitle("");
        this.setRightButtonTextEnabled(R.string.jump_fillinfo,true);
        rightButton.getTextView().setTextColor(ContextCompat.getColor(this,R.color.colorAccent));

        initView();
        initData();
        bindListeners();

        loadHobbies();
    }

    /**
     * Rebuilds the left button as a title label each time the theme is applied.
     */
    @Override
    protected void setThemeStyle() {
        super.setThemeStyle();

        initLeftButton();
    }


}
