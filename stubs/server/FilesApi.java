// Part of the local chat-server stand-in (see LocalServer): the resource server. It takes the
// app's chunked uploads (app.upload.FileUploader) posted to "p001": each chunk is the request's
// body, "X-Content-Range: bytes START-END/TOTAL" says where it goes (no header: the whole file),
// "X-Session-ID" names the upload, and the query's "data" JSON carries the sign-in token "tk" and
// the file's name "fn". A chunk that is not the last is answered with the range taken so far
// ("0-END/TOTAL", END the last byte held), the last one with {"r":0,"data":{"url","bpp","icon"}},
// url the file's path on this server. A chunk past the bytes held (a resumed upload the server
// no longer knows) is answered 500, on which the app starts again from byte 0. The app sends
// every file encrypted with its upload cipher (app.cache.file.FileCache); photos (the
// Content-Disposition's filename "photo") are kept decrypted, as the app shows them straight from
// their url and asks their scaled copies ("NAME_scale_W_H.EXT", fitted into W x H, as JPEG),
// other files as they came (the app decrypts them once downloaded). Files are served by GET at
// their path, with byte ranges; they stay in memory, or beside the data file when there is one.
// Uploads need a sign-in token, and files larger than the setting localserver.maxupload (bytes,
// 100 MiB if not set) are refused with the server's message.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

final class FilesApi {

    static final String UPLOAD = "p001";
    static final String DIR = "files/";
    /** The setting (system property) that holds the largest file taken, in bytes. */
    static final String MAX_UPLOAD = "localserver.maxupload";
    /** The app's upload cipher: AES (ECB, PKCS5 padding) with the key FileCache gives. */
    private static final byte[] KEY = "0123456789abcdef0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
    private static final Pattern RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");
    private static final Pattern SCALED = Pattern.compile("(.*)_scale_(\\d+)_(\\d+)(\\.[^./]*)?");

    private static final class Upload {
        byte[] bytes;
        int held;
    }

    private final Store store;
    /** Where the files are kept beside the data file, or null (in memory). */
    private final Path dir;
    private final Map<String, Upload> uploads = new HashMap<>();
    /** Files by path ("files/ID.EXT"), and each file's path by its ID (scaled copies are asked by ID). */
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> names = new HashMap<>();

    FilesApi(Store store, Path dataFile) {
        this.store = store;
        this.dir = dataFile == null ? null : dataFile.resolveSibling(dataFile.getFileName() + ".files");
    }

