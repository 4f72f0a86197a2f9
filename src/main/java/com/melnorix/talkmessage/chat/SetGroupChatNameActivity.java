/*
 * Collects a new group's name, avatar and two option switches for a list of already chosen
 * contacts, then hands them to the group edit screen. Members are taken from TimedCache in
 * onCreate, and the views, member list and avatar click are set up on the first onResume. A photo
 * is picked through the popup menu and CropManager, then passes through onActivityResult into
 * loadAvatar, which remembers the URI. The next button checks the name, and submitGroup writes the
 * ids, avatar and switch states into the ShareSelection singleton before starting
 * GroupInfoEditActivity with the name as an extra.
 */
package com.melnorix.talkmessage.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import app.cache.ImageUrls;
import app.user.model.User;
import app.state.SettingsStore;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.group.GroupInfoEditActivity;
import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.group.state.ShareSelection;
import com.melnorix.talkmessage.mainview.ShanLiaoActivity;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.setting.crop.CropManager;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.KeyboardUtils;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import com.melnorix.talkmessage.utils.StringUtils;
import com.melnorix.talkmessage.utils.TimeUtils;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.MediaPickerLauncher;
import com.melnorix.talkmessage.utils.image.ImageLoadCallback;
import com.melnorix.talkmessage.widget.button.SwitchButton;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;

import java.util.ArrayList;
import java.util.List;

