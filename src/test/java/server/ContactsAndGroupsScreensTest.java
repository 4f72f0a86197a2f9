package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.connection.ConnectionManager;
import app.facade.ItemFacade;
import app.facade.MessageQueryService;
import app.response.model.ResultRecord;
import app.state.SettingsStore;
import app.sync.ChatGroupManager;
import app.upload2.UploadParams;
import app.user.option.SearchFilter;
import app.user.selector.AccountQuery;

import com.google.common.base.Optional;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.SetGroupChatNameActivity;
import com.melnorix.talkmessage.chat.search.SearchGroupOrPersonOrNicknameActivity;
import com.melnorix.talkmessage.chat.search.SearchPersonalDetails;
import com.melnorix.talkmessage.contact.AddContactsByPhoneNumberActivity;
import com.melnorix.talkmessage.contact.ContactsActivity;
import com.melnorix.talkmessage.group.CreateGroupChatActivity;
import com.melnorix.talkmessage.group.GroupDetailActivity;
import com.melnorix.talkmessage.group.GroupDetailInfoActivity;
import com.melnorix.talkmessage.group.GroupInfoEditActivity;
import com.melnorix.talkmessage.group.MyGroupsActivity;
import com.melnorix.talkmessage.login.PreferenceUtils;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.message.MessageHomeListAdapter;
import com.melnorix.talkmessage.personal.PersonChatSettingActivity;
import com.melnorix.talkmessage.personal.PersonDetailActivity;
import com.melnorix.talkmessage.setting.myself.mydetails.EditNickNameActivity;
import com.melnorix.talkmessage.splash.SplashActivityTest;
import com.melnorix.talkmessage.task.IoController;

