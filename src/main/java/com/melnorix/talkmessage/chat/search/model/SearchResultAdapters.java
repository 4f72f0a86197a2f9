/*
 * Builds the adapters for the search result screens, again one factory per row type, each an
 * anonymous BaseQuickAdapter that fills a row in convert. Group, contact and member rows look up
 * live data by id through ItemFacade and ChatManager, and highlight matches through
 * SpanUtils.Highlighter. Group and member rows with no name of their own fall back to
 * joinMemberNames. The directory rows at the end read only the list entries they are given.
 */
package com.melnorix.talkmessage.chat.search.model;

import android.annotation.SuppressLint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.facade.ChatManager;
import app.facade.ItemFacade;
import app.cache.ImageUrls;
import app.util.collect.StringUtils;
import app.order.model.MediaItem;
import app.group.detail.GroupInfo;
import app.message.model.MessageContent;
import app.privacy.NamedEntity;
import app.privacy.ProfileInfo;
import app.util2.UrlUtils;
import app.model.list.ListResponse;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ChatMessageConverter;
import com.melnorix.talkmessage.utils.SpanUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.List;

public class SearchResultAdapters {
    /**
     * Calling getInstance loads the session holder, so the shared SearchSession exists before any
     * adapter is built. The returned instance is not kept.
     */
    public SearchResultAdapters(){
        SearchSession.getInstance();

    }

