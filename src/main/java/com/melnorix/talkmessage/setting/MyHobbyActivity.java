/*
 * A screen where the user picks up to six hobby tags. The chosen tags live in selectedHobbies,
 * keyed by code and seeded from AccountState. Recommendations come from ChatManager into
 * allHobbies, and the ones not chosen are copied into candidateHobbies. Two flow layouts show the
 * candidates and the chosen tags: tapping a candidate adds it, tapping a chosen tag removes it,
 * and both views are rebuilt after every change. The right button submits the chosen tags and
 * closes the screen on success.
 */
package com.melnorix.talkmessage.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.MainThread;
import app.facade.AccountState;
import app.facade.ChatManager;

import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ThemeColors;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.choiceitem.ChoiceItem;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import app.model4.TokenInfo;
import app.session.model.Product;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class MyHobbyActivity extends ShanLiaoActivityWithCreate {

    private TextView refreshButton;

    private ImageView shuffleButton;

    private TagFlowLayout recommendFlowLayout;

    private TagFlowLayout selectedFlowLayout;

    /**
     * Limit checked before any candidate is added. It is static, so every instance shares it.
     */
    private static int maxHobbyCount = 6;

    /**
     * The current page of recommendations. Each item's selected flag is recomputed from
     * selectedHobbies on every refresh.
     */
    private List<Product.Item> allHobbies = new ArrayList<>();

    /**
     * Keyed by code, so each code appears only once. Insertion order decides the order of the
     * chosen view and of the saved list.
     */
    private LinkedHashMap<String, Product.Item> selectedHobbies = new LinkedHashMap<>();

    /**
     * A snapshot of selectedHobbies values that backs the chosen view. Positions reported by its
     * select listener index into this list.
     */
    private List<Product.Item> selectedHobbyList = new ArrayList<>();

    /**
     * Copies of the unselected items in allHobbies. Positions reported by the recommendation
     * select listener index into this list.
     */
    private List<Product.Item> candidateHobbies = new ArrayList<>(); // 候选兴趣

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hobby_myset_activity);
        addActivity(this);
        setShanliaoTitle(getString(R.string.tags_setting_my_tags_str));
        setRightButtonTextEnabled(R.string.left_button_title_done_str,true);
        setThemeStyle(R.color.ios_style_theme_color);
        styleRightButton();

        // Views must be found before listeners are bound. Chosen tags are loaded before the first
        // recommendation refresh, so that refresh can already mark them as selected.
        initView();

        loadSelectedHobbies(); // 加载当前已选择的全部兴趣

        bindListeners();

        loadHobbies(); // 推荐兴趣
    }

    public void addActivity(Activity activity){
        ChatState.activities.add(activity);
    }

    /**
     * 加载全部的兴趣
     */
    private void loadHobbies() {
        // The loading indicator is dismissed in the callback, on both the success path and the
        // failure path.
        LoadingUtils.showLoading(getContext());
        IoController.getInstance().runOnMainThread(() -> ChatManager.getInstance().submitStateRequest(result -> {
            LoadingUtils.dismiss();
            // UI updates go through MainThread.postRunnable. getSource() serves as the success
            // flag, and getKind() holds the text shown on failure.
            MainThread.postRunnable(() -> {
                if (result.getSource()) {
                    List<TokenInfo> hobbies =  ChatManager.getInstance().getAllConversations();
                    allHobbies.clear();
                    for(TokenInfo tokenInfo : hobbies) {
                        // Each TokenInfo maps to an item as expiresIn to id, token to title, scope
                        // to code and retryDelay to quantity, following the argument order of the
                        // copy calls elsewhere in this class.
                        allHobbies.add(new Product.Item(tokenInfo.getExpiresIn(),tokenInfo.getToken(),tokenInfo.getScope(),tokenInfo.getRetryDelay()));
                    }

                    // Runs only after a successful load, so both buttons stay hidden once
                    // recommendations have arrived.
                    hideEmptyViews();
                    refreshRecommendView();
                    refreshSelectedView();
                } else {
                    ToastUtils.showToastText(getBaseContext(), result.getKind());
                }
            });
        }));
    }


    /**
     * 隐藏已选择的空标签视图和隐藏换一批按钮视图
     */
    private void hideEmptyViews() {
        refreshButton.setVisibility(View.GONE);
        shuffleButton.setVisibility(View.GONE);
    }

    /**
     * 加载当前已选择的全部兴趣
     */
    private void loadSelectedHobbies() {
        List<Product.Item> tags = new ArrayList<>();

        List<TokenInfo> hobbies= AccountState.getInstance().getTags();
        for(TokenInfo tokenInfo : hobbies){
            tags.add(new Product.Item(tokenInfo.getExpiresIn(),tokenInfo.getToken(),tokenInfo.getScope(),tokenInfo.getRetryDelay()));
        }

        for (Product.Item tag : tags) {
            // Each chosen tag is stored as a separate copy flagged as selected. If a code repeats,
            // the later copy replaces the earlier one, but the entry keeps its first position.
            Product.Item dup = new Product.Item(tag.getId(), tag.getTitle(), tag.getCode(), tag.getQuantity());
            dup.setSelected(Boolean.TRUE);
            selectedHobbies.put(tag.getCode(), dup);
        }
    }

    /**
     * 刷新已选择的兴趣
     */
    private void refreshSelectedView() {
        selectedHobbyList.clear();
        for (Product.Item item : selectedHobbies.values()) {
            selectedHobbyList.add(item);
        }

        // An empty selection hides the chosen view entirely.
        if (selectedHobbyList.size() == 0) {
            selectedFlowLayout.setVisibility(View.GONE);
        } else {
            selectedFlowLayout.setVisibility(View.VISIBLE);
        }

        // Old tag views are cleared before the new adapter is set.
        selectedFlowLayout.removeAllViews();
        TagAdapter selectedAdapter = new TagAdapter<Product.Item>(selectedHobbyList) {

            final LayoutInflater inflater = LayoutInflater.from(getContext());

            @Override
            public View getView(final FlowLayout parent, final int position, final Product.Item item) {
                // recommendFlowLayout is passed only as the parent for layout parameters; with
                // attachToRoot false, the view is not added there.
                final RelativeLayout tagLayout = (RelativeLayout) inflater.inflate(R.layout.hobby_filled_item_layout, recommendFlowLayout, false);
                TextView itemText = (TextView) tagLayout.findViewById(R.id.tag_item_text);
                itemText.setText(item.getCode());
                itemText.setTextSize(16f);
                ChoiceItem choiceItem = new ChoiceItem(item.getCode(),item.getTitle(),item.getQuantity());
                ThemeColors.applyFilledTag(getContext(),itemText,choiceItem);
                return tagLayout;
            }
        };
        selectedFlowLayout.setAdapter(selectedAdapter);
    }

    private void refreshRecommendView() {
        for (Product.Item item : allHobbies) {
            // Marks each recommendation as selected when its code is already in selectedHobbies.
            item.setSelected(selectedHobbies.containsKey(item.getCode()));
        }

        candidateHobbies.clear();
        for (Product.Item item : allHobbies) {
            // Example: allHobbies [A, B, C] with B chosen gives candidates [A, C], so a tap at
            // position 1 picks C.
            if (item.getSelected() == false) {
                // Copies are stored, so later flag changes on candidates leave allHobbies
                // untouched.
                candidateHobbies.add(new Product.Item(item.getId(), item.getTitle(), item.getCode(), item.getQuantity()));
            }
        }

        recommendFlowLayout.removeAllViews();
        TagAdapter mAdapter = new TagAdapter<Product.Item>(candidateHobbies) {

            final LayoutInflater inflater = LayoutInflater.from(getContext());

            @Override
            public View getView(final FlowLayout parent, int position, final Product.Item item) {
                TextView tv = (TextView) inflater.inflate(R.layout.hobby_empty_item_layout, recommendFlowLayout, false);
                tv.setText(item.getCode());
                tv.setTextSize(16f);
                ChoiceItem choiceItem = new ChoiceItem(item.getCode(),item.getTitle(),item.getQuantity());
                ThemeColors.applyFilledTagVariant(getContext(),tv,choiceItem);
                return tv;
            }
        };
        recommendFlowLayout.setAdapter(mAdapter);
    }

    private void saveHobbies() {
        // Fresh copies, in map insertion order, go into an immutable list that is handed to the
        // request.
        ImmutableList.Builder<Product.Item> selectedBuilder = ImmutableList.builder();

        for (Product.Item item : selectedHobbies.values()) {
            selectedBuilder.add(new Product.Item(item.getId(), item.getTitle(), item.getCode(), item.getQuantity()));
        }

        LoadingUtils.showLoading(getContext());
        IoController.getInstance().runOnBackground(() -> ChatManager.getInstance().submitMessageList(result -> {
            LoadingUtils.dismiss();

            // On success the screen closes. On failure it stays open with the server text shown,
            // and the selection is kept.
            if (result.getSource()) {
                finish();
            } else {
                ToastUtils.showToastText(getContext(), result.getKind());
            }
        }, selectedBuilder.build()));
    }

    private void initView() {
        refreshButton = findViewById(R.id.empty_hobby_tips);
        shuffleButton = findViewById(R.id.change_hobby_tips);
        recommendFlowLayout = findViewById(R.id.hobby_flow_layout);
        selectedFlowLayout = findViewById(R.id.already_filed_flow_layout);
    }

    public void bindListeners() {
        // Re-reads ChatManager's current list without sending a new request, then rebuilds both
        // views.
        refreshButton.setOnClickListener(v -> {
            List<TokenInfo> hobbies =  ChatManager.getInstance().getAllConversations();

            allHobbies.clear();
            for(TokenInfo tokenInfo : hobbies) {
                allHobbies.add(new Product.Item(tokenInfo.getExpiresIn(),tokenInfo.getToken(),tokenInfo.getScope(),tokenInfo.getRetryDelay()));
            }

            refreshRecommendView();

            refreshSelectedView();
        });


        shuffleButton.setOnClickListener(v -> {
            // Loads the next page of recommendations from ChatManager and rebuilds both views the
            // same way.
            List<TokenInfo> hobbies =  ChatManager.getInstance().nextPage();

            allHobbies.clear();
            for(TokenInfo tokenInfo : hobbies) {
                allHobbies.add(new Product.Item(tokenInfo.getExpiresIn(),tokenInfo.getToken(),tokenInfo.getScope(),tokenInfo.getRetryDelay()));
            }

            refreshRecommendView();

            refreshSelectedView();
        });

        recommendFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // With six tags already chosen, a tap only shows a toast and nothing changes.
                if (selectedHobbies.size() >= maxHobbyCount) {
                    ToastUtils.showToastText(getBaseContext(), getString(R.string.tags_setting_max_tags__toast));
                    return;
                }

                for (Integer position : selectPosSet) {
                    Product.Item item = candidateHobbies.get(position);
                    if (item != null) {
                        // Flips the candidate's flag: a true result adds a selected copy under its
                        // code, and a false result removes that code.
                        boolean select = !item.getSelected();
                        item.setSelected(select);
                        Product.Item dup = new Product.Item(item.getId(),item.getTitle(),item.getCode(),item.getQuantity()) ;
                        dup.setSelected(Boolean.TRUE);
                        if (select) {
                            selectedHobbies.put(item.getCode(), dup);
                        } else {
                            selectedHobbies.remove(item.getCode());
                        }
                    }
                }

                // The recommendation rebuild drops the tapped item from the candidates, because
                // its code is now in selectedHobbies.
                refreshSelectedView();
                refreshRecommendView();
            }
        });

        selectedFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                for (Integer position : selectPosSet) {
                    // Positions match the list the chosen view's adapter was built from in
                    // refreshSelectedView.
                    Product.Item item = selectedHobbyList.get(position);
                    if (item != null) {
                        selectedHobbies.remove(item.getCode());
                    }
                }

                refreshSelectedView();
                // A removed tag comes back as a candidate if its code is still in allHobbies.
                refreshRecommendView();
            }
        });
    }

    @Override
    protected void onRightButtonClick() {
        saveHobbies();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