    /** Answers an upload or a file's download; false for any other request. */
    boolean serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        if (path.equals(UPLOAD) && exchange.getRequestMethod().equals("POST")) {
            upload(exchange);
            return true;
        }
        if (path.startsWith(DIR) && exchange.getRequestMethod().equals("GET")) {
            download(exchange, path);
            return true;
        }
        return false;
    }

    private void upload(HttpExchange exchange) throws IOException {
        byte[] chunk = exchange.getRequestBody().readAllBytes();
        Map<String, String> query = LocalServer.form(String.valueOf(exchange.getRequestURI().getRawQuery()));
        Req req = new Req(Req.parseObject(query.get("data")), query);
        String session = String.valueOf(exchange.getRequestHeaders().getFirst("X-Session-ID"));
        String range = exchange.getRequestHeaders().getFirst("X-Content-Range");
        Matcher m = RANGE.matcher(String.valueOf(range).trim());
        long start = range == null || !m.matches() ? 0 : Long.parseLong(m.group(1));
        long total = range == null || !m.matches() ? chunk.length : Long.parseLong(m.group(3));
        boolean signedIn;
        synchronized (store) {
            signedIn = store.byToken(req.str("tk")) != null;
        }
        long maxUpload = Long.getLong(MAX_UPLOAD, 100L << 20);
        int status = 200;
        String body;
        synchronized (this) {
            Upload upload = uploads.get(session);
            if (!signedIn) {
                body = ChatApi.error(ChatApi.TOKEN_EXPIRED, "Not signed in").toString();
            } else if (total > maxUpload) {
                uploads.remove(session);
                body = ChatApi.error(ChatApi.FAIL, "The file is larger than " + maxUpload + " bytes").toString();
            } else if (start + chunk.length > total
                    || start > 0 && (upload == null || upload.bytes.length != total || start > upload.held)) {
                uploads.remove(session);
                status = 500;
                body = "range not held";
            } else {
                if (start == 0 || upload == null) {
                    upload = new Upload();
                    upload.bytes = new byte[(int) total];
                    uploads.put(session, upload);
                }
                System.arraycopy(chunk, 0, upload.bytes, (int) start, chunk.length);
                upload.held = Math.max(upload.held, (int) start + chunk.length);
                if (upload.held < total) {
                    body = "0-" + (upload.held - 1) + "/" + total;
                } else {
                    uploads.remove(session);
                    String disposition = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Disposition"));
                    body = keep(upload.bytes, req.str("fn"), disposition.contains("filename=\"photo\"")).toString();
                }
            }
        }
        send(exchange, status, body.startsWith("{") ? "application/json; charset=utf-8" : "text/plain",
                body.getBytes(StandardCharsets.UTF_8));
    }

    /** Keeps a whole upload under a new path and answers with it. */
    private JsonObject keep(byte[] bytes, String name, boolean photo) throws IOException {
        String ext = extension(name);
        if (photo) {
            bytes = decrypt(bytes);
            String format = format(bytes);
            if (format == null) {
                return ChatApi.error(ChatApi.FAIL, "Not a picture");
            }
            ext = format.equalsIgnoreCase("jpeg") ? ".jpg" : "." + format.toLowerCase();
        }
        String id = Store.randomHex(16);
        String path = DIR + id + ext;
        files.put(path, bytes);
        names.put(id, path);
        if (dir != null) {
            java.nio.file.Files.createDirectories(dir);
            java.nio.file.Files.write(dir.resolve(id + ext), bytes);
        }
        LocalServer.log("upload " + path + " (" + bytes.length + " bytes)");
        JsonObject data = new JsonObject();
        data.addProperty("url", path);
        data.addProperty("bpp", "");
        data.addProperty("icon", "");
        JsonObject answer = ChatApi.ok();
        answer.add("data", data);
        return answer;
    }

    private void download(HttpExchange exchange, String path) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = file(path);
            Matcher scaled = SCALED.matcher(path.substring(DIR.length()));
            if (bytes == null && scaled.matches()) {
                byte[] original = file(pathOf(scaled.group(1)));
                bytes = original == null ? null
                        : scale(original, Integer.parseInt(scaled.group(2)), Integer.parseInt(scaled.group(3)));
            }
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(path);
        type = type == null ? "application/octet-stream" : type;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
        if (m == null || !m.matches()) {
            send(exchange, 200, type, bytes);
            return;
        }
        long from = Long.parseLong(m.group(1));
        long to = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(Long.parseLong(m.group(2)), bytes.length - 1);
        if (from >= bytes.length || from > to) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            send(exchange, 416, "text/plain", new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        byte[] part = new byte[(int) (to - from + 1)];
        System.arraycopy(bytes, (int) from, part, 0, part.length);
        send(exchange, 206, type, part);
    }

    /** A kept file by its path, from memory or from beside the data file. */
    private byte[] file(String path) throws IOException {
        byte[] bytes = files.get(path);
        if (bytes == null && dir != null && path.startsWith(DIR)) {
            Path kept = dir.resolve(path.substring(DIR.length())).normalize();
            if (kept.startsWith(dir) && java.nio.file.Files.isRegularFile(kept)) {
                bytes = java.nio.file.Files.readAllBytes(kept);
            }
        }
        return bytes;
    }

    /** The path of the file with this ID, or "". */
    private String pathOf(String id) throws IOException {
        if (!names.containsKey(id) && dir != null && java.nio.file.Files.isDirectory(dir)) {
            try (Stream<Path> kept = java.nio.file.Files.list(dir)) {
                kept.map(file -> file.getFileName().toString()).filter(name -> name.startsWith(id + "."))
                        .findFirst().ifPresent(name -> names.put(id, DIR + name));
            }
        }
        return names.getOrDefault(id, "");
    }

    private static byte[] decrypt(byte[] bytes) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            // Not sent through the cipher: kept as it came.
            return bytes;
        }
    }

    /** The image format of the bytes ("jpeg", "png", "gif", ...), or null. */
    private static String format(byte[] bytes) throws IOException {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            return readers.hasNext() ? readers.next().getFormatName() : null;
        }
    }

    /** The picture fitted into width x height (never enlarged), as JPEG; null if not a picture. */
    private static byte[] scale(byte[] bytes, int width, int height) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        if (image == null) {
            return null;
        }
        double f = Math.min(1, Math.min(width / (double) image.getWidth(), height / (double) image.getHeight()));
        int w = Math.max(1, (int) Math.round(image.getWidth() * f));
        int h = Math.max(1, (int) Math.round(image.getHeight() * f));
        BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, w, h, java.awt.Color.WHITE, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(scaled, "jpeg", out);
        return out.toByteArray();
    }

    private static String extension(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot > 0 && dot > name.lastIndexOf('/') && name.length() - dot <= 6 ? name.substring(dot) : "";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
