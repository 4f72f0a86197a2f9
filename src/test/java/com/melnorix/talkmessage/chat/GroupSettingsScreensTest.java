package com.melnorix.talkmessage.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.model.conversation.Conversation;
import app.connection.ConnectionManager;
import app.facade.ConversationChecks;
import app.facade.ItemFacade;
import app.facade.MessageQueryService;
import app.response.model.ResultRecord;
import app.upload2.UploadParams;
import app.user.option.SearchFilter;
import app.user.selector.AccountQuery;

import com.google.common.base.Optional;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.contact.sortlistview.SideBar;
import com.melnorix.talkmessage.game.UserActiveDetailActivity;
import com.melnorix.talkmessage.group.GroupDetailActivity;
import com.melnorix.talkmessage.group.ModifyGroupNameActivity;
import com.melnorix.talkmessage.group.groupinfo.GroupActiveStatisticsActivity;
import com.melnorix.talkmessage.group.groupinfo.InviteGroupMembersActivity;
import com.melnorix.talkmessage.personal.GroupMemberDetailActivity;
import com.melnorix.talkmessage.group.groupinfo.newgroup.GroupAnnouncementAddActivity;
import com.melnorix.talkmessage.group.groupinfo.newgroup.GroupAnnouncementListActivity;
import com.melnorix.talkmessage.message.ChatSession;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import server.AppCalls;
import server.SignedInUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A group made through the app's group-create call and stored by its sync: its chat opens from the
 * conversation list, the chat's settings button opens the group settings on that group, and the
 * screens the settings open start from there.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsScreensTest {

    private static long phones = 13712000000L;
    private long group;

    /**
     * Bob and Carol sign up and become Alice's contacts; Alice (signed in, her socket session up)
     * makes the group "Friends", which the app's own sync stores with her as its owner.
     */
    @Before
    public void makeGroup() throws Exception {
        String bobPhone = String.valueOf(phones += 10);
        String carolPhone = String.valueOf(phones + 1);
        long bob = SignedInUser.signUp(bobPhone);
        long carol = SignedInUser.signUp(carolPhone);
        SignedInUser.signInConnected(String.valueOf(phones + 2));
        addContact("Bob", bobPhone, bob);
        addContact("Carol", carolPhone, carol);
        CompletableFuture<UploadParams> made = new CompletableFuture<>();
        ItemFacade.getInstance().addTypedItem(made::complete, new SearchFilter(Optional.of(Arrays.asList(bob, carol)),
                Optional.absent(), Optional.of("Friends"), Optional.absent(), Optional.absent(), Optional.absent(),
                Optional.absent(), Optional.absent()));
        group = ((ResultRecord) await(() -> made.getNow(null))).getStartTime();
        await(() -> ItemFacade.getInstance().getGroupInfo(group).getId() == group && ConversationChecks.isPinned(group));
    }

    @After
    public void stop() {
        SignedInUser.closeMainTabs();
        ConnectionManager.getInstance().stop();
    }

    /** Idles the main looper until the value is there (up to 30 s: a loaded machine syncs slowly). */
    private static <T> T await(Supplier<T> value) {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        throw new AssertionError("timed out");
    }

    /** Adds a contact as the add-by-phone screen does; the app's own sync lists it. */
    private static void addContact(String name, String phone, long uid) {
        MessageQueryService.getInstance().submitCloseRequest(answer -> { }, new AccountQuery(name, phone));
        await(() -> MessageQueryService.getInstance().isSessionOpen(uid));
    }

    /**
     * The group's chat, opened by a click on its row of the conversation list, then its settings,
     * opened by the chat's title-bar button.
     */
    private GroupDetailActivity openSettings() throws Exception {
        ChatSession row = new ChatSession();
        row.setType(Conversation.ConversationType.GROUP_CHAT);
        row.setRoomId(group);
        row.setRoomName("Friends");
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class,
                ChatScreensTest.clickInConversationList(row)).setup().get();
        ChatScreensTest.settle();
        chat.findViewById(R.id.navigation_bar_right_menu_layout_button_view).performClick();
        GroupDetailActivity settings = (GroupDetailActivity) ChatScreensTest.next(chat);
        ChatScreensTest.settle();
        return settings;
    }

    @Test
    public void groupSettingsOpenFromTheChatOnItsGroup() throws Exception {
        GroupDetailActivity settings = openSettings();
        assertEquals("Friends", ((TextView) settings.findViewById(R.id.txtGroupName)).getText().toString());
        // The member preview counts the owner and the two contacts.
        assertEquals(settings.getString(R.string.object_all) + " (3)",
                ((TextView) settings.findViewById(R.id.txtGroupMember)).getText().toString());
    }

    @Test
    public void screensOpenFromTheGroupSettings() throws Exception {
        GroupDetailActivity settings = openSettings();
        settings.findViewById(R.id.txtLookAllMember).performClick();
        RecyclerView members = ChatScreensTest.next(settings).findViewById(R.id.rc_members);
        // The invite tile and the three members.
        await(() -> members.getAdapter() != null && members.getAdapter().getItemCount() == 4);
        // Announcements, QR code, chat records, remark name, group name, the owner's permissions and
        // members who left; then more settings.
        for (int opener : new int[] {R.id.layout_group_announcement, R.id.showRemark, R.id.txtNewMsgCount,
                R.id.rl_remarkname, R.id.txtEditGroupName, R.id.llLeaveGroup, R.id.layout_exit_members}) {
            settings.findViewById(opener).performClick();
            ChatScreensTest.next(settings);
        }
        settings.getRightButton().performClick();
        ChatScreensTest.next(settings);
        // The member preview: a member's tile opens the member, the tile after the members invites.
        // (The settings' server refresh, 200 ms after a resume, sets the preview anew: let it come,
        // and lay the preview out again before each tap.)
        RecyclerView preview = settings.findViewById(R.id.recyclerMembers);
        int[] tiles = {0, 3};
        Class<?>[] opened = {GroupMemberDetailActivity.class, InviteGroupMembersActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ChatScreensTest.settle();
            preview.measure(0, 0);
            preview.layout(0, 0, 480, 800);
            preview.getChildAt(tiles[i]).performClick();
            assertEquals(opened[i], ChatScreensTest.next(settings).getClass());
        }
    }

    /** Taps the avatar view, then the item of its menu with the word; gives what the item starts. */
    public static Intent avatarMenu(Activity screen, int avatar, int word) {
        screen.findViewById(avatar).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.chat_pop_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            TextView item = menu.getAdapter().getView(i, null, menu).findViewById(R.id.pop_item_content);
            if (screen.getString(word).contentEquals(item.getText())) {
                shadowOf(menu).performItemClick(i);
                return shadowOf(screen).getNextStartedActivity();
            }
        }
        throw new AssertionError("no item " + screen.getString(word));
    }

    /**
     * The group avatar's menu on the settings (the owner's): "Take photo" starts the camera, the
     * album item the system's picker.
     */
    @Test
    public void theAvatarMenuTakesAPhotoOrPicksOne() throws Exception {
        GroupDetailActivity settings = openSettings();
        // The phone's storage is mounted, as the camera item asks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE,
                avatarMenu(settings, R.id.txtEditGroupAvatar, R.string.from_camera).getAction());
        assertEquals(Intent.ACTION_GET_CONTENT,
                avatarMenu(settings, R.id.txtEditGroupAvatar, R.string.myself_info_choice_avatar_text).getAction());
    }

    /**
     * Chat records' member tag: the member search lists the group's three members, and a finger slid
     * down its side bar shows the index letters, the initials of Bob, Carol and the owner ("User ...").
     */
    @Test
    public void theMemberSearchsSideBarIndexesTheMembersByInitial() throws Exception {
        GroupDetailActivity settings = openSettings();
        settings.findViewById(R.id.txtNewMsgCount).performClick();
        Activity records = ChatScreensTest.next(settings);
        RecyclerView tags = records.findViewById(R.id.rvChatRecordTag);
        tags.measure(0, 0);
        tags.layout(0, 0, 480, 800);
        tags.getChildAt(0).performClick();
        Activity search = ChatScreensTest.next(records);
        RecyclerView members = search.findViewById(R.id.recycler_view);
        await(() -> members.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("B", "C", "U"), slideDown(search.findViewById(R.id.sidrbar), search.findViewById(R.id.dialog)));
    }

    /**
     * The settings' invite tile: the invite screen lists the contacts who are not members, Dave among
     * them, and a finger slid down its side bar shows their initials, his D among them.
     */
    @Test
    public void theInviteScreensSideBarIndexesTheContactsByInitial() throws Exception {
        String davePhone = String.valueOf(phones + 3);
        addContact("Dave", davePhone, AppCalls.signUp(SignedInUser.server(), Long.parseLong(davePhone), "Dave", SignedInUser.PASSWORD).uid);
        GroupDetailActivity settings = openSettings();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ChatScreensTest.settle();
        RecyclerView preview = settings.findViewById(R.id.recyclerMembers);
        preview.measure(0, 0);
        preview.layout(0, 0, 480, 800);
        preview.getChildAt(3).performClick();
        Activity invite = ChatScreensTest.next(settings);
        RecyclerView contacts = invite.findViewById(R.id.list_content);
        await(() -> contacts.getAdapter().getItemCount() > 0);
        // Contacts that the class's other tests made are listed too: each shows as its initial.
        List<String> letters = slideDown(invite.findViewById(R.id.side_bar), invite.findViewById(R.id.dialog));
        assertTrue(letters.toString(), letters.contains("D") && letters.stream().allMatch(letter -> letter.length() == 1));
    }

    /** A finger slid down the side bar, top to bottom: the letters its hint shows, in turn. */
    private static List<String> slideDown(SideBar bar, TextView hint) {
        await(() -> bar.getHeight() > 0);
        Set<String> shown = new LinkedHashSet<>();
        for (int y = 0; y < bar.getHeight(); y++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 1, y, 0));
            shown.add(hint.getText().toString());
        }
        return new ArrayList<>(shown);
    }

    /** The settings' announcements: the list's add button, "Meeting at 9" typed and published. */
    private static GroupAnnouncementListActivity publishFromSettings(GroupDetailActivity settings) throws Exception {
        settings.findViewById(R.id.layout_group_announcement).performClick();
        GroupAnnouncementListActivity list = (GroupAnnouncementListActivity) ChatScreensTest.next(settings);
        ChatScreensTest.settle();
        list.getRightButton().performClick();
        GroupAnnouncementAddActivity add = (GroupAnnouncementAddActivity) ChatScreensTest.next(list);
        ((EditText) add.findViewById(R.id.contentInput)).setText("Meeting at 9");
        return publish(add, list);
    }

    /**
     * Publishes from the add screen through its confirm dialog, which closes; gives the list it
     * returns to, opened anew once it lists the one announcement.
     */
    private static GroupAnnouncementListActivity publish(GroupAnnouncementAddActivity add, GroupAnnouncementListActivity list) {
        add.getRightButton().performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_cancel).performClick();
        assertFalse(confirm.isShowing());
        await(add::isFinishing);
        GroupAnnouncementListActivity shown = Robolectric.buildActivity(GroupAnnouncementListActivity.class, list.getIntent()).setup().get();
        RecyclerView rows = shown.findViewById(R.id.listView);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        return shown;
    }

    @Test
    public void anAnnouncementPublishedFromTheSettingsIsListedAndShown() throws Exception {
        GroupDetailActivity settings = openSettings();
        publishFromSettings(settings);
        await(() -> ItemFacade.getInstance().getGroupInfo(group).getAnnouncement().isPresent());
        settings = Robolectric.buildActivity(GroupDetailActivity.class, settings.getIntent()).setup().get();
        assertEquals("Meeting at 9", ((TextView) settings.findViewById(R.id.textGroupAnnouncement)).getText().toString());
    }

    /**
     * An announcement published from the settings, opened from its list and edited from its page
     * with the pin switched on, is listed pinned.
     */
    @Test
    public void anAnnouncementEditedWithThePinSwitchedOnIsListedPinned() throws Exception {
        GroupAnnouncementListActivity list = publishFromSettings(openSettings());
        RecyclerView rows = list.findViewById(R.id.listView);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).performClick();
        Activity page = ChatScreensTest.next(list);
        TextView edit = page.findViewById(R.id.editButton);
        await(() -> edit.getVisibility() == View.VISIBLE);
        edit.performClick();
        GroupAnnouncementAddActivity add = (GroupAnnouncementAddActivity) ChatScreensTest.next(page);
        EditText content = add.findViewById(R.id.contentInput);
        await(() -> content.getText().toString().equals("Meeting at 9"));
        add.findViewById(R.id.topSwitch).performClick();
        RecyclerView pinned = publish(add, list).findViewById(R.id.listView);
        pinned.measure(0, 0);
        pinned.layout(0, 0, 480, 800);
        assertEquals(View.VISIBLE, pinned.getChildAt(0).findViewById(R.id.tvFileStatus).getVisibility());
    }

    @Test
    public void theGroupRenamedFromItsSettingsTakesTheName() throws Exception {
        GroupDetailActivity settings = openSettings();
        settings.findViewById(R.id.txtEditGroupName).performClick();
        Intent opened = shadowOf(settings).peekNextStartedActivityForResult().intent;
        Activity rename = ChatScreensTest.next(settings);
        ((EditText) rename.findViewById(R.id.modifyInput)).setText("Team");
        ((ModifyGroupNameActivity) rename).getRightButton().performClick();
        assertTrue(rename.isFinishing());
        shadowOf(settings).receiveResult(opened, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        await(() -> "Team".equals(ItemFacade.getInstance().getItemName(group)));
        assertEquals("Team", ((TextView) settings.findViewById(R.id.txtGroupName)).getText().toString());
    }

    /**
     * The group's active rank (dy/rpt) lists its three members; a tap on one opens its activity
     * detail (dy/dtl) with its totals. Nothing in the app starts the statistics screen: it is built
     * with the group id it reads.
     */
    @Test
    public void theActiveRankListsTheMembersAndOpensOnesDetail() throws Exception {
        GroupActiveStatisticsActivity stats = Robolectric.buildActivity(GroupActiveStatisticsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupActiveStatisticsActivity.class)
                        .putExtra("INTENT_KEY_GROUPID", group)).setup().get();
        ListView rank = stats.findViewById(R.id.lvContent);
        await(() -> rank.getAdapter() != null && rank.getAdapter().getCount() == 3);
        rank.performItemClick(rank.getAdapter().getView(0, null, rank), 0, 0);
        UserActiveDetailActivity detail = (UserActiveDetailActivity) ChatScreensTest.next(stats);
        TextView days = detail.findViewById(R.id.lastActiveDate);
        await(() -> days.getText().toString().equals("0"));
    }
}
