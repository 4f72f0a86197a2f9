// Stand-in for the app's chat server, payment server and SMS gateway (not available): a small
// working server on this machine, written from what the app's requests send and what its parsers
// read. One HTTP port answers the chat calls (ChatApi: accounts, sign-in with SMS code or
// password, profiles, contacts, groups) and the wallet calls (PayApi: balance, pay password,
// transfers, red packets, bank cards; no payment channel, so recharges stay unpaid); one socket
// port carries the session (ChatSocket: messages to the other side). The same HTTP port takes
// uploads and serves the files (FilesApi). There is no SMS: the code
// "sent" to a phone is printed here, on the console, for a person (or a test) to read. Data stays
// in memory, or in a JSON file when one is given.
//
// Start:  mvn -B -q compile exec:java -Dexec.mainClass=server.LocalServer [-Dlocalserver.port=PORT]
//         [-Dlocalserver.file=FILE]   (or java server.LocalServer [PORT [FILE]] on the class path)
// and start the app with -Dtalkmessage.server=http://127.0.0.1:PORT/ (the printed address).
// Console commands: "credit UID AMOUNT" puts money into a wallet (there is no other way in),
// "bot NAME [WELCOME | /COMMAND WHAT IT DOES | ...]" makes a bot account with that user name, the
// text its chat opens with and its commands, "users" lists the accounts, "quit" stops.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class LocalServer {

    private final Store store;
    private final ChatSocket socket;
    private final HttpServer http;
    private final ChatApi chat;
    private final PayApi pay;
    private final WalletMessages messages;
    private FilesApi files;

    private LocalServer(Store store, int port) throws IOException {
        this.store = store;
        this.socket = new ChatSocket(store, 0);
        this.messages = new WalletMessages(store, socket);
        this.pay = new PayApi(store, messages);
        this.chat = new ChatApi(store, socket, pay);
        socket.tellChanges(chat::changes);
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Starts the server on a loopback port (0: any free one), keeping its data in the file when
     * one is given.
     */
    public static LocalServer start(int port, Path file) throws IOException {
        LocalServer server = new LocalServer(Store.open(file), port);
        for (Store.User user : server.store.users.values()) {
            if (user.tp == Bots.BOT) {
                BotKeys.make(server.store, user.uid);
            }
        }
        server.files = new FilesApi(server.store, file);
        server.socket.start();
        server.http.start();
        server.store.address = server.address();
        log("local server: http " + server.address() + " (socket port " + server.socket.port() + ")");
        return server;
    }

    /** The address the app's setting "talkmessage.server" takes. */
    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() throws IOException {
        http.stop(0);
        socket.close();
    }

    /** The last verification code "sent" to a phone, as the console shows it. */
    public String lastCode(int countryCode, long phone) {
        synchronized (store) {
            return store.smsCodes.get(Store.phone(countryCode, phone));
        }
    }

    /** Puts money into a user's wallet, as the console's "credit" does. */
    public void credit(long uid, double amount) {
        synchronized (store) {
            Store.User user = store.users.get(uid);
            if (user == null) {
                throw new IllegalArgumentException("no user " + uid);
            }
            long cents = Math.round(amount * Store.CENTS);
            user.balance += cents;
            store.addOrder(uid, 1, 1, cents).tradeNo = "CREDIT";
            store.save();
            log("credited " + amount + " to " + uid + ", balance " + PayApi.yuan(user.balance));
        }
    }

    /** A bot with no welcome text and no commands. */
    public long addBot(String name) {
        return addBot(name, "");
    }

    /**
     * Makes a bot account whose user name (un) is the name, with the text its chat opens with and
     * its commands ("/name what it does"), as the console's "bot" does.
     */
    public long addBot(String name, String welcome, String... commands) {
        synchronized (store) {
            Store.User bot = store.create(0, 0, name, null);
            bot.un = name;
            bot.tp = Bots.BOT;
            bot.wmsg = welcome;
            for (String command : commands) {
                String[] words = command.trim().split("\\s+", 2);
                bot.cmds.put(words[0], words.length > 1 ? words[1] : "");
            }
            BotKeys.make(store, bot.uid);
            store.save();
            log("bot " + name + " is user " + bot.uid);
            return bot.uid;
        }
    }

    static void log(String line) {
        System.out.println("[localserver] " + line);
    }

    private void serve(HttpExchange exchange) throws IOException {
        if (files.serve(exchange)) {
            return;
        }
        if ("/domain.txt".equals(exchange.getRequestURI().getPath())) {
            // The domain file the app fetches before it asks for a code (UrlPreloader): this host.
            byte[] domain = ("127.0.0.1:" + http.getAddress().getPort()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, domain.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(domain);
            }
            return;
        }
        JsonObject answer;
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (PayApi.isPayPath(path)) {
                answer = pay.handle(path, new Req(Req.parseObject(body), Map.of()));
            } else {
                Map<String, String> form = type.contains("json") ? Map.of() : form(body);
                String data = type.contains("json") ? body : unpack(form.get("data"), form.get("gz"));
                JsonObject fields;
                try {
                    fields = Req.parseObject(data);
                } catch (RuntimeException e) {
                    fields = new JsonObject();
                }
                answer = chat.handle(ChatApi.path(path), new Req(fields, form));
            }
            messages.deliver();
        } catch (RuntimeException e) {
            log("http " + exchange.getRequestURI() + ": " + e);
            answer = ChatApi.error(ChatApi.FAIL, "Server error: " + e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Signed calls send their JSON gzip'd and in Base64, and say so with gz=1. */
    static String unpack(String data, String gz) {
        if (data == null || !"1".equals(gz)) {
            return data;
        }
        byte[] packed = Base64.getDecoder().decode(data.replace(' ', '+'));
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(packed))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalArgumentException("gz data: " + e.getMessage());
        }
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    public static void main(String[] args) throws IOException {
        String port = args.length > 0 ? args[0] : System.getProperty("localserver.port", "0");
        String file = args.length > 1 ? args[1] : System.getProperty("localserver.file");
        LocalServer server = start(Integer.parseInt(port), file == null ? null : Path.of(file));
        System.out.println("Point the app at it: -D" + "talkmessage.server=" + server.address());
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            try {
                if (words[0].equals("credit") && words.length == 3) {
                    server.credit(Long.parseLong(words[1]), Double.parseDouble(words[2]));
                } else if (words[0].equals("bot") && words.length >= 2) {
                    String[] rest = (line.trim() + " ").split("\\s+", 3)[2].split("\\|");
                    server.addBot(words[1], rest[0].trim(), Arrays.copyOfRange(rest, 1, rest.length));
                } else if (words[0].equals("users")) {
                    synchronized (server.store) {
                        for (Store.User user : server.store.users.values()) {
                            System.out.println(user.uid + " +" + user.cc + " " + user.mid + " " + user.unk
                                    + " balance " + PayApi.yuan(user.balance));
                        }
                    }
                } else if (words[0].equals("quit")) {
                    server.stop();
                    return;
                } else if (!words[0].isEmpty()) {
                    System.out.println("commands: credit UID AMOUNT | bot NAME [WELCOME | /COMMAND WHAT IT DOES ...] | users | quit");
                }
            } catch (RuntimeException e) {
                System.out.println(e.getMessage());
            }
        }
        // No console (input closed): serve until the process is stopped.
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.stop();
        }
    }
}