    //拼接群成员的名字
    private String joinMemberNames( long chatId) {
        // Lists.transform gives a lazy view that maps each NamedEntity of the chat to its name.
        // The names are joined with "、", so ["A", null, "B"] becomes "A、B" because skipNulls drops
        // the null, and an empty member list gives "".
        List<String> transNames =  Lists.transform(
                ItemFacade.getInstance().listNamedEntities(chatId ),
                new Function<NamedEntity, String>() {
                    @Override
                    public String apply(NamedEntity input) {
                        return input.getName();
                    }
                });
        Joiner joiner = Joiner.on("、").skipNulls();
        return joiner.join(transNames);
    }
    /**
     * Same keyword chip as in the filter adapters: the string is rendered through
     * UiUtils.setHtmlText.
     */
    public com.chad.library.adapter.base.BaseQuickAdapter createKeywordAdapter(List<String> data) {
        return new com.chad.library.adapter.base.BaseQuickAdapter<String, BaseViewHolder>(R.layout.row_search_filter_chip_no_clear, data) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                TextView keyword = helper.getView(R.id.keyword);
                UiUtils.setHtmlText(item, keyword);
            }

        };
    }

    /**
     * Each row is either a group or a one-to-one contact, chosen by isGroup. Title and avatar come
     * from a live lookup by id, and the subtitle either counts the matching messages or shows the
     * single match highlighted.
     */
    public com.chad.library.adapter.base.BaseQuickAdapter createGroupAdapter(List<SearchGroup> data) {
        return new com.chad.library.adapter.base.BaseQuickAdapter<SearchGroup, BaseViewHolder>(R.layout.row_contact_search_result, data) {
            @Override
            protected void convert(BaseViewHolder helper, SearchGroup item) {
                CustomRoundImage avatar = (CustomRoundImage) helper.getView(R.id.avatar);
                TextView title = (TextView) helper.getView(R.id.contact_title);
                TextView subTitle = (TextView) helper.getView(R.id.contact_subtitle);

                if (item.isGroup()) {
                    GroupInfo groupInfo = ItemFacade.getInstance().getGroupInfo(item.getChatId());
                    String name = null ;
                    // A name that is absent or empty falls back to the joined member names, so the
                    // title is never left blank just because the group has no name.
                    if (groupInfo.getName().or("").isEmpty()) {
                        name = joinMemberNames(item.getChatId());
                    } else {
                        name = groupInfo.getName().or("");
                    }
                    title.setText(name);
                    // When getQrCode is present it is used as the avatar URL. Otherwise an empty
                    // URL is passed along with the name.
                    if (groupInfo.getQrCode().isPresent()) {
                        avatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(groupInfo.getQrCode().get()), name);
                    } else {
                        avatar.setUrlAndName("", name);
                    }
                    int size = item.getMessages().size();
                    // Example: three matches show "3条相关聊天记录". With exactly one match the message
                    // itself is shown instead, and with none the subtitle is not set in this call.
                    if (size > 1) {
                        subTitle.setText(size + "条相关聊天记录");
                    } else if (size == 1) {
                        // The single Chat is converted to ChatMessageItem so its caption and
                        // predefined type can be read.
                        List<ChatMessageItem> chatMessages = ChatMessageConverter.toChatMessages(item.getMessages());
                        String content = chatMessages.get(0).getCaption();
                        // When the caption is empty, a media message is shown as a bracketed label
                        // followed by its image path. An IMAGE with path "p.jpg" becomes "[" +
                        // photo string + "]p.jpg". Other types keep the empty caption.
                        if (TextUtils.isEmpty(content)) {
                            if (chatMessages.get(0).getPredefineType() == MessageContent.ContentType.AUDIO_FILE || chatMessages.get(0).getPredefineType() == MessageContent.ContentType.AUDIO_CHAT) {
                                content = String.format("[%s]%s", getContext().getResources().getString(R.string.voice), chatMessages.get(0).getImagePath());
                            } else if (chatMessages.get(0).getPredefineType() == MessageContent.ContentType.IMAGE) {
                                content = String.format("[%s]%s", getContext().getResources().getString(R.string.photo), chatMessages.get(0).getImagePath());
                            } else if (chatMessages.get(0).getPredefineType() == MessageContent.ContentType.VIDEO) {
                                content = String.format("[%s]%s", getContext().getResources().getString(R.string.video), chatMessages.get(0).getImagePath());
                            } else if (chatMessages.get(0).getPredefineType() == MessageContent.ContentType.LINK) {
                                content = String.format("[%s]%s", getContext().getResources().getString(R.string.link), chatMessages.get(0).getImagePath());
                            } else if (chatMessages.get(0).getPredefineType() == MessageContent.ContentType.FILE) {
                                content = String.format("[%s]%s", getContext().getResources().getString(R.string.digital_file), chatMessages.get(0).getImagePath());
                            }
                        }
                        // Whatever content ends up as, caption or bracketed label, it is
                        // highlighted with the group's keyword before being shown.
                        CharSequence chatMessage = SpanUtils.Highlighter.highlight(getContext().getResources().getColor(R.color.search_highlight_text_color), content, item.getKeyword());
                        subTitle.setText(chatMessage);


                    }

                } else {
                    // Contact rows take their title and avatar from the session info for
                    // contactId, not from the search result itself.
                    ProfileInfo info = ChatManager.getInstance().getSessionInfo(item.getContactId());
                    title.setText(info.getDisplayName());

                    // The avatar path is resolved to a full URL before toSmallUrlKeepExt is
                    // applied.
                    avatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(UrlUtils.resolveUrl(info.getAvatar())), info.getDisplayName());

                    int size = item.getContacts().size();
                    if (size > 1) {
                        subTitle.setText(size + "条相关聊天记录");
                    } else if (size == 1) {

                        // The contact's conversations are converted with the contact id so the
                        // resulting items carry time information. The rest mirrors the group
                        // branch: count for several matches, one highlighted snippet for exactly
                        // one.
                        List<ChatMessageItem> chatMessages = ChatMessageConverter.toChatMessagesWithTime(item.getContacts(),item.getContactId()  );
                        String content = chatMessages.get(0).getCaption();
                        if (TextUtils.isEmpty(content)) {
                            if (chatMessages.get(0).getPredefineType() == MessageContent.ContentType.AUDIO_FILE || chatMessages.get(0).getPredefineType() == MessageContent.ContentType.AUDIO_CHAT) {
                                content = String.format("[%s]%s", getContext().getResources().getString(R.string.voice), chatMessages.get(0).getImagePath());
                            } else if (chatMessages.get(0).getPredefineType() == MessageContent.ContentType.IMAGE) {
                                content = String.format("[%s]%s", getContext().getResources().getString(R.string.photo), chatMessages.get(0).getImagePath());
                            } else if (chatMessages.get(0).getPredefineType() == MessageContent.ContentType.VIDEO) {
                                content = String.format("[%s]%s", getContext().getResources().getString(R.string.video), chatMessages.get(0).getImagePath());
                            } else if (chatMessages.get(0).getPredefineType() == MessageContent.ContentType.LINK) {
                                content = String.format("[%s]%s", getContext().getResources().getString(R.string.link), chatMessages.get(0).getImagePath());
                            } else if (chatMessages.get(0).getPredefineType() == MessageContent.ContentType.FILE) {
                                content = String.format("[%s]%s", getContext().getResources().getString(R.string.digital_file), chatMessages.get(0).getImagePath());
                            }
                        }
                        CharSequence chatMessage = SpanUtils.Highlighter.highlight(getContext().getResources().getColor(R.color.search_highlight_text_color), content, item.getKeyword());
                        subTitle.setText(chatMessage);


                    }

                }


            }
        };
    }


    /**
     * Each row shows a matched contact with the matched name highlighted. When the contact has a
     * description, the description becomes the main name and the display name moves to the alias
     * line.
     */
    public com.chad.library.adapter.base.BaseQuickAdapter createContactAdapter(List<SearchMessageItem> data) {
        return new com.chad.library.adapter.base.BaseQuickAdapter<SearchMessageItem, BaseViewHolder>(R.layout.row_contact_search_item, data) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void convert(BaseViewHolder helper, SearchMessageItem item) {
                CustomRoundImage avatar = (CustomRoundImage) helper.getView(R.id.avatar);
                TextView name = (TextView) helper.getView(R.id.contact_name);
                TextView originalName = (TextView) helper.getView(R.id.row_chat_id);
                TextView matchName = (TextView) helper.getView(R.id.match_name);
                LinearLayout aliasLayout = (LinearLayout) helper.getView(R.id.alias_layout);

                // Display name and description are fetched live by contact id, while avatar URL,
                // matched name and keyword come from the item.
                ProfileInfo info = ChatManager.getInstance().getSessionInfo(item.getContactId());

                avatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(item.getAvatarUrl()), info.getDisplayName());
                CharSequence team = SpanUtils.Highlighter.highlight(getContext().getResources().getColor(R.color.search_highlight_text_color), item.getName(), item.getKeyword());
                matchName.setText(team);
                // With no description, the alias layout is hidden and the main line shows the
                // highlighted display name. Otherwise the description takes the main line and the
                // alias line shows the display name, both highlighted.
                if (StringUtils.isEmpty(info.getDescription())) {
                    CharSequence chatMessage = SpanUtils.Highlighter.highlight(getContext().getResources().getColor(R.color.search_highlight_text_color), info.getDisplayName(), item.getKeyword());
                    name.setText(chatMessage);
                    aliasLayout.setVisibility(View.GONE);
                } else {
                    CharSequence chatMessage = SpanUtils.Highlighter.highlight(getContext().getResources().getColor(R.color.search_highlight_text_color), info.getDescription(), item.getKeyword());
                    CharSequence chatMessage2 = SpanUtils.Highlighter.highlight(getContext().getResources().getColor(R.color.search_highlight_text_color), info.getDisplayName(), item.getKeyword());
                    name.setText(chatMessage);
                    originalName.setText(chatMessage2);
                    aliasLayout.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * Each row is a member hit showing a highlighted name, a highlighted id line and an avatar.
     * When chatId is set, a match line explains which field matched, and matchType decides how
     * that line is built.
     */
    public com.chad.library.adapter.base.BaseQuickAdapter createMatchAdapter(List<SearchContactItem> data) {
        return new com.chad.library.adapter.base.BaseQuickAdapter<SearchContactItem, BaseViewHolder>(R.layout.row_item_search_memmber, data) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void convert(BaseViewHolder helper, SearchContactItem item) {
                CustomRoundImage avatar = helper.getView(R.id.avatar);
                TextView name = (TextView) helper.getView(R.id.member_name);
                TextView yyid = (TextView) helper.getView(R.id.yyid);
                TextView subtitle = helper.getView(R.id.subtitle);
                String name2 ;
                // Same fallback as the group rows: an empty or absent raw name is replaced by the
                // joined names for the contact's id.
                if (item.getContact().getRawName().or("").isEmpty()) {
                    name2 = joinMemberNames(item.getContact().getId());
                } else {
                    name2 = item.getContact().getRawName().or("");
                }
                CharSequence title = SpanUtils.Highlighter.highlight(getContext().getResources().getColor(R.color.search_highlight_text_color), name2, item.getKeyword());

                name.setText(title);

                GroupInfo iteminfo = ItemFacade.getInstance().getGroupInfo(item.getContact().getId());
                // The id line shows the text form of the group info's getCreatedAt value,
                // highlighted with the keyword.
                CharSequence chatId = SpanUtils.Highlighter.highlight(getContext().getResources().getColor(R.color.search_highlight_text_color), String.valueOf(iteminfo.getCreatedAt()), item.getKeyword());
                yyid.setText(chatId);
                if (item.getContact().getFormattedNickname().isPresent()) {
                    avatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(item.getContact().getFormattedNickname().get()), name2);
                } else {
                    avatar.setUrlAndName("", name2);
                }

                // A null chatId means there is no matched field to explain, so the match section
                // is hidden in the else branch.
                if (item.getChatId() != null) {
                    View bottom = helper.getView(R.id.search_result_match);
                    bottom.setVisibility(View.VISIBLE);
                    // The subtitle is cleared first, so a matchType that hits no case, or a
                    // nickname loop that finds no entry, leaves it empty rather than showing a
                    // recycled row's text.
                    subtitle.setText("");
                    ImmutableList<MediaItem> groups = ItemFacade.getInstance().listMediaItems(item.getContact().getId());
                    ProfileInfo profileInfo = ChatManager.getInstance().getSessionInfo(item.getChatId()) ;
                    String ownName  ;
                    // ownName prefers the session's description and falls back to the display name
                    // when the description is empty.
                    if (profileInfo.getDescription().isEmpty()) {
                        ownName = profileInfo.getDisplayName();

                    } else {
                        ownName = profileInfo.getDescription() ;

                    }
                    // A switch on a String throws NullPointerException for null, so matchType must
                    // be non-null whenever chatId is.
                    switch (item.getMatchType()) {
                        case "REMARKS":
                            subtitle.setText(SpanUtils.Highlighter.highlight(getContext().getResources().getColor(R.color.search_highlight_text_color), ownName, item.getKeyword()));

                            break;
                        case "OWN_NICKNAME": {
                            // Scans the contact's media items for the one whose id equals chatId
                            // and shows its label highlighted.
                            for (int i=0; i<groups.size() ; i++) {
                                MediaItem entry = groups.get(i) ;
                                if (entry.getId() == item.getChatId()) {
                                    subtitle.setText(SpanUtils.Highlighter.highlight(getContext().getResources().getColor(R.color.search_highlight_text_color), entry.getLabel(), item.getKeyword()));
                                    // This break leaves only the for loop. The break after the
                                    // loop is what leaves the switch.
                                    break;
                                }
                            }

                            break;
                        }
                        case "GROUP_NICKNAME": {
                            for (int i=0 ;i <groups.size() ;i++) {
                                MediaItem entry = groups.get(i);
                                if (entry.getId() == item.getChatId()) {
                                    Optional<String> nickName = ItemFacade.getInstance().findLabel(item.getContact().getId(), item.getChatId());
                                    // Builds ownName(label:nickname), where nickName.get() needs
                                    // findLabel to return a present value.
                                    String content = ownName+"("+getContext().getResources().getString(R.string.label)+":"+nickName.get()+")"  ;

                                    int[] nicknamePosition =  SpanUtils.Highlighter.findMatchRange( entry.getName(),item.getKeyword());
                                    // The offset skips ownName, the label string, "(" and ":".
                                    // With ownName "Amy" and a 5-character label the offset is 10,
                                    // and a match range [1,3] found in the entry's name becomes
                                    // the span [11,13].
                                    int position = ownName.length() +getContext().getResources().getString(R.string.label).length()  +2;
                                    SpannableString spannableString = new SpannableString(content);
                                    spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.search_highlight_text_color)),nicknamePosition[0]+position ,nicknamePosition[1]+position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    subtitle.setText(spannableString);

                                    break;
                                }
                            }
                            break;
                        }
                        case "TT_NUMBER":
                            ProfileInfo profileinfo = ChatManager.getInstance().getSessionInfo(item.getChatId());
                            // Builds ownName(netId:accountNumber), taking the account number from
                            // the session info for chatId.
                            String content = ownName+"("+getContext().getResources().getString(R.string.netId)+":"+profileinfo.getAccountNumber()+")" ;
                            int[] position =  SpanUtils.Highlighter.findMatchRange( profileinfo.getAccountNumber(),item.getKeyword());
                            // Same offset rule as the nickname case: ownName plus the netId string
                            // plus 2. With a 2-character ownName and a 3-character netId string
                            // the offset is 7, so a match [0,4] in the account number becomes the
                            // span [7,11].
                            int offset = ownName.length() + getContext().getResources().getString(R.string.netId).length()+2 ;
                            SpannableString spannableString = new SpannableString(content);
                            spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.search_highlight_text_color)),position[0]+offset,position[1]+offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            subtitle.setText(spannableString);
                            break;
                    }


                } else {
                    // Rows with no chat id hide the match section, which also clears any
                    // visibility left over from a recycled row.
                    View bottom = helper.getView(R.id.search_result_match);
                    bottom.setVisibility(View.GONE);

                }
            }
        };
    }

    /**
     * Rows for directory group entries: the title is the name, the subtitle is the avatar source,
     * and the id line shows the timestamp.
     */
    public com.chad.library.adapter.base.BaseQuickAdapter createGroupListAdapter(List<ListResponse.ListEntry> data) {
        return new com.chad.library.adapter.base.BaseQuickAdapter<ListResponse.ListEntry, BaseViewHolder>(R.layout.row_findgroup_group, data) {
            @Override
            protected void convert(BaseViewHolder helper, ListResponse.ListEntry item) {
                CustomRoundImage avatar = (CustomRoundImage) helper.getView(R.id.avatar);
                TextView name = (TextView) helper.getView(R.id.name);
                TextView id = helper.getView(R.id.id);

                String displayId = ContextUtils.getAppContext().getResources().getString(R.string.group_id_display);
                // The format string is the digital_id resource followed by "%s", so the id text is
                // that prefix plus either the timestamp or, when its string form is empty, the
                // group_id_display text.
                id.setText(StringUtils.isEmpty(String.valueOf(item.getTimestamp())) ? String.format(ContextUtils.getAppContext().getString(R.string.digital_id) + "%s", displayId) :
                        String.format(ContextUtils.getAppContext().getString(R.string.digital_id) + "%s", item.getTimestamp()));

                name.setText(item.getTitle());
                avatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(item.getSubtitle()), item.getTitle());
            }
        };
    }

    /**
     * Rows for topic details on the same layout as the group list. The url field fills the name
     * line and the avatar label, the thumbnail is the avatar, and the name fills the id line.
     */
    public com.chad.library.adapter.base.BaseQuickAdapter createTopicAdapter(List<ListResponse.ListItemDetails> data) {
        return new com.chad.library.adapter.base.BaseQuickAdapter<ListResponse.ListItemDetails, BaseViewHolder>(R.layout.row_findgroup_group, data) {
            @Override
            protected void convert(BaseViewHolder helper, ListResponse.ListItemDetails item) {
                CustomRoundImage avatar = (CustomRoundImage) helper.getView(R.id.avatar);
                TextView name = (TextView) helper.getView(R.id.name);
                TextView id = helper.getView(R.id.id);

                String displayId = ContextUtils.getAppContext().getResources().getString(R.string.group_id_display);
                // Same pattern as the group list: the topic_id prefix plus the item's name, or the
                // group_id_display text when the name is empty.
                id.setText(StringUtils.isEmpty(item.getName()) ? String.format(ContextUtils.getAppContext().getString(R.string.topic_id) + "%s", displayId) :
                        String.format(ContextUtils.getAppContext().getString(R.string.topic_id) + "%s", item.getName()));

                name.setText(item.getUrl());
                avatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(item.getThumbnail()), item.getUrl());
            }
        };
    }
}