public class SetGroupChatNameActivity extends ShanLiaoActivityWithCreate implements ItemClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Starts empty and is replaced by the cached list in loadSelectedMembers; MemberAdapter reads
     * it directly, so its size is the row count.
     */
    private List<ContactWrapper> selectedMembers = new ArrayList<>();
    private EditText groupNameInput;
    private TextView memberCountView;
    private ListView memberListView;
    private ImageView groupAvatar;
    private MemberAdapter memberAdapter;
    /**
     * Stays null until loadAvatar receives a non-null crop result; submitGroup passes it to
     * ShareSelection as it is.
     */
    private Uri avatarUri;
    private CropManager cropHelper;
    /**
     * Set to this in onCreate. MemberAdapter's inflater field and the Glide transforms read it, so
     * it must be set before initViews runs.
     */
    private Context context;
    /**
     * Shared singleton that the group settings are written into for the next screen; it is fetched
     * in the constructor, before onCreate.
     */
    private ShareSelection groupBuilder;

    private PopupMenu actionSheet;

    private SwitchButton switchOne;
    private SwitchButton switchTwo;
    /**
     * Default switch states. initSwitches pushes them onto the switches, onCheckedChanged updates
     * them, and submitGroup copies them into ShareSelection.
     */
    private boolean flagOne = false;
    private boolean flagTwo = true;

    /**
     * Intent extra key under which submitGroup passes the trimmed group name to
     * GroupInfoEditActivity.
     */
    public static String GROUP_NAME_EXTRA = "EXTRA_GROUP_NANE";

    public SetGroupChatNameActivity() {
        groupBuilder = ShareSelection.getInstance();
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.groupinfo_create_group_name);
    }

    @Override
    protected void onRightButtonClick() {
        // An empty name is not rejected here; it goes to submitGroup, which shows a toast instead
        // of continuing when members are present.
        String name = groupNameInput.getText().toString().trim();
        if (app.util.collect.StringUtils.isEmpty(name)) {
            submitGroup();
            return ;
        }
        // Width comes from StringUtils.getDisplayWidth, not from the character count. A name must
        // measure from 3 to 40 inclusive, so a width of 2 or 41 stops here with a toast.
        if( StringUtils.getDisplayWidth(name.trim()) < 3 ){
            ToastUtils.showToast(this, R.string.group_name_min_length);
            return  ;
        }
        if( StringUtils.getDisplayWidth(name.trim()) > 40 ){
            ToastUtils.showToast(this, R.string.group_name_max_length);
            return  ;
        }
        submitGroup();
    }

    private void submitGroup() {
        // With no members, nothing is saved and no message is shown.
        if (selectedMembers.isEmpty()) {
            return;
        }
        // The ids keep the order of selectedMembers.
        List<Long> selectedIds = new ArrayList<>();

        for(ContactWrapper contactWrapper : selectedMembers){
            selectedIds.add(contactWrapper.getId());
        }

        String name = groupNameInput.getText().toString().trim();

        // These writes happen before the name check, so ShareSelection is updated even when no
        // screen is opened.
        groupBuilder.setIds(selectedIds);
        groupBuilder.setAvatarUri(avatarUri);

        groupBuilder.setSingleChoice(flagOne);
        groupBuilder.setShowAll(flagTwo);

        if(!app.util.collect.StringUtils.isEmpty(name)) {
            Intent intent = new Intent(this, GroupInfoEditActivity.class);
            intent.putExtra(GROUP_NAME_EXTRA, name);
            gotoActivity(intent);
        }else {
            ToastUtils.showToast(this, R.string.group_name);
        }
    }

    private void loadAvatar(Uri uri) {
        // A null result leaves both avatarUri and the shown image unchanged.
        if (uri == null) {
            return;
        }
        avatarUri = uri;
        // Uses the same transform arguments as the placeholder in initViews, so the picked photo
        // is shown the same way.
        DrawableRequestBuilder request = Glide.with(this).load(uri);
        request.transform(new ImageLoadCallback(context, 10, 0, ImageLoadCallback.Corner.ALL));
        request.into(groupAvatar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 3025 passes with any result code; other requests go on only with RESULT_OK
        // or 224. For example, request 102 returning RESULT_CANCELED stops here, while 102
        // returning 224 reaches the gallery branch.
        if (resultCode != RESULT_OK && resultCode != 224 && requestCode != 3025) {
            return;
        }
        switch (requestCode) {
            case 3025:
                // For 3025, the photo URI comes from MediaPickerLauncher rather than from data,
                // and it is cropped only when the result code is 1.
                if (resultCode == 1) {
                    Uri originUri = MediaPickerLauncher.getInstance(this).getPhotoUri();
                    CropManager.getInstance(this).cropImage(originUri);
                }
                break;
            case 302:
                CropManager.getInstance(this).openGallery();
                break;
            // 202 is the request code given to openCamera and pickFromAlbum in onPopupItemClick.
            case CropManager.REQUEST_RESULT:
                loadAvatar(CropManager.getInstance(this).getCropResult(data));
                break;
            case 102:
                // Result 224 reopens the gallery; any other code that passed the guard is read as
                // a crop result.
                if(resultCode == 224){
                    CropManager.getInstance(this).openGallery();
                } else {
                    loadAvatar(CropManager.getInstance(this).getCropResult(data));
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches share this listener, so the view id decides which flag is updated.
        int id = buttonView.getId();
        switch (id) {
            case R.id.switchone:
                flagOne = isChecked;
                break;
            case R.id.switchtwo:
                flagTwo = isChecked;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_groupname);
        setRightButtonTextEnabled(R.string.action_next, true);
        // Assigned before initViews runs in onResume, because MemberAdapter's field initializer
        // calls getSystemService on it.
        context = this;
        // Members are loaded here so that the count and list built later in initViews see the
        // cached list.
        loadSelectedMembers();
        // The action sheet must exist before the avatar click listener set in initViews can show
        // it.
        initActionMenu();
        initSwitches();
        setThemeStyle(2131100412);
        styleRightButton();
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.white));
        StatusBarUtils.setLightStatusBar(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Views are built only on the first resume. Later resumes, such as returning from the
        // camera or crop screen, keep the avatar that onActivityResult loaded instead of reloading
        // the placeholder.
        if(groupAvatar == null){
            initViews();
        }
    }

    @Override
    public void onPopupItemClick(int position, PopupItem item, int globalId) {
        // position is the id given in initActionMenu: 1 opens the camera and 2 the album, both
        // with request code 202 and the same size arguments.
        cropHelper = CropManager.getInstance(this);
        switch (position) {
            case 1:
                // The camera branch needs external storage mounted; otherwise a long toast is
                // shown and nothing is launched.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    CropManager.getInstance(this).openCamera(202, 1024 * 30, 360, 360);
                } else {
                    Toast.makeText(this, R.string.set_avatar, Toast.LENGTH_LONG).show();
                }
                break;
            case 2:
                cropHelper.pickFromAlbum(202, 1024 * 30, 360, 360);
                break;
            default:
                break;
        }
    }

    private void loadSelectedMembers() {
        // The key must match the one used when the list was put into TimedCache, spelling
        // included. A non-null result replaces the empty list assigned at construction.
        List<ContactWrapper> cached = (List<ContactWrapper>) TimedCache.getInstance().take("CHECKED_FRIEDNDS");
        if (cached != null) {
            selectedMembers = cached;
        }
    }



    private void initSwitches(){
        switchOne = (SwitchButton) findViewById(R.id.switchone);
        switchTwo = (SwitchButton) findViewById(R.id.switchtwo);

        // The listener is set before setChecked. If SwitchButton reports that change,
        // onCheckedChanged only writes the same value back to the flag.
        switchOne.setOnCheckedChangeListener(this);
        switchTwo.setOnCheckedChangeListener(this);

        setSwitchChecked(flagOne, switchOne);
        setSwitchChecked(flagTwo,switchTwo);
    }
    private void setSwitchChecked(boolean flag, SwitchButton selectBtn) {
        selectBtn.setChecked(flag);
    }

    private void initActionMenu() {
        // Ids 1 and 2 are the positions onPopupItemClick switches on.
        actionSheet = new PopupMenu(this);
        actionSheet.addTextItemWithId(ItemType.NORMAL, getString(R.string.tack_pic), 1);
        actionSheet.addTextItemWithId(ItemType.NORMAL, getString(R.string.choose_pic), 2);
        actionSheet.setOnItemClickListener(this);
    }

    private void initViews() {
        groupAvatar = (ImageView) findViewById(R.id.groupphoto);
        memberCountView = (TextView) findViewById(R.id.membercount);
        groupNameInput = (EditText) findViewById(R.id.groupname);
        // Shows the member count followed by the unit string; for example, three members give "3"
        // plus the member_unit text.
        memberCountView.setText(selectedMembers.size() + getString(R.string.member_unit));
        // Loads the default group picture, which loadAvatar replaces once a photo is picked.
        DrawableRequestBuilder request = Glide.with(this).load(R.drawable.group_photo);
        request.transform(new ImageLoadCallback(context, 10, 0, ImageLoadCallback.Corner.ALL));
        request.into(groupAvatar);
        memberListView = (ListView) findViewById(R.id.memberlist);
        memberCountView = (TextView) findViewById(R.id.membercount);
        // Created after context is set, since its inflater is read from context when the adapter
        // is constructed.
        memberAdapter = new MemberAdapter();
        // Closes the name field's keyboard, then opens the photo action sheet.
        groupAvatar.setOnClickListener(view -> {
            KeyboardUtils.hideKeyboardForEditText(context, groupNameInput);
            actionSheet.show();
        });
        memberListView.setAdapter(memberAdapter);

    }

    /**
     * Lists selectedMembers with one row layout. getItem and getItemId return fixed values, so
     * rows are tied to the list only by position.
     */
    class MemberAdapter extends BaseAdapter {
        private LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return selectedMembers.size();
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
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // getItemViewType always returns 0, so every row is built by bindView.
            int viewType = getItemViewType(position);
            switch (viewType) {
                case 0:
                    return  bindView(convertView, position);
                default:
                    return new View(SetGroupChatNameActivity.this);
            }
        }

        private View bindView(View view, int position) {
            ViewHolder holder;
            // A new row is inflated and its child views are looked up once, then kept as a
            // ViewHolder tag; recycled rows reuse that holder.
            if(view == null){
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.simple_group_row, null);
                holder.container = (RelativeLayout) view
                        .findViewById(R.id.container);
                holder.avatar = (CustomRoundImage) view
                        .findViewById(R.id.avatar);
                holder.statusView = (TextView) view.findViewById(R.id.sub_title);
                holder.nameView = (TextView) view.findViewById(R.id.title);
                holder.bottomDivider = view.findViewById(R.id.bottom_divider);
                holder.topDivider = view.findViewById(R.id.top_divider);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }

            // The first row hides its top divider and every later row shows it. Both cases must be
            // set because rows are recycled.
            if(position == 0){
                holder.topDivider.setVisibility(View.GONE);
            }else{
                holder.topDivider.setVisibility(View.VISIBLE);
            }

            // Guards the list access; since getCount is the list size, an empty list produces no
            // rows in any case.
            if (selectedMembers.size() > 0) {
                ContactWrapper users = selectedMembers.get(position);
                holder.avatar.setUrlAndName(ImageUrls.toSmallUrlKeepExt(users.getAppItem().getFormattedName()), users.getAppItem().getOwner().getText());

                EmojiSpans.setEmojiText(users.getAppItem().getOwner().getText(), holder.nameView);

                // Status text is chosen in order, each later check overriding the earlier one:
                // fuzzy or exact last activity, then the current user's own state, then the bot
                // label.
                if (users.isUseFuzzyTime()) {
                    // Any fuzzy value other than the two named ones falls back to the recently
                    // online text.
                    switch (users.getFuzzyLastActiveTime()) {
                        case BEEN_ONLINE_RECENTLY:
                            holder.statusView.setText(R.string.recentlyOnLine);
                            break;
                        case NOT_ONLINE_FOR_A_LONG_TIME:
                            holder.statusView.setText(R.string.not_online_for_a_long_time);
                            break;
                        default:
                            holder.statusView.setText(R.string.recentlyOnLine);
                            break;
                    }
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.grey));
                } else {
                    if (users.isOnline()) {
                        holder.statusView.setText(R.string.online);
                        holder.statusView.setTextColor(context.getResources().getColor(R.color.green));
                    } else {
                        holder.statusView.setText(TimeUtils.formatRelativeTime(context.getResources(), users.getLastActiveTime()));
                        holder.statusView.setTextColor(context.getResources().getColor(R.color.grey));
                    }
                }

                // The signed-in user's row uses ShanLiaoActivity.isMyselfOnline instead of the
                // contact's data.
                if (users.getAppItem().getId() == SettingsStore.getInstance().getCurrentUserId()) {
                    if (ShanLiaoActivity.isMyselfOnline) {
                        holder.statusView.setText(R.string.online);
                        holder.statusView.setTextColor(context.getResources().getColor(R.color.green));
                    } else {
                        holder.statusView.setText(R.string.offline);
                        holder.statusView.setTextColor(context.getResources().getColor(R.color.grey));
                    }
                }

                // Checked last, so a bot shows the bot label whatever the earlier checks set.
                if (users.getUserType() == User.UserType.BOT) {
                    holder.statusView.setText(R.string.online_mode_bot);
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.grey));
                }

                // Hides the bottom divider on the last row only; with 3 members, position 2 gets
                // none while positions 0 and 1 keep it.
                UiUtils.setVisibleOrGone(selectedMembers.size() - 1 != position, holder.bottomDivider);

                // Margins and height are set only when the divider's params are LinearLayout
                // params, since only those are cast here.
                if ((holder.bottomDivider.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
                    ((LinearLayout.LayoutParams) (holder.bottomDivider.getLayoutParams())).leftMargin = UiUtils.dpToPx(20.0f);
                    ((LinearLayout.LayoutParams) (holder.bottomDivider.getLayoutParams())).rightMargin = UiUtils.dpToPx(20.0f);
                    holder.bottomDivider.getLayoutParams().height = UiUtils.dpToPx(0.7f);
                }
            }
            return view;
        }

        /**
         * Holds the row's child views found in bindView, so recycled rows skip the findViewById
         * lookups.
         */
        class ViewHolder {
            RelativeLayout container;
            CustomRoundImage avatar;
            TextView nameView;
            TextView statusView;
            View bottomDivider;
            View topDivider ;
        }
    }
}
