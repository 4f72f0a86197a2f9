/*
 * Lets the user choose hobby tags for one group and save them. onCreate reads the group id, fills
 * selectedHobbies with the group's saved hobbies, wires the listeners, then fetches the full hobby
 * list. Each change to allHobbies or selectedHobbies rebuilds both tag layouts: the recommended
 * layout shows hobbies not yet chosen, and the selected layout shows the chosen ones. Tapping a
 * recommended tag adds it, and tapping a selected tag removes it. The right button sends the
 * chosen ranks as one comma-joined string and closes the screen if that succeeds.
 */
package com.melnorix.talkmessage.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.MainThread;
import app.facade.ItemFacade;
import group.roster.MemberPreferences;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.ThemeColors;
import com.melnorix.talkmessage.utils.choiceitem.ChoiceItem;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class GroupHobbyActivity extends ShanLiaoActivityWithCreate {

    private TagFlowLayout recommendLayout;
    private TagFlowLayout selectedLayout;
    private TextView refreshText;
    private ImageView refreshIcon;

    /**
     * Replaced as a whole by listAllStates(). refreshRecommendView rewrites each element's
     * notificationsEnabled flag so that it marks whether that title is currently selected.
     */
    private List<MemberPreferences> allHobbies = new ArrayList<MemberPreferences>();
    /**
     * Keyed by getAvatarUrl() (the tag title), so each tag can be selected only once. Insertion order sets both the
     * order of the selected tags and the order of ids in submitHobbies.
     */
    private LinkedHashMap<String, MemberPreferences> selectedHobbies = new LinkedHashMap<String, MemberPreferences>();

    /**
     * Snapshot of selectedHobbies in insertion order that backs the selected adapter. Positions
     * reported by the selected listener index into this list, so it is rebuilt before each new
     * adapter is set.
     */
    private List<MemberPreferences> selectedList = new ArrayList<MemberPreferences>();
    /**
     * Fresh copies of the unselected hobbies that back the recommended adapter. Listener positions
     * index into this list.
     */
    private List<MemberPreferences> recommendList = new ArrayList<MemberPreferences>();

    /**
     * The recommended listener stops accepting picks once selectedHobbies holds this many entries.
     */
    private static int maxSelected = 6;

    public static String GROUP_ID_EXTRA = "EXTRA_GROUP_ID";

    /**
     * Stays 0 when the launching intent carries no GROUP_ID_EXTRA.
     */
    private long groupId;

    /**
     * Shows the loading indicator and calls clearAll on the IoController main-thread runner. The
     * callback dismisses the loader, then posts the result handling to MainThread so that the
     * views are rebuilt on the UI thread.
     */
    private void loadHobbies(){
        com.melnorix.talkmessage.utils.LoadingUtils.showLoading(getContext());
        IoController.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ItemFacade.getInstance().clearAll(result -> {
                    com.melnorix.talkmessage.utils.LoadingUtils.dismiss();
                    MainThread.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // A true getSource() is treated as success: allHobbies is reloaded and
                            // both layouts are redrawn. Any other result only shows the
                            // refresh-failed toast.
                            if (result.getSource()) {
                                allHobbies.clear();
                                allHobbies = ItemFacade.getInstance().listAllStates();
                                refreshRecommendView();
                                refreshSelectedView();
                            } else {
                                com.melnorix.talkmessage.utils.ToastUtils.showToastText(getBaseContext(), getString(R.string.refresh_hobby_fail));
                            }
                        }
                    });
                });
            }
        });
    }

    private void readGroupIdExtra() {
        groupId = getIntent().getLongExtra(GROUP_ID_EXTRA, 0L);
    }

    /**
     * Copies each hobby saved for groupId and marks the copy as selected, keyed by its title. If
     * two saved hobbies share a title, the later one replaces the earlier one.
     */
    private void loadSelectedHobbies(){
        for (MemberPreferences hobby : ItemFacade.getInstance().listStatesFor(groupId)) {
            MemberPreferences itemState = new MemberPreferences(hobby.getRank(), hobby.getName(), hobby.getAvatarUrl(), hobby.getLevel());

            itemState.setNotificationsEnabled(true);
            selectedHobbies.put(hobby.getAvatarUrl(), itemState);
        }
    }

    private void refreshSelectedView(){
        selectedList.clear();
        for (MemberPreferences hobbySelectState : selectedHobbies.values()) {
            selectedList.add(hobbySelectState);
        }

        // An empty selection hides the selected layout entirely rather than showing an empty box.
        if(selectedList.size() == 0){
            selectedLayout.setVisibility(View.GONE);
        }else{
            selectedLayout.setVisibility(View.VISIBLE);
        }

        // Old tag views are dropped and a new adapter is built over the freshly rebuilt
        // selectedList.
        selectedLayout.removeAllViews();
        selectedLayout.setAdapter(new TagAdapter<MemberPreferences>(selectedList) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());

            @Override
            public View getView(FlowLayout parent, int position, MemberPreferences o) {
                // recommendLayout is passed only to supply layout params. Because attach is false,
                // the view is not added to that layout.
                RelativeLayout tvTag = (RelativeLayout)inflater.inflate(R.layout.item_tag_background, recommendLayout, false);
                TextView textView = tvTag.findViewById(R.id.border_tag_text);
                textView.setText(o.getAvatarUrl());
                textView.setTextSize(16);
                ChoiceItem chItem = new ChoiceItem(o.getAvatarUrl(), o.getName(),o.getLevel());
                ThemeColors.applyFilledTag(getContext(), textView, chItem);
                return tvTag;
            }
        });
    }

    /**
     * Works in two passes: it first flags every hobby in allHobbies whose title is in
     * selectedHobbies, then copies the unflagged ones into recommendList. For example, if A, B and
     * C exist and B is selected, the recommended row shows only A and C.
     */
    private void refreshRecommendView(){

        for (MemberPreferences hobbySelectState : allHobbies) {
            hobbySelectState.setNotificationsEnabled(selectedHobbies.containsKey(hobbySelectState.getAvatarUrl()));
        }

        recommendList.clear();
        for (MemberPreferences hobbySelectState : allHobbies) {
            // Adds new objects instead of the allHobbies elements themselves, so a toggle in the
            // select listener changes only these copies.
            if(hobbySelectState.isNotificationsEnabled() == false)
                recommendList.add(new MemberPreferences(hobbySelectState.getRank(),hobbySelectState.getName(),hobbySelectState.getAvatarUrl(), hobbySelectState.getLevel()));
        }
        recommendLayout.removeAllViews();

        recommendLayout.setAdapter(new TagAdapter<MemberPreferences>(recommendList) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());

            @Override
            public View getView(FlowLayout parent, int position, MemberPreferences o) {
                TextView tvTag = (TextView)inflater.inflate(R.layout.filled_tag_variant, recommendLayout, false);
                tvTag.setText(o.getAvatarUrl());

                tvTag.setText(o.getAvatarUrl());
                tvTag.setTextSize(16);

                ChoiceItem chItem = new ChoiceItem(o.getAvatarUrl(), o.getName(),o.getLevel());
                ThemeColors.applyFilledTagVariant(getContext(), tvTag,chItem);

                return tvTag;
            }
        });
    }

    /**
     * Joins the ranks in selection order. Ranks 3, 7 and 12 produce "3,7,12". With nothing
     * selected the loop never runs and ids stays "".
     */
    private void submitHobbies(){
        // comma-separated ids of the selected hobbies
        Boolean isFirst = true;
        String ids = "";
        for (MemberPreferences hobbySelectState : selectedHobbies.values()) {
            if(isFirst){
                ids += hobbySelectState.getRank();
            }else{
                ids += "," + hobbySelectState.getRank();
            }
            isFirst = false;
        }

        com.melnorix.talkmessage.utils.LoadingUtils.showLoading(getContext());
        final String idsFinal = ids;
        // The request runs off the main thread. On success the callback closes the activity; on
        // failure it shows result.getKind() as the toast text.
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                ItemFacade.getInstance().addIndexedItem(result -> {
                    com.melnorix.talkmessage.utils.LoadingUtils.dismiss();
                    if(result.getSource()){
                        finish();
                    }else{
                        com.melnorix.talkmessage.utils.ToastUtils.showToastText(getBaseContext(), result.getKind());
                    }
                }, groupId, idsFinal);
            }
        });

    }

    /**
     * Must run after setContentView, because findViewById needs the inflated layout to resolve
     * these views.
     */
    private void initView(){
        refreshText = ((TextView)(findViewById(R.id.main_title_shanliao_right_text_btn)));
        refreshIcon = ((ImageView)(findViewById(R.id.main_title_shanliao_right_image_btn)));

        recommendLayout = (TagFlowLayout)findViewById(R.id.id_flowlayout_main);
        selectedLayout = (TagFlowLayout)findViewById((R.id.id_flowlayout_my_hobby));
    }

    /**
     * Adds the activity to the shared ChatState.activities collection.
     */
    public void registerActivity(Activity activity) {
        ChatState.activities.add(activity);
    }

    public void bindListeners(){

        // Refreshing reloads the list directly, without the clearAll round trip that loadHobbies
        // makes.
        refreshText.setOnClickListener(v -> {
            allHobbies = ItemFacade.getInstance().listAllStates();
            refreshRecommendView();
            refreshSelectedView();
        });

        refreshIcon.setOnClickListener(v -> {
            allHobbies = ItemFacade.getInstance().listAllStates();
            refreshRecommendView();
            refreshSelectedView();
        });

        recommendLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // The limit is checked once, before the loop over positions.
                if(selectedHobbies.size() >= maxSelected){
                    com.melnorix.talkmessage.utils.ToastUtils.showToastText(getBaseContext(), getString(R.string.max_selected_hobby));
                    return;
                }

                for (Integer pos : selectPosSet) {
                    MemberPreferences selectState = recommendList.get(pos);
                    if(selectState != null){
                        // recommendList holds only unselected copies, so this flag normally flips
                        // to true and the hobby is added under its title. The remove branch runs
                        // only if the flag was already true.
                        selectState.setNotificationsEnabled(!selectState.isNotificationsEnabled());
                        MemberPreferences itemState = new MemberPreferences(selectState.getRank(), selectState.getName(), selectState.getAvatarUrl(), selectState.getLevel());
                        itemState.setNotificationsEnabled(true);
                        if(selectState.isNotificationsEnabled()){
                            selectedHobbies.put(selectState.getAvatarUrl(), itemState);
                        }else{
                            selectedHobbies.remove(selectState.getAvatarUrl());
                        }
                    }
                }

                // Both layouts are redrawn so that the chosen tag moves from the recommended row
                // to the selected row.
                refreshSelectedView();
                refreshRecommendView();

            }
        });

        selectedLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Any tapped selected tag is removed by its title. The next recommended rebuild
                // then clears its flag, so it reappears in the recommended row.
                for (Integer pos : selectPosSet) {
                    MemberPreferences selectState = selectedList.get(pos);
                    if(selectState != null){
                        selectedHobbies.remove(selectState.getAvatarUrl());
                    }
                }

                refreshSelectedView();
                refreshRecommendView();
            }
        });
    }

    @Override
    protected void onRightButtonClick() {
        // The right "complete" button saves the current selection.
        submitHobbies();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The id is read before super.onCreate, so groupId is already set before the base class
        // runs.
        readGroupIdExtra();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_hobby_layout);
        registerActivity(this);

        setShanliaoTitle(getString(R.string.modi_title));
        setRightButtonTextEnabled(R.string.text_complate, true);
        setThemeStyle(R.color.white);
        styleRightButton();
        rightButton.getTextView().setBackgroundResource(R.drawable.radius_button_bg);
        rightButton.getTextView().setTextColor(getResources().getColor(R.color.white));
        initView();

        // The saved selection loads before loadHobbies, so the first recommended rebuild already
        // leaves out hobbies the group has chosen.
        loadSelectedHobbies();
        bindListeners();
        loadHobbies();
    }
}
