/*
 * Builds BaseQuickAdapter instances that bind recommendation cards for users, rooms and
 * categories, each offered in a List and an ImmutableList variant with the same row layout. In
 * every convert the row gets a title, a secondary text view and a round avatar, then a short tag
 * list is assembled and handed to the row's TagFlowLayout through a TagAdapter that inflates one
 * TextView per tag. User and room adapters rebuild their tags in the shared profileTags or
 * summaryTags field on each bind, so the field reflects only the row bound last. Category adapters
 * take tags straight from the item, colouring them by text length through isEven.
 */
package com.melnorix.talkmessage.chat.recommend.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.cache.ImageUrls;
import app.message.model.RecommendMessage;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.ThemeColors;
import com.melnorix.talkmessage.utils.choiceitem.ChoiceItem;
import com.melnorix.talkmessage.utils.region.RegionUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import message.content.RegisterTag;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapters {
    /**
     * Scratch list for room tags, shared by both room adapters made from one instance; each bind
     * clears it, fills it, and may swap it for a three-entry copy.
     */
    List<ChoiceItem> summaryTags = new ArrayList<>();
    /**
     * Scratch list for user tags, shared by both user adapters made from one instance in the same
     * way summaryTags is shared by the room adapters.
     */
    List<ChoiceItem> profileTags = new ArrayList<>();
    /**
     * Set only by the immutable category adapter, where it points at the bound item's own tag list
     * or at a subList view over its first three entries, not at a copy.
     */
    List<String> keywords = new ArrayList<>();

    public BaseQuickAdapter createProfileAdapter(List<RecommendMessage.RecommendUser> list) {
        return new BaseQuickAdapter<RecommendMessage.RecommendUser, BaseViewHolder>(R.layout.recommend_item, list) {
            // Runs once per bind, including rebinds of recycled rows, so every view it touches is
            // set on each path to avoid stale values from an earlier item.
            @Override
            protected void convert(BaseViewHolder baseViewHolder, RecommendMessage.RecommendUser item) {
                CustomRoundImage imageView = baseViewHolder.getView(R.id.img_user_avatar);
                TextView title = baseViewHolder.getView(R.id.tv_recommend_title);
                TextView tag = baseViewHolder.getView(R.id.tv_recommend_tag);
                TagFlowLayout tagFlowLayout = baseViewHolder.getView(R.id.tag_flow_layout);

                title.setText(item.getInfo());
                // With an avatar, the small-size variant of the address is resolved to a URL and
                // the raw avatar string is passed as the name; with none, the empty value goes
                // through and the user's info text is passed as the name instead.
                if (!StringUtils.isEmpty(item.getAvatar())) {
                    String url = UrlUtils.resolveUrl(ImageUrls.toSmallUrlKeepExt(item.getAvatar()));
                    imageView.setUrlAndName(url, item.getAvatar());
                } else {
                    imageView.setUrlAndName(item.getAvatar(), item.getInfo());
                }

                // Captured by the TagAdapter below, whose getView inflates each tag view later
                // using this row's context.
                LayoutInflater inflater = LayoutInflater.from(getContext());

                // Cleared before anything is added, because the field still holds the previous
                // row's tags.
                profileTags.clear();
                // Made visible on every bind since the default branch hides it, and a recycled row
                // may arrive still hidden.
                tag.setVisibility(View.VISIBLE);
                // Switching on a String throws NullPointerException if getCertificate returns
                // null. Each named case adds at most one certificate tag and sets the label text.
                switch (item.getCertificate()) {
                    case "REGION":
                        // A tag is added when either location part is non-empty, so a row with
                        // only the first or only the second part still gets a region tag.
                        if (!StringUtils.isEmpty(item.getLabel().getFirst()) || !StringUtils.isEmpty(item.getLabel().getSecond())) {
                            String showLoc = RegionUtils.getRegionDisplayName(item.getLabel().getFirst(), item.getLabel().getSecond());
                            ChoiceItem choiceItem = new ChoiceItem(showLoc, ThemeColors.getDefaultBlueHex(), ThemeColors.getDefaultIndex());
                            profileTags.add(choiceItem);
                        }
                        tag.setText(getContext().getString(R.string.text_mutual_region));
                        break;
                    case "CONSTELLATION":
                        // A rank of zero or below adds no tag but still shows the label text.
                        if (item.getRank() > 0) {
                            ChoiceItem choiceItem = new ChoiceItem(item.getRankDisplay(), ThemeColors.getZodiacName(item.getRank()), ThemeColors.getDefaultIndex());
                            profileTags.add(choiceItem);
                        }
                        tag.setText(getContext().getString(R.string.text_mutual_constellation));
                        break;
                    case "AGE":
                        if (item.getLevel() > 0) {
                            // The tag text is the level followed by the year string, for example
                            // level 25 gives "25" plus that suffix; its colour comes from the
                            // score, not the level.
                            ChoiceItem choiceItem = new ChoiceItem(item.getLevel() + getContext().getString(R.string.text_year), ThemeColors.getTagColorNoHash(item.getScore()), ThemeColors.getDefaultIndex());
                            profileTags.add(choiceItem);
                        }
                        tag.setText(getContext().getString(R.string.title_age));
                        break;
                    // Label certificates add no certificate tag, so only the server tags appended
                    // below appear.
                    case "LABEL":
                        tag.setText(getContext().getString(R.string.title_note));
                        break;
                    // Any other certificate value hides the label view but still lets the server
                    // tags below be shown.
                    default:
                        tag.setVisibility(View.GONE);
                        break;
                }
                // Server tags keep their own title, colour and reverse flag and are appended after
                // any certificate tag.
                for (RegisterTag extend : item.getTags()) {
                    ChoiceItem choiceItem = new ChoiceItem(extend.getTitle(), extend.getColor(), extend.getReverse());
                    profileTags.add(choiceItem);
                }

                // Only the first three tags are shown. Certificate tags are added before server
                // tags, so they are the ones kept when the cap applies. The first three are copied
                // into a new list, so the field no longer refers to the longer one.
                if (profileTags.size() > 3) {
                    profileTags = new ArrayList<>(profileTags.subList(0, 3));
                }
                // A new TagAdapter is set on every bind, so the flow layout always reflects the
                // list built for this item.
                tagFlowLayout.setAdapter(new TagAdapter<ChoiceItem>(profileTags) {
                    @Override
                    public View getView(FlowLayout flowLayout, int i, ChoiceItem choiceItem) {
                        // Inflated with the flow layout as parent but not attached, so the
                        // layout's own parameters apply while the TagFlowLayout adds the view
                        // itself.
                        TextView tv = (TextView) inflater.inflate(R.layout.item_tag_layout, tagFlowLayout, false);
                        tv.setText(choiceItem.getName());
                        ThemeColors.applyOutlinedTag(getContext(), tv, choiceItem);
                        return tv;
                    }
                });
            }
        };
    }

    /**
     * Same card as the List variant, except the region tag colour comes from
     * getDefaultBlueHexNoHash and the label text is first set to the nickname.
     */
    public BaseQuickAdapter createImmutableProfileAdapter(ImmutableList<RecommendMessage.RecommendUser> list) {
        return new BaseQuickAdapter<RecommendMessage.RecommendUser, BaseViewHolder>(R.layout.recommend_item, list) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, RecommendMessage.RecommendUser item) {
                CustomRoundImage imageView = baseViewHolder.getView(R.id.img_user_avatar);
                TextView title = baseViewHolder.getView(R.id.tv_recommend_title);
                TextView tag = baseViewHolder.getView(R.id.tv_recommend_tag);
                TagFlowLayout tagFlowLayout = baseViewHolder.getView(R.id.tag_flow_layout);

                title.setText(item.getInfo());
                // Replaced by each named certificate case below, and the view is hidden in the
                // default case, so this nickname never stays visible.
                tag.setText(item.getNickname());
                if (!StringUtils.isEmpty(item.getAvatar())) {
                    String url = UrlUtils.resolveUrl(ImageUrls.toSmallUrlKeepExt(item.getAvatar()));
                    imageView.setUrlAndName(url, item.getAvatar());
                } else {
                    imageView.setUrlAndName(item.getAvatar(), item.getInfo());
                }

                LayoutInflater inflater = LayoutInflater.from(getContext());

                // Clears the same field used by the List-based user adapter, since both are built
                // on this instance.
                profileTags.clear();
                tag.setVisibility(View.VISIBLE);
                switch (item.getCertificate()) {
                    case "REGION":
                        if (!StringUtils.isEmpty(item.getLabel().getFirst()) || !StringUtils.isEmpty(item.getLabel().getSecond())) {
                            String showLoc = RegionUtils.getRegionDisplayName(item.getLabel().getFirst(), item.getLabel().getSecond());
                            ChoiceItem choiceItem = new ChoiceItem(showLoc, ThemeColors.getDefaultBlueHexNoHash(), ThemeColors.getDefaultIndex());
                            profileTags.add(choiceItem);
                        }
                        tag.setText(getContext().getString(R.string.text_mutual_region));
                        break;
                    case "CONSTELLATION":
                        if (item.getRank() > 0) {
                            ChoiceItem choiceItem = new ChoiceItem(item.getRankDisplay(), ThemeColors.getZodiacName(item.getRank()), ThemeColors.getDefaultIndex());
                            profileTags.add(choiceItem);
                        }
                        tag.setText(getContext().getString(R.string.text_mutual_constellation));
                        break;
                    case "AGE":
                        if (item.getLevel() > 0) {
                            ChoiceItem choiceItem = new ChoiceItem(item.getLevel() + getContext().getString(R.string.text_year), ThemeColors.getTagColorNoHash(item.getScore()), ThemeColors.getDefaultIndex());
                            profileTags.add(choiceItem);
                        }
                        tag.setText(getContext().getString(R.string.title_age));
                        break;
                    case "LABEL":
                        tag.setText(getContext().getString(R.string.title_note));
                        break;
                    default:
                        tag.setVisibility(View.GONE);
                        break;
                }
                for (RegisterTag extend : item.getTags()) {
                    ChoiceItem choiceItem = new ChoiceItem(extend.getTitle(), extend.getColor(), extend.getReverse());
                    profileTags.add(choiceItem);
                }

                // Keeps the certificate tag ahead of server tags: one certificate tag plus four
                // server tags, five in all, leaves the certificate tag and the first two server
                // tags.
                if (profileTags.size() > 3) {
                    profileTags = new ArrayList<>(profileTags.subList(0, 3));
                }
                tagFlowLayout.setAdapter(new TagAdapter<ChoiceItem>(profileTags) {
                    @Override
                    public View getView(FlowLayout flowLayout, int i, ChoiceItem choiceItem) {
                        TextView tv = (TextView) inflater.inflate(R.layout.item_tag_layout, tagFlowLayout, false);
                        tv.setText(choiceItem.getName());
                        ThemeColors.applyOutlinedTag(getContext(), tv, choiceItem);
                        return tv;
                    }
                });
            }
        };
    }

    /**
     * Room cards use the description as the avatar source and the room name as the fallback name.
     */
    public BaseQuickAdapter createGroupAdapter(List<RecommendMessage.RecommendRoom> list) {
        return new BaseQuickAdapter<RecommendMessage.RecommendRoom, BaseViewHolder>(R.layout.recommend_group_item, list) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, RecommendMessage.RecommendRoom item) {
                CustomRoundImage imageView = baseViewHolder.getView(R.id.img_user_avatar);
                TextView title = baseViewHolder.getView(R.id.tv_title);
                TextView tag = baseViewHolder.getView(R.id.tv_name);
                TagFlowLayout tagFlowLayout = baseViewHolder.getView(R.id.tag_flow_layout);

                title.setText(item.getName());
                // Shows the owner id as text, whereas the immutable room adapter shows getIcon in
                // the same view.
                tag.setText(String.valueOf(item.getOwnerId()));
                // The description is resized and resolved only when it is non-empty; otherwise the
                // empty value is passed with the room name.
                if (!StringUtils.isEmpty(item.getDescription())) {
                    String url = UrlUtils.resolveUrl(ImageUrls.toSmallUrlKeepExt(item.getDescription()));
                    imageView.setUrlAndName(url, item.getName());
                } else {
                    imageView.setUrlAndName(item.getDescription(), item.getName());
                }

                LayoutInflater inflater = LayoutInflater.from(getContext());
                summaryTags.clear();

                // The notice is parsed as an integer, so text that is not a number makes
                // Integer.parseInt throw NumberFormatException; zero or a negative count adds no
                // tag.
                if (!StringUtils.isEmpty(item.getNotice()) && !StringUtils.isEmpty(item.getNotice()) && Integer.parseInt(item.getNotice()) > 0) {
                    // The parsed count fills the string resource's placeholder, for example a
                    // notice of "12" is formatted with 12.
                    String noticeText = String.format(getContext().getString(R.string.text_holder_people_notice_text), Integer.parseInt(item.getNotice()));
                    // This pink count tag is added first, so it survives the three-tag cap ahead
                    // of any room tags.
                    ChoiceItem choiceItem = new ChoiceItem(noticeText, ThemeColors.getPinkHex(), ThemeColors.getDefaultIndex());
                    summaryTags.add(choiceItem);
                }
                // Room tags follow the count tag; with a count tag and three room tags only the
                // first two room tags are kept below.
                for (RegisterTag extend : item.getRoomTags()) {
                    ChoiceItem choiceItem = new ChoiceItem(extend.getTitle(), extend.getColor(), extend.getReverse());
                    summaryTags.add(choiceItem);
                }

                // A copy of the first three entries; later clear() calls act on that copy alone.
                if (summaryTags.size() > 3) {
                    summaryTags = new ArrayList<>(summaryTags.subList(0, 3));
                }
                tagFlowLayout.setAdapter(new TagAdapter<ChoiceItem>(summaryTags) {
                    @Override
                    public View getView(FlowLayout flowLayout, int i, ChoiceItem choiceItem) {
                        TextView tv = (TextView) inflater.inflate(R.layout.item_tag_layout, tagFlowLayout, false);
                        tv.setText(choiceItem.getName());
                        ThemeColors.applyOutlinedTag(getContext(), tv, choiceItem);
                        return tv;
                    }
                });
            }
        };
    }

    /**
     * Same card as the List room adapter except the secondary text comes from getIcon rather than
     * the owner id.
     */
    public BaseQuickAdapter createImmutableGroupAdapter(ImmutableList<RecommendMessage.RecommendRoom> list) {
        return new BaseQuickAdapter<RecommendMessage.RecommendRoom, BaseViewHolder>(R.layout.recommend_group_item, list) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, RecommendMessage.RecommendRoom item) {
                CustomRoundImage imageView = baseViewHolder.getView(R.id.img_user_avatar);
                TextView title = baseViewHolder.getView(R.id.tv_title);
                TextView tag = baseViewHolder.getView(R.id.tv_name);
                TagFlowLayout tagFlowLayout = baseViewHolder.getView(R.id.tag_flow_layout);

                title.setText(item.getName());
                tag.setText(item.getIcon());
                if (!StringUtils.isEmpty(item.getDescription())) {
                    String url = UrlUtils.resolveUrl(ImageUrls.toSmallUrlKeepExt(item.getDescription()));
                    imageView.setUrlAndName(url, item.getName());
                } else {
                    imageView.setUrlAndName(item.getDescription(), item.getName());
                }

                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Shares summaryTags with the List room adapter built on this instance.
                summaryTags.clear();

                // Same parsing as the List room adapter: a non-numeric notice throws, and a count
                // of zero or below adds nothing.
                if (!StringUtils.isEmpty(item.getNotice()) && !StringUtils.isEmpty(item.getNotice()) && Integer.parseInt(item.getNotice()) > 0) {
                    String noticeText = String.format(getContext().getString(R.string.text_holder_people_notice_text), Integer.parseInt(item.getNotice()));
                    ChoiceItem choiceItem = new ChoiceItem(noticeText, ThemeColors.getPinkHex(), ThemeColors.getDefaultIndex());
                    summaryTags.add(choiceItem);
                }
                for (RegisterTag extend : item.getRoomTags()) {
                    ChoiceItem choiceItem = new ChoiceItem(extend.getTitle(), extend.getColor(), extend.getReverse());
                    summaryTags.add(choiceItem);
                }

                if (summaryTags.size() > 3) {
                    summaryTags = new ArrayList<>(summaryTags.subList(0, 3));
                }
                tagFlowLayout.setAdapter(new TagAdapter<ChoiceItem>(summaryTags) {
                    @Override
                    public View getView(FlowLayout flowLayout, int i, ChoiceItem choiceItem) {
                        TextView tv = (TextView) inflater.inflate(R.layout.item_tag_layout, tagFlowLayout, false);
                        tv.setText(choiceItem.getName());
                        ThemeColors.applyOutlinedTag(getContext(), tv, choiceItem);
                        return tv;
                    }
                });
            }
        };
    }

    /**
     * Category cards show the link URL as the title and, when no icon is set, also pass it as the
     * avatar's fallback name.
     */
    public BaseQuickAdapter createImmutableKeywordAdapter(ImmutableList<RecommendMessage.RecommendCategory> list) {
        return new BaseQuickAdapter<RecommendMessage.RecommendCategory, BaseViewHolder>(R.layout.recommend_group_item, list) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, RecommendMessage.RecommendCategory item) {
                CustomRoundImage imageView = baseViewHolder.getView(R.id.img_user_avatar);
                TextView title = baseViewHolder.getView(R.id.tv_title);
                TextView tag = baseViewHolder.getView(R.id.tv_name);
                TagFlowLayout tagFlowLayout = baseViewHolder.getView(R.id.tag_flow_layout);

                title.setText(item.getLinkUrl());
                tag.setText(item.getName());
                if (!StringUtils.isEmpty(item.getIconUrl())) {
                    String url = UrlUtils.resolveUrl(ImageUrls.toSmallUrlKeepExt(item.getIconUrl()));
                    imageView.setUrlAndName(url, item.getLinkUrl());
                } else {
                    imageView.setUrlAndName(item.getIconUrl(), item.getLinkUrl());
                }

                LayoutInflater inflater = LayoutInflater.from(getContext());

                // Assigns the item's own list, not a copy, so the TagAdapter below works on the
                // data held by the category.
                keywords = item.getTagList();

                if (keywords.size() > 3) {
                    // subList returns a view of the item's list, so the three tags shown stay
                    // backed by it; four tags leave indices 0 to 2.
                    keywords = item.getTagList().subList(0, 3);
                }
                // Hands the possibly shortened list to the adapter; an item with three or fewer
                // tags shows all of them.
                tagFlowLayout.setAdapter(new TagAdapter<String>(keywords) {
                    @Override
                    public View getView(FlowLayout flowLayout, int i, String s) {
                        TextView tv = (TextView) inflater.inflate(R.layout.item_tag_layout, tagFlowLayout, false);
                        tv.setText(s);
                        // Even-length text gets the first background and odd-length text the
                        // second, so "news" with 4 characters uses bac1 and "music" with 5 uses
                        // bac2.
                        if (isEven(s.length())) {
                            tv.setBackground(getContext().getDrawable(R.drawable.item_label_bac1));
                        } else {
                            tv.setBackground(getContext().getDrawable(R.drawable.item_label_bac2));
                        }
                        return tv;
                    }
                });
            }
        };
    }

    /**
     * Unlike the immutable category adapter, this one applies no three-tag cap and never touches
     * the keywords field, so every tag of the item is shown.
     */
    public BaseQuickAdapter createKeywordAdapter(List<RecommendMessage.RecommendCategory> list) {
        return new BaseQuickAdapter<RecommendMessage.RecommendCategory, BaseViewHolder>(R.layout.recommend_group_item, list) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, RecommendMessage.RecommendCategory item) {
                CustomRoundImage imageView = baseViewHolder.getView(R.id.img_user_avatar);
                TextView title = baseViewHolder.getView(R.id.tv_title);
                TextView tag = baseViewHolder.getView(R.id.tv_name);
                TagFlowLayout tagFlowLayout = baseViewHolder.getView(R.id.tag_flow_layout);

                title.setText(item.getLinkUrl());
                // Shows the category id as text, where the immutable variant shows the name.
                tag.setText(String.valueOf(item.getId()));
                if (!StringUtils.isEmpty(item.getIconUrl())) {
                    String url = UrlUtils.resolveUrl(ImageUrls.toSmallUrlKeepExt(item.getIconUrl()));
                    imageView.setUrlAndName(url, item.getLinkUrl());
                } else {
                    imageView.setUrlAndName(item.getIconUrl(), item.getLinkUrl());
                }

                LayoutInflater inflater = LayoutInflater.from(getContext());

                // The item's tag list goes straight to the TagAdapter, so its full length is
                // shown.
                tagFlowLayout.setAdapter(new TagAdapter<String>(item.getTagList()) {
                    @Override
                    public View getView(FlowLayout flowLayout, int i, String s) {
                        TextView tv = (TextView) inflater.inflate(R.layout.item_tag_layout, tagFlowLayout, false);
                        tv.setText(s);
                        if (isEven(s.length())) {
                            tv.setBackground(getContext().getDrawable(R.drawable.item_label_bac1));
                        } else {
                            tv.setBackground(getContext().getDrawable(R.drawable.item_label_bac2));
                        }
                        return tv;
                    }
                });
            }
        };
    }

    // Tag backgrounds alternate by the parity of the text length.
    private boolean isEven(int count) {
        // Tests the lowest bit: a count of 6 gives 6 & 1 = 0, so true, and 7 gives 1, so false.
        return ((count & 1) != 1);
    }
}
