package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import api.request.params.GroupRecordCodec;
import app.base.HttpRequest;
import app.cache.base2.BaseLogger;
import app.chat.settings.SessionImpl;
import app.settings.empty.MutableUserSettings;
import app.chat.type.ChatType;
import app.config4.AppConfig;
import app.config4.ComponentProvider;
import app.content.message.ContentHolder;
import app.geo.Countdown;
import app.im.core.net.response.parser.room.RoomMemberParser;
import app.group.notice.GroupNotice;
import app.meta.Endpoint;
import app.model.account.GeneralRecord;
import app.model.base.DetailHolder;
import app.model.conversation.StatefulConversation;
import app.net.exec.RequestExecutor;
import app.net.task.ArrayInput;
import app.network.http.BaseRequest;
import app.push.payload.PayloadBuilder;
import app.response.model.Pagination;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.transfer.model.FileItem;
import app.transfer.model.Token;
import app.state.SessionState;
import app.state.SettingsStore;
import app.upload2.UploadParams;
import app.user.model.User;
import app.user.option.SearchFilter;
import app.user.parse.ContactSyncParser;
import app.user.selector.AccountQuery;
import app.util.collect.Cancelable;
import app.util.collect.NoOpCancelable;
import app.util2.SimpleCallback;
import app.util2.UrlUtils;

import com.google.common.base.Optional;
import com.lanvevo.android.cache.ContextUtils;
import com.google.common.collect.ImmutableList;

import core.kit.android.startup.AppBootstrap;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.Response;

