/*
 * Renders the same header as AvatarRow, with the same setValues logic: portrait, name, nickname
 * line, icon and tags, drawn from the row and the AccountState and SettingsStore singletons. It
 * differs in two ways: it inflates layout_chat_info_two, and it has only the constructor that
 * takes attributes, so it cannot be built from a Context alone.
 */
package com.melnorix.talkmessage.setting.row.impl.row;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.facade.AccountState;
import app.state.SettingsStore;
import app.cache.ImageUrls;

import com.google.common.base.Strings;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.setting.item.model.row.SettingItemRow;
import com.melnorix.talkmessage.setting.row.base.BaseItemRow;
import com.melnorix.talkmessage.setting.row.base.RowModel;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ThemeColors;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import app.session.model.Product;

import java.util.ArrayList;
import java.util.List;

public class BigAvatarRow extends BaseItemRow {

    public LinearLayout myInfoLayout;
    public CustomRoundImage ivPortrait;
    public TextView tvName;
    public TextView tvNameAlt;
    private TextView tvId;
    public ImageView ivSex;
    private ImageView ivRightIcon;
    public View bottomLine;
    public TextView tvSign;
    public TagFlowLayout tagLayout;
    public TextView tvChangeAvatar;
    private ImageView ivMyQrCode;

    /**
     * The base constructor inflates layout_chat_info_two before these lookups, so every id here
     * must be present in that layout for setValues to work.
     */
    public BigAvatarRow(Context context, AttributeSet set) {
        super(context, set);
        myInfoLayout = findViewById(R.id.ll_myinfo);
        ivPortrait = findViewById(R.id.iv_portrait);
        tvName = findViewById(R.id.tv_name);
        tvNameAlt = findViewById(R.id.tv_name_alt);
        tvId = findViewById(R.id.tv_id);
        ivMyQrCode = findViewById(R.id.iv_my_qrcode);
        ivRightIcon = findViewById(R.id.iv_right_icon);
        bottomLine = findViewById(R.id.bottom_line);
        tvSign = findViewById(R.id.tv_user_sign);
        ivSex = findViewById(R.id.iv_sex);
        tagLayout = findViewById(R.id.tag_layout);
        tvChangeAvatar = findViewById(R.id.tv_change_avatar);
    }

