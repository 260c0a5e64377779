/*
 * A stand-in for the app's backend, which can't be had here: it is NOT the real service. It answers
 * the POST endpoints of GestantesAPIService on 127.0.0.1 with content from content.json and keeps
 * accounts, sessions, bookmarks, maternity lists, user data and the wall in memory, per instance.
 * Billing is a stand-in too: nothing is charged and no SMS is sent, so a PIN or a password never
 * leaves the server; only tests read them, through pinOf and passwordOf.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String base;
    private final Content content;
    private final Map<String, Item> items = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private final List<WallRec> wall;
    private int nextId = 1;
    private volatile CountDownLatch held = new CountDownLatch(0);

    public static void main(String[] args) {
        StubServer server = start(Integer.parseInt(System.getProperty("port", "8080")));
        System.out.println("Backend stand-in (not the real service) at " + server.base
                + " - run the app with -Dgestantes.endpoint=" + server.base);
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        try (InputStream in = StubServer.class.getResourceAsStream("/content.json")) {
            content = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Content.class);
        }
        for (Week w : content.weeks) {
            for (Article a : w.articles) {
                prepare(a);
            }
            for (Video v : w.videos) {
                prepare(v);
                v.source = base + "/videos/" + v.id + ".mp4";
            }
            for (News n : w.news) {
                n.bookmarksCount = "0";
            }
        }
        for (Post p : content.posts) {
            p.imageSmall = img(p.id + "_p");
            p.imageMiddle = img(p.id + "_m");
        }
        wall = content.wall;
        for (WallRec p : wall) {
            p.id = newId();
            p.date = date(p.date);
            for (CommentRec c : p.comments) {
                c.id = newId();
                c.date = date(c.date);
            }
        }
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** For tests: POST replies wait until release(), as a phone network's come after the screen shows. */
    public void hold() {
        held = new CountDownLatch(1);
    }

    public void release() {
        held.countDown();
    }

    /** For tests only: the PIN the subscription stand-in keeps for this phone (null if none). */
    public synchronized String pinOf(String phone) {
        Account a = accounts.get(phone);
        return a == null ? null : a.pin;
    }

    /** For tests only: the password generated when this phone's subscription was confirmed. */
    public synchronized String passwordOf(String phone) {
        Account a = accounts.get(phone);
        return a == null ? null : a.password;
    }

    private void prepare(Item item) {
        item.imageSmall = img(item.id + "_p");
        item.imageMiddle = img(item.id + "_m");
        items.put(item.id, item);
    }

    private String img(String name) {
        return base + "/img/" + name + ".png";
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod())) {
                byte[] photo;
                synchronized (this) {
                    photo = path.startsWith("/photos/") ? photos.get(path.substring(8)) : null;
                }
                if (photo != null) {
                    send(ex, 200, "image/jpeg", photo);
                } else if (path.startsWith("/img/")) {
                    send(ex, 200, "image/png", png(path));
                } else {
                    sendJson(ex, 404, "{}");
                }
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                sendJson(ex, 405, "{}");
                return;
            }
            try {
                held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Map<String, String> f = new HashMap<>();
            byte[] photo = null;
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Map<String, byte[]> parts = multipart(body, type);
                for (Map.Entry<String, byte[]> e : parts.entrySet()) {
                    f.put(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
                }
                photo = parts.get("photo");
            } else {
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            String json;
            synchronized (this) {
                json = GSON.toJson(route(path, f, photo));
            }
            sendJson(ex, 200, json);
        } catch (Status s) {
            sendJson(ex, s.code, "{}");
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, "{}");
        } finally {
            ex.close();
        }
    }

    private Object route(String path, Map<String, String> f, byte[] photo) {
        switch (path) {
            case "/login": {
                String phone = f.get("phone");
                String password = f.get("password");
                if (empty(phone) || empty(password)) {
                    throw new Status(400);
                }
                Account a = accounts.get(phone);
                if (a == null) {
                    throw new Status(404);
                }
                if (!a.subscriber) {
                    throw new Status(402);
                }
                if (!md5(a.password).equalsIgnoreCase(password)) {
                    throw new Status(401);
                }
                if (a.user == null) {
                    a.user = new UserData(nz(f.get("perfil")));
                }
                String key = UUID.randomUUID().toString();
                sessions.put(key, phone);
                return one("auth_key", key);
            }
            case "/subscription": {
                String phone = f.get("phone");
                if (!isPhone(phone)) {
                    throw new Status(403);
                }
                Account a = accounts.get(phone);
                if (a == null) {
                    a = new Account();
                    accounts.put(phone, a);
                } else if (a.subscriber) {
                    throw new Status(409);
                }
                a.pin = String.format("%04d", random.nextInt(10000));
                return one();
            }
            case "/confirm-subscription": {
                Account a = accounts.get(f.get("phone"));
                if (a == null || a.pin == null || !a.pin.equals(f.get("pin"))) {
                    throw new Status(401);
                }
                a.pin = null;
                a.subscriber = true;
                a.password = String.format("%06d", random.nextInt(1000000));
                for (String name : content.maternity) {
                    a.maternity.add(new MaternityItem(newId(), name));
                }
                return one();
            }
            case "/recover-password": {
                String phone = f.get("phone");
                if (!isPhone(phone)) {
                    throw new Status(400);
                }
                Account a = accounts.get(phone);
                if (a == null || !a.subscriber) {
                    throw new Status(404);
                }
                return one();
            }
            case "/check-free-content":
                return one();
            case "/get-help":
                return one("page", content.help);
            case "/get-service-terms":
                return one("page", content.terms);
            case "/get-week-content": {
                int period;
                try {
                    period = Integer.parseInt(nz(f.get("period")));
                } catch (NumberFormatException e) {
                    throw new Status(400);
                }
                String type = f.get("type");
                if (period != 0 || !"week".equals(type)) {
                    session(f);
                }
                for (Week w : content.weeks) {
                    if (w.period == period && w.type.equals(type) && w.section.equals(f.get("section"))) {
                        String background = img("fundo_" + w.section.toLowerCase(Locale.ROOT) + "_" + w.type + w.period);
                        return weekContent(background, w.info, w.articles, w.videos, w.news);
                    }
                }
                return weekContent("", null, new ArrayList<Article>(), new ArrayList<Video>(), new ArrayList<News>());
            }
        }

        String phone = session(f);
        Account a = accounts.get(phone);
        switch (path) {
            case "/logout":
                sessions.remove(f.get("auth_key"));
                return one();
            case "/get-search-content": {
                String key = fold(nz(f.get("keyword")));
                List<Article> articles = new ArrayList<>();
                List<Video> videos = new ArrayList<>();
                List<News> news = new ArrayList<>();
                for (Week w : content.weeks) {
                    for (Article x : w.articles) {
                        if (fold(x.title + "\n" + x.text).contains(key)) {
                            articles.add(x);
                        }
                    }
                    for (Video x : w.videos) {
                        if (fold(x.title + "\n" + x.description).contains(key)) {
                            videos.add(x);
                        }
                    }
                    for (News x : w.news) {
                        if (fold(x.text).contains(key)) {
                            news.add(x);
                        }
                    }
                }
                return weekContent("", null, articles, videos, news);
            }
            case "/get-search-blog-news": {
                String key = fold(nz(f.get("keyword")));
                List<Post> posts = new ArrayList<>();
                for (Post p : content.posts) {
                    if (fold(p.title + "\n" + p.text).contains(key)) {
                        posts.add(p);
                    }
                }
                return one("posts", posts);
            }
            case "/get-blog-content": {
                Map<String, Object> m = one("teaser", content.teaser);
                m.put("posts", content.posts);
                return m;
            }
            case "/get-baby-names":
                return one("names", content.names);
            case "/get-vaccines":
                return one("periods", content.vaccines);
            case "/set-bookmark":
                a.bookmarks.add(item(f.get("content_uid")).id);
                return one();
            case "/unset-bookmark":
                a.bookmarks.remove(item(f.get("content_uid")).id);
                return one();
            case "/get-bookmarks": {
                List<Article> articles = new ArrayList<>();
                List<Video> videos = new ArrayList<>();
                for (String id : a.bookmarks) {
                    Item item = items.get(id);
                    if (item instanceof Article) {
                        articles.add((Article) item);
                    } else {
                        videos.add((Video) item);
                    }
                }
                return weekContent("", null, articles, videos, new ArrayList<News>());
            }
            case "/get-maternity-list":
                return one("items", a.maternity);
            case "/set-maternity-list":
                if (empty(f.get("name"))) {
                    throw new Status(400);
                }
                a.maternity.add(new MaternityItem(newId(), f.get("name")));
                return one();
            case "/update-maternity-list":
                maternityItem(a, f.get("item_id")).checked = "true".equals(f.get("checked")) ? "1" : "0";
                return one();
            case "/unset-maternity-list":
                a.maternity.remove(maternityItem(a, f.get("item_id")));
                return one();
            case "/get-user-data":
                return a.user;
            case "/set-user-data":
                a.user.nome = nz(f.get("name"));
                a.user.email = nz(f.get("e-mail"));
                a.user.perfil = nz(f.get("perfil"));
                a.user.birthdate = nz(f.get("birthdate"));
                a.user.gender = nz(f.get("gender"));
                if (photo != null && photo.length > 0) {
                    String name = UUID.randomUUID() + ".jpg";
                    photos.put(name, photo);
                    a.user.photo = base + "/photos/" + name;
                }
                return one();
            case "/get-wall-posts": {
                List<Map<String, Object>> posts = new ArrayList<>();
                for (int i = wall.size() - 1; i >= 0; i--) {
                    WallRec p = wall.get(i);
                    Map<String, Object> m = one("id", p.id);
                    m.put("title", p.title);
                    m.put("owner", phone.equals(p.owner));
                    m.put("erasable", erasable(p, phone));
                    posts.add(m);
                }
                return one("posts", posts);
            }
            case "/set-wall-post": {
                if (empty(f.get("post_title")) || empty(f.get("post_text"))) {
                    throw new Status(400);
                }
                WallRec p = new WallRec();
                p.id = newId();
                p.owner = phone;
                p.author = author(a, phone);
                p.title = f.get("post_title");
                p.text = f.get("post_text");
                p.date = date(f.get("post_date"));
                wall.add(p);
                return one();
            }
            case "/get-post-data": {
                WallRec p = post(f.get("post_id"));
                Map<String, Object> m = one("title", p.title);
                m.put("text", p.text);
                m.put("author", p.author);
                m.put("date", p.date);
                List<Map<String, Object>> comments = new ArrayList<>();
                for (CommentRec c : p.comments) {
                    Map<String, Object> cm = one("id", c.id);
                    cm.put("text", c.text);
                    cm.put("author", c.author);
                    cm.put("date", c.date);
                    cm.put("owner", phone.equals(c.owner));
                    comments.add(cm);
                }
                m.put("comments", comments);
                return m;
            }
            case "/set-post-data": {
                WallRec p = post(f.get("post_id"));
                if (empty(f.get("comment_text"))) {
                    throw new Status(400);
                }
                CommentRec c = new CommentRec();
                c.id = newId();
                c.owner = phone;
                c.author = author(a, phone);
                c.text = f.get("comment_text");
                c.date = date(f.get("comment_date"));
                p.comments.add(c);
                return one();
            }
            case "/unset-wall-post": {
                WallRec p = post(f.get("post_id"));
                if (!erasable(p, phone)) {
                    throw new Status(400);
                }
                wall.remove(p);
                return one();
            }
            case "/unset-post-data":
                for (WallRec p : wall) {
                    for (CommentRec c : p.comments) {
                        if (c.id.equals(f.get("comment_id")) && phone.equals(c.owner)) {
                            p.comments.remove(c);
                            return one();
                        }
                    }
                }
                throw new Status(400);
            default:
                throw new Status(404);
        }
    }

    /** The phone of the session whose auth_key was sent, or 403. */
    private String session(Map<String, String> f) {
        String phone = sessions.get(f.get("auth_key"));
        if (phone == null) {
            throw new Status(403);
        }
        return phone;
    }

    private Item item(String id) {
        Item item = items.get(id);
        if (item == null) {
            throw new Status(400);
        }
        return item;
    }

    private MaternityItem maternityItem(Account a, String id) {
        for (MaternityItem m : a.maternity) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        throw new Status(400);
    }

    private WallRec post(String id) {
        for (WallRec p : wall) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        throw new Status(400);
    }

    private static boolean erasable(WallRec p, String phone) {
        if (!phone.equals(p.owner)) {
            return false;
        }
        for (CommentRec c : p.comments) {
            if (!phone.equals(c.owner)) {
                return false;
            }
        }
        return true;
    }

    private static String author(Account a, String phone) {
        return empty(a.user.nome) ? phone : a.user.nome;
    }

    private Map<String, Object> weekContent(String background, List<String> info, List<Article> articles,
                                            List<Video> videos, List<News> news) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            lines.add(one("info", info == null ? "" : info.get(i)));
        }
        for (Item item : articles) {
            item.bookmarksCount = bookmarksCount(item.id);
        }
        for (Item item : videos) {
            item.bookmarksCount = bookmarksCount(item.id);
        }
        Map<String, Object> m = one("background", background);
        m.put("info", lines);
        m.put("articles", articles);
        m.put("videos", videos);
        m.put("news", news);
        return m;
    }

    private String bookmarksCount(String id) {
        int n = 0;
        for (Account a : accounts.values()) {
            if (a.bookmarks.contains(id)) {
                n++;
            }
        }
        return String.valueOf(n);
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    /** yyyy-MM-dd HH:mm:ss as dd-MM-yyyy HH:mm:ss; anything else as it came. */
    private static String date(String s) {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        in.setLenient(false);
        try {
            return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ROOT).format(in.parse(nz(s)));
        } catch (ParseException e) {
            return nz(s);
        }
    }

    /** Lower case without accents, so a search ignores both. */
    private static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("\\d{10,11}");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static Map<String, Object> one(Object... keyValue) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValue.length; i += 2) {
            m.put((String) keyValue[i], keyValue[i + 1]);
        }
        return m;
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 32 x 32 PNG of one colour picked from the path, so different images look different. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.35f, 0.9f).getRGB();
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!bm.find()) {
            return parts;
        }
        byte[] delimiter = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, blank, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Matcher nm = name.matcher(headers);
            int dataEnd = next - 2; // the CRLF before the next delimiter
            if (nm.find() && dataEnd >= headersEnd + 4) {
                byte[] data = new byte[dataEnd - headersEnd - 4];
                System.arraycopy(body, headersEnd + 4, data, 0, data.length);
                parts.put(nm.group(1), data);
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int code, String json) throws IOException {
        send(ex, code, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** An error reply: the bare status code with an empty JSON object. */
    private static class Status extends RuntimeException {
        final int code;

        Status(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    private static class Account {
        String pin;
        String password;
        boolean subscriber;
        UserData user;
        final Set<String> bookmarks = new LinkedHashSet<>();
        final List<MaternityItem> maternity = new ArrayList<>();
    }

    private static class UserData {
        String nome = "";
        String email = "";
        String perfil;
        String gender = "menino";
        String birthdate = "";
        String photo;

        UserData(String perfil) {
            this.perfil = perfil;
        }
    }

    private static class MaternityItem {
        String id;
        String name;
        String checked = "0";

        MaternityItem(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static class WallRec {
        String id;
        String owner;
        String author;
        String title;
        String text;
        String date;
        List<CommentRec> comments = new ArrayList<>();
    }

    private static class CommentRec {
        String id;
        String owner;
        String author;
        String text;
        String date;
    }

    /** content.json. */
    private static class Content {
        List<Week> weeks;
        String teaser;
        List<Post> posts;
        JsonArray names;
        JsonArray vaccines;
        List<String> maternity;
        List<WallRec> wall;
        String help;
        String terms;
    }

    private static class Week {
        String section;
        String type;
        int period;
        List<String> info;
        List<Article> articles;
        List<Video> videos;
        List<News> news;
    }

    private static class Item {
        String id;
        String imageSmall;
        String imageMiddle;
        String bookmarksCount;
    }

    private static class Article extends Item {
        String title;
        String text;
        String imageDescription;
    }

    private static class Video extends Item {
        String title;
        String description;
        String source;
    }

    private static class News {
        String text;
        String bookmarksCount;
    }

    private static class Post {
        String id;
        String title;
        String subtitle;
        String text;
        String blogger;
        String blogName;
        String blogLink;
        String imageSmall;
        String imageMiddle;
    }
}