/**
 * A friend added and a group made on the local server, sent by the app's HttpRequest (over its
 * RequestClient) with the bodies of AddContactTask (PayloadBuilder) and CreateGroup
 * (GroupRecordCodec), the answers read by the app's parsers. The two calls below are those tasks
 * without their last step (ContactSyncManager and ChatGroupManager, not yet in the build), and the
 * transport posts HttpRequest's form with the app's BaseRequest (app.net.RequestClient is not in
 * the build yet).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = ContextUtils.class)
public class FriendAndGroupTest {

    @Endpoint(url = "ct/ao")
    static final class AddContact extends HttpRequest<ContentHolder> {
        private final AccountQuery query;

        AddContact(BlockingQueue<UploadParams> answers, AccountQuery query) {
            super(answers::add);
            this.query = query;
        }

        @Override
        protected void createResponseData() {
            progressContainer = new ContentHolder(query);
        }

        @Override
        protected void parseResponse(String response) throws ConfigException {
            user.parse.UserParser.parseUser(response, progressContainer);
        }
    }

    @Endpoint(url = "rm/c")
    static final class CreateGroup extends HttpRequest<Pagination> {
        CreateGroup(BlockingQueue<UploadParams> answers) {
            super(answers::add);
        }

        @Override
        protected void createResponseData() {
            progressContainer = new Pagination(null);
        }

        @Override
        protected void parseResponse(String response) throws ConfigException {
            RoomMemberParser.parse(response, progressContainer);
        }
    }

    @Endpoint(url = "cht/gcl")
    static final class ChatsAndContacts extends HttpRequest<DetailHolder> {
        ChatsAndContacts(BlockingQueue<UploadParams> answers) {
            super(answers::add);
        }

        @Override
        protected void createResponseData() {
            progressContainer = new DetailHolder(null);
        }

        @Override
        protected void parseResponse(String response) throws ConfigException {
            ContactSyncParser.parse(response, progressContainer);
        }
    }

    private static final RequestExecutor TRANSPORT = new RequestExecutor() {
        @Override
        public Cancelable executeRequest(String url, SimpleCallback<Token> callback, Config config) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Cancelable executeRequestWithFiles(String url, SimpleCallback<Token> callback, FileItem... items)
                throws Exception {
            callback.onSuccess(new BaseRequest(url) {
                @Override
                public Token parseResponse(Response response) throws Exception {
                    return new Token(response.body().string());
                }
            }.execute(new ArrayInput(items)));
            return NoOpCancelable.getInstance();
        }
    };

    private LocalServer server;
    private AppCalls.Account alice;
    private AppCalls.Account bob;
    private final BlockingQueue<UploadParams> answers = new ArrayBlockingQueue<>(4);

    @Before
    public void start() throws Exception {
        server = LocalServer.start(0, null);
        System.setProperty(UrlUtils.SERVER_SETTING, server.address());
        alice = AppCalls.signUp(server, 13800000001L, "Alice", "a-secret");
        bob = AppCalls.signUp(server, 13800000002L, "Bob", "b-secret");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        AppBootstrap.prepare();
        AppConfig.getInstance().setRequestExecutor(TRANSPORT);
        AppConfig.getInstance().setComponentProvider((ComponentProvider) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ComponentProvider.class},
                (proxy, method, args) -> method.getName().equals("getLogger") ? new BaseLogger() : null));
    }

    @After
    public void stop() throws Exception {
        System.clearProperty(UrlUtils.SERVER_SETTING);
        SettingsStore.getInstance().reload();
        server.stop();
    }

    private void signIn(AppCalls.Account account) {
        SessionImpl profile = new SessionImpl(account.uid, User.UserType.GENERAL, new Countdown(86, 1));
        profile.setSettings(new MutableUserSettings());
        SettingsStore.getInstance().setCurrent(profile);
        SessionState.getInstance().signIn(String.valueOf(account.uid), account.token, "", "", -1L);
    }

    private UploadParams answer() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            UploadParams answer = answers.poll(50, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
        }
        throw new AssertionError("no answer");
    }

    @Test
    public void aliceAddsBobAndMakesAGroupWithHim() throws Exception {
        signIn(alice);
        new AddContact(answers, new AccountQuery("Bobby", "13800000002")).sendRequest(
                PayloadBuilder.buildParams(new AccountQuery("Bobby", "13800000002")));
        ContentHolder friend = (ContentHolder) answer();
        assertTrue(friend.getSource());
        assertEquals(bob.uid, friend.getData().getEntityId());
        assertEquals("Bob", friend.getData().getAuthor().getText());

        List<Long> members = new ArrayList<>();
        members.add(bob.uid);
        Config body = GroupRecordCodec.toJson(new SearchFilter(Optional.of(members), Optional.<List<GroupNotice>>absent(),
                Optional.of("Friends"), Optional.<String>absent(), Optional.<String>absent(), Optional.<String>absent(),
                Optional.<Integer>absent(), Optional.<Integer>absent()));
        new CreateGroup(answers).sendRequest(body);
        Pagination group = (Pagination) answer();
        assertTrue(group.getSource());
        List<Long> uids = new ArrayList<>();
        for (StatefulConversation member : group.getEntries()) {
            uids.add(member.getEntityId());
        }
        assertEquals(ImmutableList.of(alice.uid, bob.uid), uids);

        // Alice's chats (the group, then Bob's private chat), her contact Bob and her own record.
        new ChatsAndContacts(answers).sendRequest(ConfigRegistry.create());
        DetailHolder sync = (DetailHolder) answer();
        assertEquals(ImmutableList.of(ChatType.GROUP_CHAT, ChatType.PRIVATE_CHAT),
                ImmutableList.of(sync.getItems().get(0).getChatType(), sync.getItems().get(1).getChatType()));
        assertEquals(2, sync.getCards().size());
        assertEquals(bob.uid, ((GeneralRecord) sync.getCards().get(0)).getEntityId());
        assertEquals(alice.uid, ((GeneralRecord) sync.getCards().get(1)).getEntityId());
    }

    @Test
    public void aPhoneWithNoAccountIsRefusedAndNothingIsSentSignedOut() throws Exception {
        signIn(alice);
        AccountQuery nobody = new AccountQuery("Nobody", "13900000009");
        new AddContact(answers, nobody).sendRequest(PayloadBuilder.buildParams(nobody));
        UploadParams refused = answer();
        assertFalse(refused.getSource());
        assertEquals(2021, refused.getLink());

        // Signed out, HttpRequest answers -2 at once and makes no group.
        SessionState.getInstance().signOut();
        new CreateGroup(answers).sendRequest(GroupRecordCodec.toJson(new SearchFilter(
                Optional.<List<Long>>absent(), Optional.<List<GroupNotice>>absent(), Optional.of("Nobody's"),
                Optional.<String>absent(), Optional.<String>absent(), Optional.<String>absent(),
                Optional.<Integer>absent(), Optional.<Integer>absent())));
        assertEquals(-2, answer().getLink());
    }
}
