package server;

import app.ads.RegisterData;
import app.ads.Reward;
import app.ads.ResultBundle;
import app.auth.AccountAction;
import app.auth.AuthScene;
import app.auth.MessageType;
import app.device.request.CcParams;
import app.device.request.FormParams;
import app.geo.Countdown;
import app.net.compress.Compressor;
import app.net.compress.Decompressor;
import app.net.request.ApiEndpoint;
import app.net.task.ArrayInput;
import app.net.task.ConfigInput;
import app.net.task.RequestParam;
import app.network.http.BaseRequest;
import app.session.model.Heading;
import app.session.state.Platform;
import app.settings3.Config;
import app.settings3.ConfigParser;
import app.settings3.ConfigRegistry;
import app.settings3.JsonCodec;
import app.settings3.Settings;
import app.transfer.model.DefaultHostConfig;
import app.transfer.model.Token;
import api.request.params.account.DeviceRegisterParams;
import api.request.params.account.UnParams;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.ArrayDeque;

import okhttp3.Response;

/**
 * The app's calls to the local server, put together from the app's own parts: its request bodies
 * (params classes), paths (ApiEndpoint.ProtocolMap), HTTP transport (app.network.http.BaseRequest)
 * and socket message form (Snappy Compressor, JsonCodec). The form fields are the ones
 * app.base.HttpRequest sends ("data", "cpt", "uuid", "uid", the token in the body; AppRequestsTest
 * sends through HttpRequest itself), the wallet body is api.request.BaseRequest's JSON, and the
 * socket frames are FramedNioSocket's length-prefixed ones. Used where the request class of a call
 * is not in the build yet (sign-up, group creation, the socket session).
 */
public final class AppCalls {

    private AppCalls() {
    }

    public static final class Account {
        public final long uid;
        public final String token;

        Account(long uid, String token) {
            this.uid = uid;
            this.token = token;
        }
    }

    private static String post(String url, RequestParam param) throws Exception {
        Token answer = new BaseRequest(url) {
            @Override
            public Token parseResponse(Response response) throws Exception {
                return new Token(response.body().string());
            }
        }.execute(param);
        return answer.getValue();
    }

    /** A chat call as HttpRequest sends it; without a token as sendRawRequest does. */
    public static String chat(LocalServer server, String path, Config data, Account account) throws Exception {
        if (account != null) {
            data.put("tk", account.token);
        }
        return post(server.address() + ApiEndpoint.ProtocolMap.lookupProtocolCode(path), new ArrayInput(
                new DefaultHostConfig("data", data.toString()),
                new DefaultHostConfig("cpt", String.valueOf(System.currentTimeMillis())),
                new DefaultHostConfig("uuid", "device-1"),
                new DefaultHostConfig("uid", String.valueOf(account == null ? -1 : account.uid))));
    }

    /** A wallet call as api.request.BaseRequest sends it: its params as the JSON body. */
    static Config wallet(LocalServer server, String path, Config params) throws Exception {
        return ConfigRegistry.parse(post(server.address() + path, new ConfigInput(params)).trim());
    }

    static Config fields(String answer) throws Exception {
        return ConfigParser.parseConfig(answer);
    }

    /** Sign-up as the app's screens do it: a code to the phone, the code checked, the account made. */
    public static Account signUp(LocalServer server, long phone, String nickname, String password) throws Exception {
        Countdown number = new Countdown(86, phone);
        chat(server, "sms/sc", FormParams.toRequest(
                new ResultBundle(number, AuthScene.REGISTER_LOGIN, MessageType.TEXT, false)), null);
        chat(server, "sms/cc", CcParams.toRequest(
                new Reward(number, server.lastCode(86, phone), AccountAction.REGISTER)), null);
        Config answer = fields(chat(server, "usr/reg", DeviceRegisterParams.buildDeviceRegisterParams(
                new RegisterData(number, nickname, null, password, "15", Platform.ANDROID, "Pixel", 1)), null));
        return new Account(Settings.getLong(answer, "uid"), Settings.getStringOrEmpty(answer, "tk"));
    }

    /** The account gives itself a user name, as the app's user name screen sends it (usr/sun). */
    public static void setUserName(LocalServer server, Account account, String name) throws Exception {
        chat(server, "usr/sun", UnParams.buildUnParams(new Heading(name)), account);
    }

    /** The socket as the app's session uses it, at the address srv/ngsi gives. */
    public static final class Session implements AutoCloseable {
        private final Socket socket;
        private final DataOutputStream out;
        private final DataInputStream in;
        /** Messages hasMessage read ahead, in the order they came. */
        private final ArrayDeque<Config> readAhead = new ArrayDeque<>();

        public Session(LocalServer server, Account account) throws Exception {
            Config servers = fields(chat(server, "srv/ngsi", ConfigRegistry.create(), account));
            Config first = Settings.getConfig(Settings.getConfigArray(servers, "skt"), 0);
            socket = new Socket(Settings.getStringOrEmpty(first, "h"), Settings.getIntOrNegativeOne(first, "p"));
            socket.setSoTimeout(10000);
            out = new DataOutputStream(socket.getOutputStream());
            in = new DataInputStream(socket.getInputStream());
        }

        public void send(Config packet) throws Exception {
            byte[] frame = new Compressor().compress(new JsonCodec().getEncoder().encode(null, packet).getBytes("UTF-8"));
            out.writeInt(frame.length);
            out.write(frame);
            out.flush();
        }

        /**
         * Whether a message has come in: a test waits for one with this while it idles the app's
         * main looper, through which the answers of the app's requests come (the keys the app
         * fetches before it encrypts its first text to a user, SignalEncryptor). The server's
         * notice that the account's contacts or chats changed (HM), which a test client keeps no
         * lists for, does not count.
         */
        public boolean hasMessage() {
            try {
                while (in.available() > 0) {
                    Config packet = next();
                    if (!packet.hasKey("HM")) {
                        readAhead.add(packet);
                    }
                }
                return !readAhead.isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** The next message under the tag, skipping others. */
        public Config receive(String tag) throws Exception {
            while (true) {
                Config packet = readAhead.isEmpty() ? next() : readAhead.poll();
                if (packet.hasKey(tag)) {
                    return Settings.getChildConfig(packet, tag);
                }
            }
        }

        private Config next() throws Exception {
            byte[] frame = new byte[in.readInt()];
            in.readFully(frame);
            return (Config) new JsonCodec().getDecoder().decode(null,
                    new String(new Decompressor().decompress(frame), "UTF-8"));
        }

        @Override
        public void close() throws Exception {
            socket.close();
        }
    }
}
