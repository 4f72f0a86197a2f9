/*
 * Runs a search screen for people and groups with a recommendation area underneath. Empty input
 * shows a two-entry menu: one opens the scanner and one opens the user's own QR code. Text typed
 * while the kind is UNKNOWN is sorted into numeric, plus-prefixed or plain text, and a list of
 * search-kind choices is built locally. Picking a kind sends a remote query through ChatManager,
 * stores the page in searchResult and renders it through one SearchPersonAdapter, which later
 * pages append to. The searchType, searchResult and nicknameAdapter fields carry the state between
 * keystrokes, pages and callbacks. onCreate must run initView before initAdapter, because
 * initAdapter fills the views that initView looks up.
 */
package com.melnorix.talkmessage.chat.search;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.facade.AccountState;
import app.facade.ChatManager;
import app.facade.RecommendationManager;
import app.state.SettingsStore;
import app.contact.model.ChatSummary;
import app.user.model.User.UserType;
import group.roster.MemberRole;
import group.roster.TypedMember;
import app.message.model.RecommendMessage;
import app.message.model.RecommendMessage.RecommendCategory;
import app.message.model.RecommendMessage.RecommendRoom;
import app.message.model.RecommendMessage.RecommendUser;
import app.group.detail.JoinType;
import app.chat.type.SystemUserType;
import app.session.model.SearchQuery;
import app.model.list.ListResponse;
import app.model.list.ListResponse.ListEntry;
import app.model.list.ListResponse.ListItemDetails;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.google.common.collect.ImmutableList;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.recommend.RecommendMessageListActivity;
import com.melnorix.talkmessage.chat.recommend.adapter.RecommendAdapters;
import com.melnorix.talkmessage.chat.search.adapter.SearchIconTextAdapter;
import com.melnorix.talkmessage.chat.search.adapter.SearchPersonAdapter;
import com.melnorix.talkmessage.chat.search.adapter.SearchTypeAdapter;
import com.melnorix.talkmessage.chat.search.model.SearchSession;
import com.melnorix.talkmessage.chat.search.item.SearchEntry;
import com.melnorix.talkmessage.chat.search.item.SearchHit;
import com.melnorix.talkmessage.contact.MyQRCodeActivity;
import com.melnorix.talkmessage.group.GroupDetailInfoActivity;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.group.state.ShareSelection;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.scan.ScanActivity;
import com.melnorix.talkmessage.setting.myself.deeplink.UrlRouter;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.LoadingUtils;
import app.cache.ConnectivityUtils;
import com.melnorix.talkmessage.utils.PermissionUtil;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.maxwin.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also serves as the list view's listener, so load-more requests from listView come back through
 * onLoadMore and drive result paging.
 */