import group.roster.GroupMember;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The contact, group and profile screens signed in against the local server (the socket session
 * up): each opens; a friend added on the add-by-phone screen (from the contacts menu) or from the
 * search screen (the contacts tab's button) shows in the contacts tab of both accounts, by the
 * app's own sync, also after a restart; a number no one has, searched, is answered as not found;
 * a group made on the create-group screens (from my groups) holds the owner and the two contacts
 * picked.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsAndGroupsScreensTest {

    private static long phones = 13812000000L;
    private String bobPhone;
    private String carolPhone;
    private String alicePhone;
    private long alice;
    private long bob;
    private long carol;

    /** Bob and Carol sign up, then Alice, who stays signed in with her socket session up. */
    @Before
    public void signIn() throws Exception {
        bobPhone = String.valueOf(phones += 10);
        carolPhone = String.valueOf(phones + 1);
        alicePhone = String.valueOf(phones + 2);
        bob = SignedInUser.signUp(bobPhone);
        carol = SignedInUser.signUp(carolPhone);
        alice = SignedInUser.signInConnected(alicePhone);
        // The sign-in's own start of the main tabs.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    @After
    public void stop() {
        SignedInUser.closeMainTabs();
        ConnectionManager.getInstance().stop();
    }

    /**
     * Idles the main looper until the condition holds (up to 10 s), its clock running as the
     * test waits, so that what the app posts for later runs too.
     */
    private static <T> T await(java.util.function.Supplier<T> value) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        throw new AssertionError("timed out");
    }

    private static Intent next(Activity from) {
        return await(() -> shadowOf(from).getNextStartedActivity());
    }

    /** Adds a contact as the add-by-phone screen does; the app's own sync lists it. */
    private static void addContact(String name, String phone, long uid) {
        MessageQueryService.getInstance().submitCloseRequest(answer -> { }, new AccountQuery(name, phone));
        await(() -> MessageQueryService.getInstance().isSessionOpen(uid));
    }

    /** The names the rows of the contacts tab show. */
    private static List<String> names(ContactsActivity contacts) {
        ListView list = contacts.findViewById(R.id.contactlist);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.contact_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The contacts tab, opened and closed again, once it shows the name. */
    private static void contactsTabShows(String name) {
        ActivityController<ContactsActivity> tab = Robolectric.buildActivity(ContactsActivity.class).setup();
        await(() -> names(tab.get()).contains(name));
        tab.pause().stop().destroy();
    }

    /**
     * The app starts again (ShanliaoApplication at each start, the profile holder dropped) and its
     * launcher, signed in as it was, goes to the main tabs (SplashActivityTest).
     */
    private static void restart() {
        ConnectionManager.getInstance().stop();
        RuntimeEnvironment.getApplication().onCreate();
        SettingsStore.getInstance().reload();
        PreferenceUtils.putPreference(RuntimeEnvironment.getApplication(), "alerted", true);
        SplashActivityTest.grantAskedPermissions(SplashActivityTest.launch());
        assertEquals(MainTabActivity.class.getName(), SplashActivityTest.nextStarted().getComponent().getClassName());
    }

    /** The account of the phone signs in on the password screen; the app's sign-in starts its socket session. */
    private static void signInAs(String phone, long uid) throws Exception {
        ConnectionManager.getInstance().stop();
        SignedInUser.signIn(phone);
        await(() -> SettingsStore.getInstance().getUserId() == uid);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A group "Friends" of Alice and Bob, made as the create-group screens make it. */
    private long friendsGroup() {
        addContact("Bob", bobPhone, bob);
        CompletableFuture<UploadParams> made = new CompletableFuture<>();
        ItemFacade.getInstance().addTypedItem(made::complete, new SearchFilter(Optional.of(Arrays.asList(bob)),
                Optional.absent(), Optional.of("Friends"), Optional.absent(), Optional.absent(), Optional.absent(),
                Optional.absent(), Optional.absent()));
        return ((ResultRecord) await(() -> made.getNow(null))).getStartTime();
    }

    @Test
    public void everyScreenOpensSignedInWithAGroupAndAContact() throws Exception {
        long group = friendsGroup();
        List<String> failed = new ArrayList<>();
        int opened = 0;
        String app = RuntimeEnvironment.getApplication().getPackageName();
        for (ActivityInfo declared : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(app, PackageManager.GET_ACTIVITIES).activities) {
            String name = declared.name.substring(app.length() + 1);
            if (!name.matches("(contact|group|personal|scan|share)\\..*")) {
                continue;
            }
            Class<? extends Activity> screen = Class.forName(declared.name).asSubclass(Activity.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
            for (String key : new String[]{"INTENT_KEY_GROUPID", "INTENT_KEY_ROOM_ID", "EXTRA_GROUP_ID"}) {
                intent.putExtra(key, group);
            }
            for (String key : new String[]{"INTENT_KEY_USERID", "USER_ID", "EXTRA_USER_ID", "RECEIVED_ID"}) {
                intent.putExtra(key, bob);
            }
            intent.putExtra("INTENT_KEY_USER_NAME", "Bob");
            try {
                ActivityController<? extends Activity> built = Robolectric.buildActivity(screen, intent).setup();
                // As the user, wait while the screen's loading dialog is up: its answer (e.g. the
                // group tags, stored off the main thread) must not overlap the next screen's.
                await(() -> {
                    Dialog shown = ShadowDialog.getLatestDialog();
                    TextView title = shown == null ? null : shown.findViewById(R.id.input_title);
                    return title == null || !shown.isShowing() || shown.getOwnerActivity() != built.get()
                            || !RuntimeEnvironment.getApplication().getString(R.string.loading_tip).contentEquals(title.getText());
                });
                // Closed again, as the user leaves it: an open screen would go on reacting to the
                // next test's account switch.
                built.pause().stop().destroy();
                opened++;
            } catch (RuntimeException | LinkageError e) {
                failed.add(name + ": " + e);
            }
        }
        assertEquals(Collections.emptyList(), failed);
        assertTrue(opened > 50);
    }

    /** The group info page as the group's settings screen opens it (its "group info" row). */
    private static GroupDetailInfoActivity groupInfo(long group) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class);
        intent.putExtra("INTENT_KEY_GROUPID", group);
        GroupDetailActivity settings = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        settings.findViewById(R.id.rl_group_info).performClick();
        return open(GroupDetailInfoActivity.class, next(settings));
    }

    /**
     * The group info page fetches the group off the main thread; the answer reaches it on the main
     * thread: the group's name shows, and for a group the server does not have, the server's word
     * shows in a toast and the page closes.
     */
    @Test
    public void theGroupInfoPageShowsTheServersAnswer() {
        TextView name = groupInfo(friendsGroup()).findViewById(R.id.group_name);
        await(() -> "Friends".contentEquals(name.getText()));

        long unknown = alice + 900_000_000L;
        ChatGroupManager.getInstance().saveGroup(ChatGroupManager.getInstance().getOrCreateGroup(unknown));
        GroupDetailInfoActivity refused = groupInfo(unknown);
        await(refused::isFinishing);
        // The settings page behind it may show its own plain toast for the group after this one.
        assertTrue(ShadowToast.showedCustomToast("No such group.", R.id.txt_content));
    }

    @Test
    public void aGroupMadeWithTwoContactsHoldsThemAndTheOwner() {
        addContact("Bob", bobPhone, bob);
        addContact("Carol", carolPhone, carol);
        MyGroupsActivity groups = Robolectric.buildActivity(MyGroupsActivity.class).setup().get();
        groups.getRightButton().performClick();
        CreateGroupChatActivity pick = open(CreateGroupChatActivity.class, next(groups));
        RecyclerView list = pick.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() == 2);
        for (int i = 0; i < 2; i++) {
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            list.getChildAt(i).performClick();
        }
        pick.getRightButton().performClick();
        SetGroupChatNameActivity name = open(SetGroupChatNameActivity.class, next(pick));
        ((EditText) name.findViewById(R.id.groupname)).setText("Friends");
        name.getRightButton().performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        GroupInfoEditActivity info = open(GroupInfoEditActivity.class, next(name));
        info.findViewById(R.id.confirmLayout).performClick();
        Intent chat = next(info);
        long group = chat.getLongExtra("INTENT_KEY_GROUPID", -1);
        assertTrue(group > 0);
        Set<Long> members = new HashSet<>();
        for (GroupMember member : ItemFacade.getInstance().listGroupMembers(group)) {
            members.add(member.getId());
        }
        assertEquals(new HashSet<>(Arrays.asList(alice, bob, carol)), members);
        assertEquals("Friends", ItemFacade.getInstance().getItemName(group));
    }

    @Test
    public void aFriendAddedByPhoneShowsInBothContactsTabsAlsoAfterARestart() throws Exception {
        ActivityController<ContactsActivity> tab = Robolectric.buildActivity(ContactsActivity.class).setup();
        ContactsActivity contacts = tab.get();
        assertFalse(names(contacts).contains("User " + bobPhone));
        contacts.onItemClick(5, null, 0);
        AddContactsByPhoneNumberActivity screen = open(AddContactsByPhoneNumberActivity.class, next(contacts));
        ((EditText) screen.findViewById(R.id.addcontacts_username_edittext)).setText("Bobby");
        ((EditText) screen.findViewById(R.id.addcontact_by_phone)).setText(bobPhone);
        screen.getRightButton().performClick();
        Intent detail = next(screen);
        assertEquals(PersonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(bob, detail.getLongExtra("INTENT_KEY_USERID", -1));
        await(() -> names(contacts).contains("Bobby"));
        tab.pause().stop().destroy();

        restart();
        contactsTabShows("Bobby");
        signInAs(bobPhone, bob);
        contactsTabShows("User " + alicePhone);
    }

    /**
     * The chats tab's row of the contact comes to draw the name (the tab reloads as on a resume, and
     * the saved name may reach the chats list after the row is first drawn).
     */
    private static void chatsRowShows(long contact, String name) {
        ActivityController<MainTabActivity> main = SignedInUser.mainTabs(null);
        ListView list = main.get().getLocalActivityManager().getCurrentActivity().findViewById(R.id.lvMessageList);
        MessageHomeListAdapter rows = (MessageHomeListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        await(() -> {
            IoController.getInstance().triggerMessageQueue();
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < rows.getConversations().size(); i++) {
                if (rows.getConversations().get(i).getUserId() == contact) {
                    return ((TextView) rows.getView(i, null, list).findViewById(R.id.conversation_name)).getText().toString().equals(name);
                }
            }
            return false;
        });
        main.pause().stop().destroy();
    }

    /**
     * A remark saved on the chat settings screen (the contacts tab's row -> the chat -> its settings
     * button -> the name row) shows in the contacts tab and on the chats row, also after a restart.
     */
    @Test
    public void aRemarkSavedInTheChatSettingsShowsInTheContactsTabAndTheChatsRow() throws Exception {
        addContact("Rob", bobPhone, bob);
        ActivityController<ContactsActivity> tab = Robolectric.buildActivity(ContactsActivity.class).setup();
        ListView contacts = tab.get().findViewById(R.id.contactlist);
        View bobRow = await(() -> row(contacts, R.id.contact_name, "Rob"));
        bobRow.findViewById(R.id.item_layout).performClick();
        PersonalChatActivity chat = open(PersonalChatActivity.class, next(tab.get()));
        tab.pause().stop().destroy();
        // A text, which gives the chat its row on the chats tab.
        chat.getMessageInput().setText("hello");
        shadowOf(Looper.getMainLooper()).idle();
        chat.findViewById(R.id.btn_chat_bottom_bar_send).performClick();
        chat.findViewById(R.id.navigation_bar_right_menu_layout_button_view).performClick();
        PersonChatSettingActivity settings = open(PersonChatSettingActivity.class, next(chat));
        settings.findViewById(R.id.editNameLayout).performClick();
        Intent edit = next(settings);
        EditNickNameActivity name = open(EditNickNameActivity.class, edit);
        ((EditText) name.findViewById(R.id.edtNickName)).setText("Bobby B");
        name.getRightButton().performClick();
        await(name::isFinishing);
        shadowOf(settings).receiveResult(edit, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("Bobby B", ((TextView) settings.findViewById(R.id.nickNameText)).getText().toString());
        contactsTabShows("Bobby B");
        chatsRowShows(bob, "Bobby B");

        restart();
        contactsTabShows("Bobby B");
        chatsRowShows(bob, "Bobby B");
    }

    /** A row of the list whose text view shows the text. */
    private static View row(ListView list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView shown = row.findViewById(textId);
            if (shown != null && text.contentEquals(shown.getText())) {
                return row;
            }
        }
        return null;
    }

    /** The contacts tab's search button: the search screen, with the number typed and searched as a phone number. */
    private static SearchGroupOrPersonOrNicknameActivity searchPhone(String phone) {
        ActivityController<ContactsActivity> tab = Robolectric.buildActivity(ContactsActivity.class).setup();
        tab.get().getRightButton().performClick();
        SearchGroupOrPersonOrNicknameActivity search = open(SearchGroupOrPersonOrNicknameActivity.class, next(tab.get()));
        tab.pause().stop().destroy();
        ((EditText) search.findViewById(R.id.edt_search)).setText(phone);
        ListView list = search.findViewById(R.id.listview);
        row(list, R.id.title, search.getString(R.string.search_phone_number)).findViewById(R.id.item_container).performClick();
        return search;
    }

    @Test
    public void aFriendAddedFromTheSearchScreenShowsInBothContactsTabs() throws Exception {
        SearchGroupOrPersonOrNicknameActivity search = searchPhone(carolPhone);
        ListView list = search.findViewById(R.id.listview);
        View found = await(() -> row(list, R.id.title_text, "User " + carolPhone));
        found.findViewById(R.id.container).performClick();
        SearchPersonalDetails details = open(SearchPersonalDetails.class, next(search));
        View add = details.findViewById(R.id.add_in_to_contacts_layout);
        await(add::isShown);
        add.performClick();
        assertEquals(PersonalChatActivity.class.getName(), next(details).getComponent().getClassName());
        contactsTabShows("User " + carolPhone);

        signInAs(carolPhone, carol);
        contactsTabShows("User " + alicePhone);
    }

    @Test
    public void aNumberNoOneHasIsAnsweredAsNotFound() {
        SearchGroupOrPersonOrNicknameActivity search = searchPhone("13900000009");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No such user.", ShadowToast.getTextOfLatestToast());
        // Back to the kinds of search for the number typed.
        assertNotNull(row(search.findViewById(R.id.listview), R.id.title, search.getString(R.string.search_phone_number)));
    }

    @Test
    public void aPhoneWithNoAccountAndAOneContactGroupGoNoFurther() {
        AddContactsByPhoneNumberActivity add = open(AddContactsByPhoneNumberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddContactsByPhoneNumberActivity.class));
        ((EditText) add.findViewById(R.id.addcontacts_username_edittext)).setText("Nobody");
        ((EditText) add.findViewById(R.id.addcontact_by_phone)).setText("13900000009");
        add.getRightButton().performClick();
        // Refused with 2021: the number goes to the device's contacts, which first asks for access.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(add).getAction());

        addContact("Bob", bobPhone, bob);
        CreateGroupChatActivity pick = open(CreateGroupChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateGroupChatActivity.class));
        RecyclerView list = pick.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        pick.getRightButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pick.getString(R.string.create_group_member_check_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pick).getNextStartedActivity());
    }
}