    /**
     * Each step may override the one before: summary branch, then main name, then compact mode,
     * then nickname text, then icon and tags.
     */
    private void setValues(SettingItemRow row) {
        ivPortrait.setUrlAndName(ImageUrls.toSmallUrlKeepExt(row.detail), row.title);
        // An empty or null summary shows only the alternate name view. A summary shows the main
        // name and the id line, with the summary as the id text.
        if (Strings.isNullOrEmpty(row.summary)) {
            tvNameAlt.setVisibility(VISIBLE);
            tvName.setVisibility(GONE);
            tvId.setVisibility(GONE);
            if (!Strings.isNullOrEmpty(row.title)) {
                EmojiSpans.setEmojiText(row.title, tvNameAlt);
            } else {
                tvNameAlt.setText(context.getString(R.string.app_name));
            }
        } else {
            tvNameAlt.setVisibility(GONE);
            tvName.setVisibility(VISIBLE);
            tvId.setVisibility(VISIBLE);
            if (!Strings.isNullOrEmpty(row.title)) {
                EmojiSpans.setEmojiText(row.title, tvName);
            } else {
                tvName.setText(context.getString(R.string.app_name));
            }
            if (!Strings.isNullOrEmpty(row.summary)) {
                EmojiSpans.setEmojiText(row.summary, tvId);
            }
        }
        // This step always leaves tvName visible. With an empty title it shows app_name; otherwise
        // it shows the title through EmojiSpans.
        tvName.setVisibility(VISIBLE);
        if (!Strings.isNullOrEmpty(row.title)) {
            EmojiSpans.setEmojiText(row.title, tvName);
        } else {
            tvName.setText(context.getString(R.string.app_name));
        }
        // When compact, the QR icon and id line are hidden and tvNameAlt is hidden too. tvName
        // gets row.title directly, even if that is empty.
        if(row.compact){
            getIvMyQrCode().setVisibility(GONE);
            tvId.setVisibility(GONE);
            tvName.setVisibility(VISIBLE);
            EmojiSpans.setEmojiText(row.title, tvName);
            tvNameAlt.setVisibility(GONE);
        }
        // The id line always ends as "my_nick_name:" followed by the stored nickname, or by
        // please_add_nickname when none is present. Any summary text set earlier is therefore
        // replaced.
        if(SettingsStore.getInstance().getNickname().isPresent()){
            String nickname = SettingsStore.getInstance().getNickname().get();
            tvId.setText(getResources().getString(R.string.my_nick_name)+":" +nickname);
        }else {
            tvId.setText(getResources().getString(R.string.my_nick_name)+":" +getResources().getString(R.string.please_add_nickname));
        }

        // Only version values 1 and 2 show an icon, as ic_user_male and ic_user_famale
        // respectively. Any other value hides it.
        if (AccountState.getInstance().getVersion() == 1) {
            ivSex.setVisibility(VISIBLE);
            ivSex.setImageResource(R.drawable.ic_user_male);
        } else if (AccountState.getInstance().getVersion() == 2) {
            ivSex.setVisibility(VISIBLE);
            ivSex.setImageResource(R.drawable.ic_user_famale);
        } else {
            ivSex.setVisibility(GONE);
        }
        //绑定item
        List<Product.Item> items = new ArrayList<>();
        // Tags are added in order: count, then location, then level. For example, count 0, an
        // empty display name and getMaxSize 0 produce no tags, and the flow layout is hidden.
        int count = AccountState.getInstance().getCount();
        int tagColorIndex = AccountState.getInstance().getVersion();
        if (count > 0) {
            items.add(new Product.Item(1, ThemeColors.getTagColor(tagColorIndex),
                    count + getContext().getString(R.string.chat_count), ThemeColors.getDefaultIndex()));
        }
        // Only a non-empty location adds a tag.
        if (!AccountState.getInstance().getDeviceInfo().getDisplayName().equals("")) {
            items.add(new Product.Item(2,
                    ThemeColors.getDefaultBlueHex(), AccountState.getInstance().getDeviceInfo().getDisplayName(), ThemeColors.getDefaultIndex()));
        }
        // The level tag is built from ThemeColors.getZodiacName of getMaxSize together with
        // AccountState's token, with the same default index as the other tags.
        if (AccountState.getInstance().getMaxSize() > 0) {
            String levelText = ThemeColors.getZodiacName(AccountState.getInstance().getMaxSize());
            items.add(new Product.Item(3,
                    levelText, AccountState.getInstance().getToken(), ThemeColors.getDefaultIndex()));
        }
        if (items.size() > 0) {
            tagLayout.setVisibility(VISIBLE);
            // Clearing old children keeps tags from a previous bind out of the layout before the
            // new adapter is set.
            tagLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            TagAdapter tagAdapter = new TagAdapter<Product.Item>(items) {
                final LayoutInflater inflater = LayoutInflater.from(BigAvatarRow.this.getContext());

                @Override
                public View getView(FlowLayout parent, int position, Product.Item item) {
                    // Each tag is inflated against tagLayout without attaching it, so it gets the
                    // right layout params. It is sized 12sp, and its background is a gradient made
                    // from the item's title.
                    TextView tvTag = (TextView) inflater.inflate(R.layout.item_tag_layout, tagLayout, false);
                    tvTag.setText(item.getCode());
                    tvTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    tvTag.setBackground(UiUtils.createGradientDrawable(item.getTitle()));
                    return tvTag;
                }
            };
            tagLayout.setAdapter(tagAdapter);
        } else {
            tagLayout.setVisibility(GONE);
        }
    }

    @Override
    public void bind(RowModel data) {
        // A null model leaves the views unchanged. Any other model is cast to SettingItemRow, so
        // it must be one.
        super.bind(data);
        if (data == null) {
            return;
        }
        SettingItemRow target = (SettingItemRow) data;
        setValues(target);
    }

    @Override
    protected int getLayoutViewResId() {
        // This is read inside the base constructor, before this class's fields are set, so it
        // returns a fixed resource.
        return R.layout.layout_chat_info_two;
    }

    public LinearLayout getMyInforLayout() {
        return myInfoLayout;
    }

    public CustomRoundImage getIvPortrait() {
        return ivPortrait;
    }

    public TextView getTvSign() {
        return tvSign;
    }

    public View getTvBottomLine() {
        return bottomLine;
    }

    public ImageView getRightIcon() {
        return ivRightIcon;
    }

    public ImageView getIvMyQrCode() {
        return ivMyQrCode;
    }

    public ImageView getSexImage() {
        return ivSex;
    }

    public TextView gettTvChangeAvatar() {
        return tvChangeAvatar;
    }
}