public class SearchGroupOrPersonOrNicknameActivity
        extends ShanLiaoActivityWithBack
        implements XListView.XListViewListener {


    /**
     * One list view shows, in turn, the scan menu, the search-kind choices and the remote results,
     * each through its own adapter that is swapped in.
     */
    XListView listView;

    EditText searchInput;

    TextView cancelButton;

    /**
     * Replaced by a new factory on every setup call, so it holds no state between the three
     * recommendation lists.
     */
    private RecommendAdapters recommendFactory;

    ImageView clearButton;

    TextView recommendMoreTopText;

    TextView recommendMoreBottomText;

    LinearLayout searchResultLayout;

    LinearLayout contactsLayout;

    LinearLayout recommendLayout;

    RecyclerView personRecycler;
    RecyclerView friendRecycler;
    RecyclerView groupRecycler;

    /**
     * Each of these three adapters stays null when its setup method finds nothing to show, and its
     * recycler then gets no adapter.
     */
    private com.chad.library.adapter.base.BaseQuickAdapter personRecommendAdapter;
    private com.chad.library.adapter.base.BaseQuickAdapter friendRecommendAdapter;
    private com.chad.library.adapter.base.BaseQuickAdapter groupRecommendAdapter;
    /**
     * Counts categories plus rooms; initAdapter uses it to decide whether the contacts section is
     * visible.
     */
    private int suggestionCount = 0;
    /**
     * Counts categories, rooms and users together; when zero, initAdapter hides the whole
     * recommendation area.
     */
    private int totalSuggestionCount = 0;

    /**
     * These snapshots are read from RecommendationManager in initAdapter and stay null until then;
     * afterTextChanged also reads personSuggestions.
     */
    private ImmutableList<RecommendCategory> personSuggestions;
    private ImmutableList<RecommendRoom> groupSuggestions;
    private ImmutableList<RecommendUser> friendSuggestions;

    /**
     * Shared singleton; showRoomNumberResults stores each page of room entries into it.
     */
    private SearchSession searchHistory;

    /**
     * UNKNOWN means no kind is chosen yet; while it holds, each text change rebuilds the local
     * choice list instead of querying.
     */
    private SearchQuery.Kind searchType;
    /**
     * The last page returned by the server; null means no remote page has arrived yet for the
     * current kind, so the next request starts at position -1.
     */
    ListResponse searchResult;

    /**
     * Shared by every remote result kind. When null, the next page builds a fresh adapter and sets
     * it on listView; otherwise the page is appended with addItems.
     */
    SearchPersonAdapter nicknameAdapter;
    SearchTypeAdapter inputTypeAdapter;
    SearchIconTextAdapter menuAdapter;


    /**
     * These are mutable, shuffled copies. The click handlers index into them by adapter position,
     * so they must keep the order the adapters were built from.
     */
    List<RecommendCategory> personSuggestionList;
    List<RecommendMessage.RecommendRoom> groupSuggestionList;
    List<RecommendUser> friendSuggestionList;

    /**
     * Runs before onCreate, so no views exist yet; it only sets up shared singletons, the UNKNOWN
     * kind and empty lists that the setup methods fill later.
     */
    public SearchGroupOrPersonOrNicknameActivity() {
        ShareSelection.getInstance();
        searchHistory = SearchSession.getInstance();
        searchType = SearchQuery.Kind.UNKNOWN;

        personSuggestionList = new ArrayList<>();
        groupSuggestionList = new ArrayList<>();
        friendSuggestionList = new ArrayList<>();
    }

    /**
     * Opens the detail screen by the contact's id only when a network is connected; otherwise it
     * shows a toast from a string resource and stays on this screen.
     */
    private void openMemberDetails(ContactWrapper contact) {
        Intent intent = new Intent(getContext(), SearchPersonalDetails.class);

        intent.putExtra(SearchPersonalDetails.EXTRA_USER_ID_KEY, contact.getId());

        if (ConnectivityUtils.isNetworkConnected()) {
            gotoActivity(intent);
        } else {
            ToastUtils.showToastText(getContext(), getContext().getString(2131822135));
        }
    }



    /**
     * Same network-gated navigation as openMemberDetails, keyed by the recommended user's id.
     */
    private void openFriendDetails(RecommendMessage.RecommendUser user) {
        Intent intent = new Intent(getContext(), SearchPersonalDetails.class);

        intent.putExtra(SearchPersonalDetails.EXTRA_USER_ID_KEY, user.getId());

        if (ConnectivityUtils.isNetworkConnected()) {
            gotoActivity(intent);
        } else {
            ToastUtils.showToastText(getContext(), getContext().getString(2131822135));
        }
    }

    /**
     * Only stops the load-more footer; pull-to-refresh is switched off in initView, so no refresh
     * state needs clearing.
     */
    private void stopListRefresh() {
        listView.stopLoadMore();
    }

    private void hideRecommendLayout(){
        recommendLayout.setVisibility(View.GONE);
    }

    private void hideContactsLayout(){
        contactsLayout.setVisibility(View.GONE);
    }

    private void hideSearchResultLayout(){
        searchResultLayout.setVisibility(View.GONE);
    }

    /**
     * Shows at most two recommended users, picked at random. With five users, the list is
     * refilled, shuffled, and its first two entries back the adapter. A tap at position 1 reads
     * friendSuggestionList.get(1), which is that same second entry, because the sublist starts at
     * index 0.
     */
    private void setupFriendRecommendList() {

        friendRecycler.setNestedScrollingEnabled(false);
        friendRecycler.setLayoutManager(new LinearLayoutManager(this));

        recommendFactory = new RecommendAdapters();

        // The copy is cleared and refilled only when the snapshot has users, so an empty snapshot
        // leaves the list as it was.
        if (friendSuggestions.size() > 0) {
            friendSuggestionList.clear();

            for (RecommendMessage.RecommendUser item : friendSuggestions) {
                friendSuggestionList.add(item);
            }
            Collections.shuffle(friendSuggestionList);
        }
        // subList returns a view of the shuffled list, so the adapter's entries line up
        // index-for-index with friendSuggestionList.
        if (friendSuggestionList.size() > 2) {
            friendRecommendAdapter = recommendFactory.createProfileAdapter(friendSuggestionList.subList(0, 2));
        }
        else {
            friendRecommendAdapter = recommendFactory.createProfileAdapter(friendSuggestionList);
        }
        if (friendRecommendAdapter != null ) {
            friendRecommendAdapter.setAnimationEnable(false);
            friendRecycler.setAdapter(friendRecommendAdapter);
            friendRecommendAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    openFriendDetails(friendSuggestionList.get(position));
                }
            });
        }

    }

    /**
     * The number of rooms shown depends on the category count. With 3 categories and 4 rooms, only
     * the first shuffled room is shown. With no categories and 4 rooms, two are shown. With no
     * categories and 1 room, that one room is shown.
     */
    private void setupGroupRecommendList() {
        groupRecycler.setNestedScrollingEnabled(false);
        groupRecycler.setLayoutManager(new LinearLayoutManager(this));

        recommendFactory = new RecommendAdapters();

        if (groupSuggestions.size() > 0 ) {
            groupSuggestionList.clear();

            for ( RecommendMessage.RecommendRoom item : groupSuggestions ) {
                groupSuggestionList.add(item);
            }

            Collections.shuffle(groupSuggestionList);
        }

        // When categories exist but rooms do not, groupRecommendAdapter stays null and the group
        // recycler gets no adapter.
        if ( personSuggestions.size() > 0) {
            if (groupSuggestions.size() > 0) {
                groupRecommendAdapter = recommendFactory.createGroupAdapter(groupSuggestionList.subList(0,1));
            }
        }
        else {
            if (groupSuggestionList.size() > 2) {
                groupRecommendAdapter = recommendFactory.createGroupAdapter(groupSuggestionList.subList(0,2));
            }
            else {
                groupRecommendAdapter = recommendFactory.createGroupAdapter(groupSuggestionList);
            }
        }

        if (groupRecommendAdapter != null) {
            groupRecommendAdapter.setAnimationEnable(false);
            groupRecycler.setAdapter(groupRecommendAdapter);

            groupRecommendAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    // Clicks go through the same group-detail navigation as categories, tagged
                    // with the system recommendation join type.
                    openGroupRecommendation(groupSuggestionList.get(position));
                }
            });
        }

    }


    /**
     * Shows one recommended category, picked at random from the shuffled copy. With no categories,
     * no adapter is created and the recycler stays empty.
     */
    private void setupPersonRecommendList() {

        personRecycler.setNestedScrollingEnabled(false);
        personRecycler.setLayoutManager(new LinearLayoutManager(this));
        recommendFactory = new RecommendAdapters();

        if (personSuggestions.size() > 0 ) {
            personSuggestionList.clear();

            for ( RecommendCategory item : personSuggestions ) {
                personSuggestionList.add(item);
            }
            Collections.shuffle(personSuggestionList);
        }


        // Both checks test the same condition, so with any categories present the adapter always
        // gets exactly subList(0,1).
        if (personSuggestions.size() > 0) {
            if (personSuggestions.size() > 0) {
                personRecommendAdapter = recommendFactory.createKeywordAdapter(personSuggestionList.subList(0,1));
            }
            else {
                if (personSuggestions.size() > 2) {
                    personRecommendAdapter = recommendFactory.createKeywordAdapter(personSuggestionList.subList(0, 2));
                }
                else{
                    personRecommendAdapter = recommendFactory.createKeywordAdapter(personSuggestionList);
                }
            }
        }

        if ( personRecommendAdapter != null ) {
            personRecommendAdapter.setAnimationEnable(false);
            personRecycler.setAdapter(personRecommendAdapter);


            personRecommendAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    // A tapped category's id is passed to group detail as a group id.
                    openPersonRecommendation(personSuggestionList.get(position));
                }
            });
        }
    }

    /**
     * Used when the text changes after a kind has been chosen: for remote kinds it only redraws
     * the current results and sends no new query. For UNKNOWN it does nothing.
     */
    private void refreshAdapterData() {
        BaseAdapter adapter = nicknameAdapter;
        switch (searchType) {
            case MOBILE_PHONE:
            case TALK_TALK_NUMBER:
            case NICKNAME:
            case ROOM_NUMBER:
            case ROOM_NAME:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the two-entry menu. Position 0 opens the scanner for request code 1, whose result
     * onActivityResult routes. Position 1 opens the user's QR code screen.
     */
    private void showScanMenu() {
        listView.setAdapter(null);
        List<SearchEntry> menuEntries = new ArrayList<SearchEntry>();
        menuEntries.add(new SearchEntry(
                2131232961,
                getString(2131822695),
                getString(2131822698)));

        // The subtitle appends the account name, or a string resource when the account name is
        // absent.
        menuEntries.add(new SearchEntry(
                2131232166,
                getString(2131822097),
                getString(2131822102) + SettingsStore.getInstance().getAccountName().or(ContextUtils.getAppContext().getResources().getString(2131823280))));

        menuAdapter = new SearchIconTextAdapter(this, menuEntries, new SearchIconTextAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case 0: {
                        // Without camera permission nothing starts here;
                        // onRequestPermissionsResult opens the same scanner when a grant arrives
                        // with request code 4.
                        if (PermissionUtil.getInstance().hasCameraPermission(SearchGroupOrPersonOrNicknameActivity.this)) {
                            Intent intent = new Intent(getContext(), ScanActivity.class);
                            gotoActivityForResult(intent, 1);
                        }

                    }
                    break;
                    case 1:
                        gotoActivity(new Intent(getContext(), MyQRCodeActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });
        listView.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();
    }

    private void showRecommendLayout(){
        recommendLayout.setVisibility(View.VISIBLE);
    }


    private void showContactsLayout(){
        contactsLayout.setVisibility(View.VISIBLE);
    }

    private void showSearchResultLayout(){
        searchResultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the locally built kind choices; tapping one runs performSearch with that hit's kind,
     * which switches from local choices to a remote query.
     */
    private void showContactSearchResults(List<SearchHit> searchEntries) {
        listView.setAdapter(null);
        inputTypeAdapter = new SearchTypeAdapter(this, searchEntries, new SearchTypeAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View view, SearchHit hit) {
                performSearch(hit.getType());
            }
        });
        listView.setAdapter(inputTypeAdapter);
        inputTypeAdapter.notifyDataSetChanged();
    }

    /**
     * The order matters. The kind is set first, because searchRemote and the result renderers read
     * the field. The result is cleared so the first request uses position -1. The adapters are
     * dropped so the first page builds a new adapter rather than appending to the old one.
     */
    private void performSearch(SearchQuery.Kind searchType) {
        this.searchType = searchType;
        searchResult = null;
        resetAdapters();
        stopListRefresh();
        switch (searchType) {
            case MOBILE_PHONE:
            case TALK_TALK_NUMBER:
            case NICKNAME:
            case ROOM_NUMBER:
            case ROOM_NAME:
                searchRemote();
                break;
            case UNKNOWN:
                searchLocal();
                break;
            default:
                break;
        }
    }


    /**
     * Opens the recommendation message list for the system recommendation user and asks it to
     * return here afterwards.
     */
    private void openRecommendMessages() {
        Intent intent = new Intent(this, RecommendMessageListActivity.class);
        intent.putExtra("INTENT_KEY_USERID", SystemUserType.SYSTEM_RECOMMENDATION_USER);
        intent.putExtra("NEED_TO_RETURN_TO_THE_PREVIOUS_PAGE", true);
        startActivity(intent);
    }

    /**
     * Category ids are sent to the group detail screen as group ids under the system
     * recommendation join type.
     */
    private void openPersonRecommendation(RecommendCategory category) {
        openGroupDetail(JoinType.SYSTEM_RECOMMENDATION.getValue(), category.getId());
    }

    private void openGroupRecommendation(RecommendRoom room) {
        openGroupDetail(JoinType.SYSTEM_RECOMMENDATION.getValue(), room.getId());
    }

    /**
     * Sets section visibility from the snapshot sizes, then builds the three lists. For example,
     * with 0 categories, 0 rooms and 3 users: the total is 3, so the result layout shows; users
     * exist, so the recommend section shows; the category-plus-room count is 0, so contacts hide.
     * With all counts zero, the whole result layout is hidden.
     */
    private void initAdapter() {
        personSuggestions = RecommendationManager.getInstance().getRecommendCategories();
        groupSuggestions = RecommendationManager.getInstance().getRecommendRooms();
        friendSuggestions = RecommendationManager.getInstance().getRecommendUsers();

        suggestionCount = personSuggestions.size() + groupSuggestions.size();
        totalSuggestionCount = personSuggestions.size() + friendSuggestions.size() + groupSuggestions.size();

        if (totalSuggestionCount > 0) {
            showSearchResultLayout();
            if ( friendSuggestions.size() > 0 ) {
                showRecommendLayout();
            }
            else {
                hideRecommendLayout();
            }

            if (suggestionCount > 0 ) {
                showContactsLayout();
            }
            else {
                hideContactsLayout();
            }
        }
        else {
            hideSearchResultLayout();
        }

        setupPersonRecommendList();
        setupFriendRecommendList();
        setupGroupRecommendList();
    }

    /**
     * Looks up the views and wires every listener; it must run before initAdapter and before any
     * text changes, because the watchers use these views.
     */
    private void initView() {
        recommendMoreTopText = this.findViewById(R.id.tv_recommend_more_top);
        recommendMoreTopText.setOnClickListener(v -> {
            openRecommendMessages();
        });
        recommendMoreBottomText = this.findViewById(R.id.tv_recommend_more_bottom);
        recommendMoreBottomText.setOnClickListener(v -> {
            openRecommendMessages();
        });


        searchResultLayout = this.findViewById(R.id.rl_search_result);
        contactsLayout = this.findViewById(R.id.rl_contacts_section);
        recommendLayout = this.findViewById(R.id.rl_recommend_section);
        personRecycler = this.findViewById(R.id.recommend_people_list);
        groupRecycler = this.findViewById(R.id.recommend_group_list);
        friendRecycler = this.findViewById(R.id.recommend_profile_list);

        listView = this.findViewById(R.id.listview);
        // Pull refresh is disabled, so onLoadMore is the only listener callback that does real
        // work.
        listView.setVisibility(View.VISIBLE);
        listView.setPullRefreshEnable(false);
        listView.setDivider(null);
        listView.setXListViewListener(this);

        searchInput = this.findViewById(R.id.edt_search);
        searchInput.setHint(2131822724);

        cancelButton = this.findViewById(R.id.tv_cancel);
        // Hides both buttons before leaving so they do not flash during the back transition.
        cancelButton.setOnClickListener(v -> {
            cancelButton.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            onBackPressed();
        });

        clearButton = this.findViewById(R.id.iv_clear);
        clearButton.setVisibility(View.GONE);
        // Setting empty text fires onTextChanged, which restores the menu and resets the kind and
        // result.
        clearButton.setOnClickListener(v -> searchInput.setText(""));

        // Switches full-screen mode on while the search box has focus and off when it loses focus.
        searchInput.setOnFocusChangeListener((view, focused) -> {
            EditText editText = (EditText) view;
            if (!focused) {
                SearchGroupOrPersonOrNicknameActivity.this.setContentViewFullScreenMode(false);
            } else {
                SearchGroupOrPersonOrNicknameActivity.this.setContentViewFullScreenMode(true);
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                stopListRefresh();
                if (searchInput.getText().toString().equals("")) {
                    showScanMenu();
                    clearButton.setVisibility(View.GONE);
                    searchType = SearchQuery.Kind.UNKNOWN;
                    searchResult = null;
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    if (searchType == SearchQuery.Kind.UNKNOWN) {
                        performSearch(searchType);
                    } else {
                        refreshAdapterData();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The recommendation area is shown only when the input is empty and categories
                // exist. For example, with 0 categories and 2 users, initAdapter shows the area,
                // but the first text change hides it and clearing the text does not show it again.
                if ( personSuggestions.size() > 0 ) {
                     if (s.toString().isEmpty()) {
                         showSearchResultLayout();
                     }
                     else {
                         hideSearchResultLayout();
                     }
                }
                else {
                    hideSearchResultLayout();
                }
            }
        });

        searchInput.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_DONE) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    // The soft keyboard's done action comes without a key event
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (!searchInput.getText().toString().equals("")) {
                            // With the kind still UNKNOWN this rebuilds the local choices; with a
                            // chosen kind it restarts the remote search from the first page.
                            performSearch(searchType);
                        }
                        hideKeyboard();
                    }
                    return true;
                }
                return false;
            }
        });


        // Returning false lets the EditText still handle the touch, so cursor placement keeps
        // working after focus is forced.
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    searchInput.requestFocus();
                    searchInput.setFocusable(true);
                    searchInput.setFocusableInTouchMode(true);
                }
                return false;
            }
        });

        // The screen starts on the scan menu, the same state that empty input restores.
        showScanMenu();
    }

    /**
     * Turns each item into a ChatSummary wrapped in a ContactWrapper named after the item. The
     * first page creates the adapter and later pages append to it. A null result draws nothing.
     */
    private void showNicknameResults() {
        if (searchResult == null) {
            return;
        }

        List<ListItemDetails> items = searchResult.getItems();
        List<ContactWrapper> objects = new ArrayList<ContactWrapper>();
        for (ListItemDetails item : items) {
            ChatSummary detail = new ChatSummary(item.getId(),
                    item.getName(),
                    item.getUrl(),
                    item.getThumbnail(),
                    item.getCaption());

            ContactWrapper person = new ContactWrapper(detail);
            person.setName(item.getName());
            objects.add(person);
        }

        if (nicknameAdapter == null) {
            listView.setAdapter(null);

            nicknameAdapter = new SearchPersonAdapter(this, objects, SearchQuery.Kind.NICKNAME,
                    new SearchPersonAdapter.PersonClickListener() {
                        @Override
                        public void onItemClick(View view, ContactWrapper model) {
                            openMemberDetails(model);
                        }
                    });
            listView.setAdapter(nicknameAdapter);
            nicknameAdapter.notifyDataSetChanged();
        } else {
            nicknameAdapter.addItems(objects);
        }
    }

    /**
     * Same flow as the nickname renderer, but every entry gets the current input text as its phone
     * number, not a value from the item.
     */
    private void showMobileResults() {
        if (searchResult == null) {
            return;
        }

        List<ListItemDetails> items = searchResult.getItems();
        List<ContactWrapper> objects = new ArrayList<ContactWrapper>();
        for (ListItemDetails item : items) {
            ChatSummary detail = new ChatSummary(item.getId(),
                    item.getName(),
                    item.getUrl(),
                    item.getThumbnail(),
                    item.getCaption());

            ContactWrapper person = new ContactWrapper(detail);
            person.setPhonenum(searchInput.getText().toString());
            objects.add(person);
        }

        if (nicknameAdapter == null) {
            listView.setAdapter(null);

            nicknameAdapter = new SearchPersonAdapter(this, objects, SearchQuery.Kind.MOBILE_PHONE,
                    new SearchPersonAdapter.PersonClickListener() {
                        @Override
                        public void onItemClick(View view, ContactWrapper model) {
                            openMemberDetails(model);
                        }
                    });
            listView.setAdapter(nicknameAdapter);
            nicknameAdapter.notifyDataSetChanged();
        } else {
            nicknameAdapter.addItems(objects);
        }
    }

    /**
     * Renders room results from the response's entries, not its items, and also stores those
     * entries in the shared session. Each entry becomes a general-type common member. Tapping one
     * opens group detail with the group-number-search join type.
     */
    private void showRoomNumberResults() {
        if (searchResult == null) {
            return;
        }

        List<ListEntry> entries = searchResult.getEntries();

        searchHistory.setGroups(entries);

        List<ContactWrapper> objects = new ArrayList<ContactWrapper>();
        for (ListEntry item : entries) {
            TypedMember member = new TypedMember(
                    item.getId(),
                    item.getTitle(),
                    item.getSubtitle(),
                    UserType.GENERAL,
                    "",
                    MemberRole.COMMON_MEMBER);

            ContactWrapper contact = new ContactWrapper(member);
            // The displayed name is the entry's timestamp formatted as a decimal string; for
            // example, 42 becomes "42".
            contact.setName(String.format("%d", item.getTimestamp()));
            // The entry's selected flag is stored as the owner-approval requirement for joining.
            contact.setInviteJoinGroupRequireOwnerApprove(item.isSelected());
            objects.add(contact);

        }

        if (nicknameAdapter == null) {
            listView.setAdapter(null);
            nicknameAdapter = new SearchPersonAdapter(this, objects, SearchQuery.Kind.ROOM_NUMBER,
                    new SearchPersonAdapter.PersonClickListener() {
                        @Override
                        public void onItemClick(View view, ContactWrapper model) {
                            openGroupDetail(JoinType.GROUP_NUMBER_SEARCH.getValue(), model.getId());
                        }
                    });
            listView.setAdapter(nicknameAdapter);
            nicknameAdapter.notifyDataSetChanged();
        } else {
            nicknameAdapter.addItems(objects);
        }
    }

    /**
     * Hides the keyboard, then picks the renderer for the current kind. ROOM_NAME shares the room
     * renderer, whose adapter is created with ROOM_NUMBER. UNKNOWN falls back to the local choice
     * list.
     */
    private void showResultsByType() {
        this.hideKeyboard();
        switch (searchType) {
            case MOBILE_PHONE:
                showMobileResults();
                break;
            case TALK_TALK_NUMBER:
                showMelnoRixNumberResults();
                break;
            case NICKNAME:
                showNicknameResults();
                break;
            case ROOM_NUMBER:
                showRoomNumberResults();
                break;
            case ROOM_NAME:
                showRoomNumberResults();
                break;
            case UNKNOWN:
                this.searchLocal();
                break;
            default:
                break;
        }
    }

    private void showMelnoRixNumberResults() {
        if (searchResult == null) {
            return;
        }

        List<ListItemDetails> items = searchResult.getItems();
        List<ContactWrapper> objects = new ArrayList<ContactWrapper>();

        // Sorted by user id, duplicates collapse into one entry
        TreeMap<Long, ListItemDetails> itemsMap = new TreeMap<Long, ListItemDetails>();
        for (int i = 0; i < items.size(); i++) {
            itemsMap.put(items.get(i).getId(), items.get(i));
        }

        Set<Long> keys = itemsMap.keySet();
        Iterator<Long> it = keys.iterator();
        while (it.hasNext()) {
            Long userId = it.next();
            ListItemDetails item = itemsMap.get(userId);

            ChatSummary detail = new ChatSummary(item.getId(),
                    item.getName(),
                    item.getUrl(),
                    item.getThumbnail(),
                    item.getCaption());

            ContactWrapper person = new ContactWrapper(detail);
            person.setName(item.getName());
            objects.add(person);
        }

        if (nicknameAdapter == null) {
            listView.setAdapter(null);

            nicknameAdapter = new SearchPersonAdapter(this, objects, SearchQuery.Kind.TALK_TALK_NUMBER,
                    new SearchPersonAdapter.PersonClickListener() {
                        @Override
                        public void onItemClick(View view, ContactWrapper model) {
                            openMemberDetails(model);
                        }
                    });
            listView.setAdapter(nicknameAdapter);
            nicknameAdapter.notifyDataSetChanged();
        } else {
            nicknameAdapter.addItems(objects);
        }
    }

    /**
     * Only drops the references; listView keeps showing its current adapter until a show method
     * sets a new one.
     */
    private void resetAdapters() {
        nicknameAdapter = null;
        inputTypeAdapter = null;
        menuAdapter = null;
    }

    /**
     * Uses the decor view's window token, so the keyboard hides whichever view has focus.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public String getSearchText() {
        return searchInput.getText().toString();
    }

    /**
     * matches() requires the whole string to be digits. "123" gives true and "12a" gives false; an
     * empty string also gives true because the pattern allows zero digits.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * Requires a leading '+', then removes every '+' and checks that the rest is digits. "+8613"
     * gives true, "+1+2" gives true after stripping, and "12" gives false because it has no plus.
     */
    public boolean isPhoneNumber(String str) {
        if (str.equals("")) {
            return false;
        }

        char firstChar = str.charAt(0);
        if (firstChar == '+') {
            String digits = str.replace("+", "");
            return isNumeric(digits);
        } else {
            return false;
        }
    }

    /**
     * The checks run in order, numeric before phone. "123" therefore gets the numeric choices,
     * "+123" gets the phone choices, and anything else gets the text choices.
     */
    public void searchLocal() {

        String searchText = searchInput.getText().toString();
        List<SearchHit> entries = isNumeric(searchText) ? SearchTypeAdapter.buildItems(SearchTypeAdapter.InputType.NUM_INPUT, searchText, this) :
                isPhoneNumber(searchText) ? SearchTypeAdapter.buildItems(SearchTypeAdapter.InputType.PHONE_INPUT, searchText, this) :
                        SearchTypeAdapter.buildItems(SearchTypeAdapter.InputType.STRING_INPUT, searchText, this);
        showContactSearchResults(entries);
    }

    /**
     * Posts to the main thread. With no result yet it requests position -1. When the current
     * result reports hasMore() as false, it requests from that result's position. When hasMore()
     * is true it sends nothing.
     */
    public void searchRemote() {
        IoController.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (searchResult == null) {
                    doSearch(searchType, -1);
                } else if (searchResult.hasMore()) {
                    return;
                } else {
                    doSearch(searchType, searchResult.getPosition());
                }
            }
        });
    }

    /**
     * Shows a loading indicator and sends the kind, current text and position as one query. The
     * callback runs on the UI thread. A response whose getSource() is true is cast to
     * ListResponse, rendered and stops the footer. Otherwise its getKind() text is toasted and the
     * screen falls back to UNKNOWN, which rebuilds the local choices. The indicator is dismissed
     * on both paths.
     */
    protected void doSearch(SearchQuery.Kind searchType, int position) {
        LoadingUtils.showLoading(this);
        String query = searchInput.getText().toString();
        SearchQuery searchNotification = new SearchQuery(searchType, query, position);
        ChatManager.getInstance().createAdRequest(response -> this.runOnUiThread(() -> {
            if (response.getSource()) {
                searchResult = (ListResponse) response;
                showResultsByType();
                stopListRefresh();
            } else {
                ToastUtils.showToastText(getContext(), response.getKind());
                performSearch(SearchQuery.Kind.UNKNOWN);
            }
            LoadingUtils.dismiss();

        }), searchNotification);
    }

    /**
     * Sends the AccountState timestamp as the user id extra, along with the group id and join
     * type. Navigation happens only when a network is connected; otherwise a toast is shown.
     */
    private void openGroupDetail(int inviteType, long groupId) {
        Intent intent = new Intent(getContext(), GroupDetailInfoActivity.class);

        intent.putExtra(GroupDetailInfoActivity.userIdExtra, AccountState.getInstance().getTimestamp());
        intent.putExtra(GroupDetailInfoActivity.groupIdExtra, groupId);
        intent.putExtra(GroupDetailInfoActivity.inviteTypeExtra, inviteType);

        if (ConnectivityUtils.isNetworkConnected()) {
            gotoActivity(intent);
        } else {
            ToastUtils.showToastText(getContext(), getString(2131822135));
        }
    }

    @Override
    protected String getTitleString() {
        return getString(2131822498);
    }

    /**
     * Non-OK results return before super is called. Request code 1 comes from the scanner, and its
     * QRCODE_RESULT string is passed to UrlRouter for handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case 1:
                // On an OK scanner result the intent is read without a null check, so the scanner
                // must return data with it.
                String url = data.getStringExtra("QRCODE_RESULT");
                UrlRouter.getInstance().handleUrl(this, url, true);
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Full-screen mode is turned off and the base navigation bar hidden before the layout is set.
     * initView comes before initAdapter because initAdapter changes visibility on views that
     * initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFullScreenMode(false);

        flNavigationBar.setVisibility(View.GONE);

        setContentView(2131493030);
        setThemeStyle(2131100107);
        initView();

        initAdapter();
    }

    /**
     * Detaches the listener first, so the list view no longer calls back into a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        if (listView != null) {
            listView.setXListViewListener(null);
        }

        super.onDestroy();

    }

    /**
     * Uses the same condition as searchRemote: another page is requested only when a result exists
     * and hasMore() is false. In every other case the footer is just stopped.
     */
    @Override
    public void onLoadMore() {
        if ((searchResult != null) && !searchResult.hasMore()) {
            searchRemote();
        } else {
            stopListRefresh();
        }
    }

    /**
     * Only logs, since pull refresh is disabled in initView.
     */
    @Override
    public void onRefresh() {
        System.out.println("Xlistview onRefresh");
    }

    /**
     * Empty grant arrays go to super. For request code 4, a grant starts the scanner with request
     * code 1 and a denial asks for the camera again. Other codes are ignored and super is not
     * called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length <= 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        switch (requestCode) {
            case 4:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getContext(), ScanActivity.class);
                    gotoActivityForResult(intent, 1);
                } else {
                    PermissionUtil.getInstance().requestCameraPermission(this);
                }
                break;
            default:
                break;
        }
    }
}
