/*
 * Searches a group's archived roster by name as the user types and shows either the matching
 * members or a localized "not found" line. Each text change stores the keyword and runs
 * searchMembers on a background thread. Results reach the main thread through posted runnables,
 * and a tapped result opens the member detail screen through GroupMemberHelper. The group id comes
 * from the launching intent.
 */
package com.melnorix.talkmessage.group.member;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.cache.LanguageUtil;
import app.cache.MainThread;
import app.facade.BatchFacade;

import com.google.common.base.Strings;
import com.melnorix.talkmessage.chat.search.SearchActivity;
import com.melnorix.talkmessage.chat.search.adapter2.SearchFilterAdapters;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.LoadingUtils;
import group.roster.TypedMember;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberSearchActivity extends SearchActivity {
    List<String> keywords = new ArrayList<>();
    private String keyword = "";

    private List<TypedMember> matchedMembers = new ArrayList<>();
    private long groupId;
    private com.chad.library.adapter.base.BaseQuickAdapter adapter;
    private SearchFilterAdapters searchAdapter;

    /**
     * A null or empty keyword is stored in keywords as an empty string.
     */
    final void onKeywordChanged(String keyword) {
        this.keyword = keyword;
        keywords.clear();
        keywords.add(Strings.isNullOrEmpty(keyword) ? "" : keyword);
        IoController.getInstance().runOnBackground(this::searchMembers);
    }

    private void showNoResult() {
        MainThread.postRunnable(() -> {
            LoadingUtils.dismiss();
            List<String> strings = new ArrayList<>();
            // Japanese and both Chinese variants get their own text; any other language falls back
            // to English. The keyword is wrapped in font markup for highlighting.
            switch (LanguageUtil.getAppLanguage()) {
                case JAPANESE:
                    strings.add("なし''" + "<font color = '#41b85a'>" + keyword + "</font>" + "''");
                    break;
                case CHINESE_ZH_HANT:
                case CHINESE_ZH:
                    strings.add("没有找到''" + "<font color = '#41b85a'>" + keyword + "</font>" + "''");
                    break;
                default:
                    strings.add("No''" + "<font color = '#41b85a'>" + keyword + "</font>" + "''" + "content\u00a0found");
                    break;
            }
            // An empty keyword leaves the current adapter as it is.
            if (!Strings.isNullOrEmpty(keyword)) {
                resultRecycler.setAdapter(searchAdapter.createKeywordAdapter(strings));
            }
        });
    }

    private void loadGroupIdFromIntent() {
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", -1);
    }

    private void searchMembers() {
        // The local copy fixes the keyword for this whole pass, even if the field changes while
        // the loop runs.
        String currentKeyword = keyword;
        List<TypedMember> found = new ArrayList<>();
        List<TypedMember> allMembers = BatchFacade.getInstance().listArchived(groupId);
        for (TypedMember member : allMembers) {
            // Matching is a case-sensitive substring test, and an empty keyword matches nothing,
            // so clearing the input goes to showNoResult and hits the empty-keyword guard there.
            if (member.getName().contains(currentKeyword) && !Strings.isNullOrEmpty(currentKeyword)) {
                found.add(member);
            }
        }

        if (found.isEmpty()) {
            showNoResult();
        } else {
            MainThread.postRunnable(() -> {
                // matchedMembers is only written on the main thread, before showSearchResults
                // reads it.
                matchedMembers = found;
                showSearchResults();
            });
        }
    }

    private void showSearchResults() {
        MainThread.postRunnable(() -> {
            LoadingUtils.dismiss();
            List<TypedMember> shown = matchedMembers;
            adapter = searchAdapter.createMemberAdapter(shown, keyword);
            resultRecycler.setAdapter(adapter);
            adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
                // 获取被点击的成员
                TypedMember clickedMember = shown.get(position);
                // 调用 openMemberDetail 方法
                GroupMemberHelper helper = new GroupMemberHelper();
                helper.openMemberDetail(getContext(), groupId, clickedMember.getId());

            });
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        searchInput.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        resultRecycler.setVisibility(View.VISIBLE);
        // listView may be absent from this layout, hence the null check.
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        searchAdapter = new SearchFilterAdapters();
        loadGroupIdFromIntent();
        resultRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
    }
}
