/*
 * Stand-in for the app's backend (www.shop.example appaction/*.php and the Qiniu upload host):
 * a small working server with its own in-memory store, for runs and tests on this machine.
 */
package shop.example;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandInServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final int PAGE = 10;
    private static final Pattern GEN_IMG = Pattern.compile("(head_\\d+|seed\\d+)\\.png"); // served as PNG below
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNIm3kGAAM0AcyDMO/AAAAAAElFTkSuQmCC");

    private static final class User { String uid, phone, password, username, nick, sex; }
    private static final class Msg { String mid, type, info, time, uid; List<String> pics; }
    private static final class Cmt { String cid, mid, uid, parent, info, time; }
    private static final class Part { String name, filename; byte[] data; }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final SecureRandom rnd = new SecureRandom();
    private final Object lock = new Object();
    // store, guarded by lock
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Msg> msgs = new ArrayList<>();
    private final List<Cmt> cmts = new ArrayList<>();
    private final Set<String> msgAgrees = new HashSet<>(), cmtAgrees = new HashSet<>(); // "uid|mid", "uid|cid"
    private final Set<String> follows = new HashSet<>(), collections = new HashSet<>(); // "follower|followed", "uid|mid"
    private final Set<String> uploadTokens = new HashSet<>();
    private final Map<String, String[]> sms = new HashMap<>();   // phone -> {code, sessId}
    private final Map<String, String> lastSms = new HashMap<>(); // phone -> last code sent
    private final Map<String, String> tokens = new HashMap<>();  // token -> uid
    private final Map<String, String> current = new HashMap<>(); // uid -> latest login token
    private final Map<String, byte[]> files = new HashMap<>();   // upload key -> bytes
    private int nextUid = 1, nextMid = 1, nextCid = 1;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        addUser("13800000001", "123456", "alice", "Alice", "男");
        addUser("13800000002", "123456", "bob", "Bob", "女");
        LocalDateTime now = LocalDateTime.now();
        addMsg("2", "你好，社区", List.of(url() + "/files/seed1.png", url() + "/files/seed2.png"), now.minusHours(3));
        addMsg("1", "Alice's first post", List.of(), now.minusHours(2));
        addMsg("2", "第三条", List.of(), now.minusHours(1));
        addCmt("1", "1", "0", "第一条评论", now.minusMinutes(50));
        addCmt("1", "2", "1", "回复Alice", now.minusMinutes(40));
    }

    public static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }
    public String url() { return "http://127.0.0.1:" + port(); }
    public void stop() { http.stop(0); pool.shutdownNow(); }
    public String smsCode(String phone) { synchronized (lock) { return lastSms.get(phone); } }
    public String tokenOf(String phone) {
        synchronized (lock) { User u = byPhone(phone); return u == null ? null : current.get(u.uid); }
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(s.url());
        new CountDownLatch(1).await();
    }

    private User addUser(String phone, String pw, String username, String nick, String sex) {
        User u = new User();
        u.uid = String.valueOf(nextUid++); u.phone = phone; u.password = pw; u.username = username; u.nick = nick; u.sex = sex;
        users.put(u.uid, u);
        return u;
    }

    private Msg addMsg(String uid, String info, List<String> pics, LocalDateTime t) {
        Msg m = new Msg();
        m.mid = String.valueOf(nextMid++); m.type = "0"; m.info = info; m.uid = uid; m.pics = pics; m.time = TIME.format(t);
        msgs.add(m);
        return m;
    }

    private Cmt addCmt(String mid, String uid, String parent, String info, LocalDateTime t) {
        Cmt c = new Cmt();
        c.cid = String.valueOf(nextCid++); c.mid = mid; c.uid = uid; c.parent = parent; c.info = info; c.time = TIME.format(t);
        cmts.add(c);
        return c;
    }

    // ---- HTTP ----
    private void handle(HttpExchange ex) {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
            System.out.println(ex.getRequestMethod() + " " + uri + " " + ex.getProtocol());
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
            boolean multipart = ct.toLowerCase(Locale.ROOT).startsWith("multipart/");
            if (path.startsWith("/files/")) { serveFile(ex, path.substring(7)); return; }
            if (multipart && "POST".equalsIgnoreCase(ex.getRequestMethod()) && !path.contains("/appaction/")) {
                upload(ex, parseMultipart(ct, body));
                return;
            }
            Map<String, String> p = new HashMap<>();
            parseForm(uri.getRawQuery(), p);
            if (!multipart) parseForm(new String(body, UTF_8), p);
            else for (Part part : parseMultipart(ct, body)) if (part.filename == null) p.put(part.name, new String(part.data, UTF_8));
            JsonObject out;
            synchronized (lock) { out = route(path, p); }
            send(ex, 200, out, null);
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 200, no("server error"), null); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, JsonObject o, String reqId) throws IOException {
        byte[] b = GSON.toJson(o).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (reqId != null) ex.getResponseHeaders().set("X-Reqid", reqId);
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            try {
                p.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
            } catch (IllegalArgumentException e) {
                p.put(k, v);
            }
        }
    }

    private void serveFile(HttpExchange ex, String key) throws IOException {
        byte[] b;
        synchronized (lock) { b = files.get(key); }
        if (b == null && GEN_IMG.matcher(key).matches()) b = PNG;
        if (b == null) { send(ex, 404, o("error", "not found"), null); return; }
        ex.getResponseHeaders().set("Content-Type", Objects.toString(URLConnection.guessContentTypeFromName(key), "application/octet-stream"));
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
    }

    // ---- Qiniu form upload ----
    private void upload(HttpExchange ex, List<Part> parts) throws Exception {
        String token = null, key = null;
        byte[] data = null;
        for (Part p : parts) {
            if ("token".equals(p.name)) token = new String(p.data, UTF_8).trim();
            else if ("key".equals(p.name)) key = new String(p.data, UTF_8);
            else if ("file".equals(p.name)) data = p.data;
        }
        boolean known;
        // Only checks that the token was issued by qiniuAction; Qiniu also verifies the token's
        // signature against the account key and rejects tokens past the policy deadline or outside
        // its scope, none of which this stub does.
        synchronized (lock) { known = token != null && uploadTokens.contains(token); }
        if (!known) { send(ex, 401, o("error", "bad token"), hex(8)); return; }
        if (data == null) { send(ex, 400, o("error", "file is empty"), hex(8)); return; }
        // Hex SHA-1 of the bytes; Qiniu's hash is its etag, a URL-safe Base64 value, so hashes and
        // default keys from this stub look different from real ones.
        String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(data));
        if (key == null || key.isEmpty()) key = hash;
        synchronized (lock) { files.put(key, data); }
        send(ex, 200, o("hash", hash, "key", key), hex(8));
    }

    private static List<Part> parseMultipart(String ct, byte[] body) {
        List<Part> parts = new ArrayList<>();
        String boundary = param(ct, "boundary");
        if (boundary == null || boundary.isEmpty()) return parts;
        byte[] delim = ("--" + boundary).getBytes(ISO_8859_1), next = ("\r\n--" + boundary).getBytes(ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            pos += delim.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') break; // closing delimiter
            while (pos < body.length && body[pos] != '\n') pos++;
            pos++;
            int hEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), pos);
            if (hEnd < 0) break;
            int start = hEnd + 4, end = indexOf(body, next, start);
            if (end < 0) break;
            Part part = new Part();
            for (String h : new String(body, pos, hEnd - pos, UTF_8).split("\r?\n"))
                if (h.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                    part.name = param(h, "name");
                    part.filename = param(h, "filename");
                }
            part.data = Arrays.copyOfRange(body, start, end);
            if (part.name != null) parts.add(part);
            pos = end + 2;
        }
        return parts;
    }

    private static String param(String header, String name) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + name + "=(?:\"([^\"]*)\"|([^;\\s]*))").matcher(header);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- actions (called with lock held) ----
    private JsonObject route(String path, Map<String, String> p) {
        String r = p.getOrDefault("r", "");
        if (path.endsWith("/appaction/getUserInfo.php")) return userAction(r, p);
        if (path.endsWith("/appaction/SendSMS.php")) return smsAction(r, p);
        if (path.endsWith("/appaction/qiniuUtil.php")) return qiniuAction(r, p);
        if (path.endsWith("/appaction/communityAction.php")) return communityAction(r, p);
        if (path.endsWith("/appaction/main2.php")) return o("status", "1", "data", new JsonArray());
        return no("unknown path");
    }

    private JsonObject userAction(String r, Map<String, String> p) {
        switch (r) {
        case "login": {
            User user = byPhone(p.getOrDefault("u", ""));
            if (user == null || !user.password.equals(p.get("p"))) return no("用户名或密码错误");
            String token = hex(16);
            tokens.put(token, user.uid);
            current.put(user.uid, token);
            JsonObject info = userJson(user);
            info.addProperty("token", token);
            return o("status", "1", "msg", "登录成功", "userInfo", info);
        }
        case "ref":
            return tokens.containsKey(p.getOrDefault("u", "")) ? o("status", "1") : no("登录已过期");
        case "qreg": {
            String phone = p.getOrDefault("userphone", "");
            String[] sent = sms.get(phone);
            if (sent == null || !sent[0].equals(p.get("vnum")) || !sent[1].equals(p.get("ssid")))
                return o("status", "0", "message", "短信验证码错误");
            if (byPhone(phone) != null) return o("status", "0", "message", "该手机号已注册");
            addUser(phone, p.getOrDefault("password", ""), phone, phone, "男");
            sms.remove(phone);
            return o("status", "1", "message", "注册成功");
        }
        default:
            return no("unknown action");
        }
    }

    private JsonObject smsAction(String r, Map<String, String> p) {
        if (!"sms".equals(r)) return no("unknown action");
        String phone = p.getOrDefault("pnum", "").trim();
        if (!phone.matches("1\\d{10}")) return o("status", "0", "message", "手机号码错误");
        String code = String.valueOf(10000 + rnd.nextInt(90000)), sess = hex(12);
        sms.put(phone, new String[]{code, sess});
        lastSms.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return o("status", "1", "message", "验证码已发送", "sessId", sess);
    }

    private JsonObject qiniuAction(String r, Map<String, String> p) {
        if (!"getQiniuToken".equals(r)) return no("unknown action");
        if (!tokens.containsKey(p.getOrDefault("token", ""))) return no("请先登录");
        // Qiniu's upload token form, which the SDK reads before uploading: key:sign:policy
        String policy = "{\"scope\":\"obberen\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        // The middle part is random hex rather than an HMAC-SHA1 signature of the encoded policy
        // as in real Qiniu tokens, and the first part is a fixed name in place of an access key.
        String t = "standin:" + hex(20) + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(UTF_8));
        uploadTokens.add(t);
        return ok("data", t);
    }

    private JsonObject communityAction(String r, Map<String, String> p) {
        String me = tokens.get(p.getOrDefault("token", ""));
        if (me == null) return no("请先登录");
        String mid = p.getOrDefault("mid", ""), cid = p.getOrDefault("cid", "");
        boolean on = !r.startsWith("un") && !r.startsWith("cancel");
        switch (r) {
        case "newsList": {
            List<Msg> all = new ArrayList<>(msgs);
            Collections.reverse(all);
            return page(all, offset(p.get("from")), me);
        }
        case "personList": {
            String uid = p.getOrDefault("uid", "").isEmpty() ? me : p.get("uid");
            User u = users.get(uid);
            if (u == null) return no("用户不存在");
            List<Msg> his = new ArrayList<>();
            for (Msg m : msgs) if (m.uid.equals(uid)) his.add(0, m);
            JsonObject res = page(his, offset(p.get("from")), me);
            res.addProperty("fansNum", String.valueOf(count(follows, uid)));
            res.addProperty("followNum", String.valueOf(follows.stream().filter(f -> f.startsWith(uid + "|")).count()));
            res.addProperty("msgNum", String.valueOf(his.size()));
            res.add("userinfo", userJson(u));
            return res;
        }
        case "messageAgree": case "unMessageAgree":
            if (msg(mid) == null) return no("内容不存在");
            toggle(msgAgrees, me + "|" + mid, on);
            return ok();
        case "getComment": case "getRepCommentById": {
            boolean top = r.equals("getComment");
            JsonArray a = new JsonArray();
            for (Cmt c : cmts)
                if (top ? c.mid.equals(mid) && "0".equals(c.parent) : c.parent.equals(cid)) a.add(cmtJson(c, me, top));
            return ok("data", a);
        }
        case "commentAgree": case "unCommentAgree":
            if (cmt(cid) == null) return no("评论不存在");
            toggle(cmtAgrees, me + "|" + cid, on);
            return ok();
        case "insertComment": {
            if (msg(mid) == null) return no("内容不存在");
            String parent = p.getOrDefault("parent_id", "");
            if (parent.isEmpty() || "null".equals(parent)) parent = "0";
            if (!"0".equals(parent) && cmt(parent) == null) return no("评论不存在");
            return ok("data", cmtJson(addCmt(mid, me, parent, p.getOrDefault("comment_info", ""), LocalDateTime.now()), me, true));
        }
        case "delComment": {
            Cmt c = cmt(cid);
            if (c == null) return no("评论不存在");
            if (!c.uid.equals(me)) return no("无权删除");
            removeComments(new HashSet<>(Set.of(c.cid)));
            return ok();
        }
        case "addFollow": case "cancelFollow": {
            String other = p.getOrDefault("followed_userid", "");
            if (!users.containsKey(other)) return no("用户不存在");
            toggle(follows, me + "|" + other, on);
            return ok();
        }
        case "addCollections":
            if (msg(mid) == null) return no("内容不存在");
            toggle(collections, me + "|" + mid, !collections.contains(me + "|" + mid));
            return ok();
        case "delNews": {
            Msg m = msg(mid);
            if (m == null) return no("内容不存在");
            if (!m.uid.equals(me)) return no("无权删除");
            msgs.remove(m);
            Set<String> ids = new HashSet<>();
            for (Cmt c : cmts) if (c.mid.equals(mid)) ids.add(c.cid);
            removeComments(ids);
            msgAgrees.removeIf(s -> s.endsWith("|" + mid));
            collections.removeIf(s -> s.endsWith("|" + mid));
            return ok();
        }
        case "insertNews": {
            List<String> pics = new ArrayList<>();
            for (String k : p.getOrDefault("pic_url", "").split(",")) {
                k = k.trim();
                if (!k.isEmpty() && !"null".equals(k)) pics.add(k.startsWith("http") ? k : url() + "/files/" + k);
            }
            Msg m = addMsg(me, p.getOrDefault("messages_info", ""), pics, LocalDateTime.now());
            if (!p.getOrDefault("messages_type", "").isEmpty()) m.type = p.get("messages_type");
            return ok("data", msgJson(m, me));
        }
        default:
            return no("unknown action");
        }
    }

    private static void toggle(Set<String> set, String entry, boolean on) {
        if (on) set.add(entry); else set.remove(entry);
    }

    /** Removes the given comments, their replies (transitively) and their agrees. */
    private void removeComments(Set<String> gone) {
        for (boolean grew = true; grew; ) {
            grew = false;
            for (Cmt c : cmts) if (gone.contains(c.parent) && gone.add(c.cid)) grew = true;
        }
        cmts.removeIf(c -> gone.contains(c.cid));
        cmtAgrees.removeIf(s -> gone.contains(s.substring(s.indexOf('|') + 1)));
    }

    private JsonObject page(List<Msg> list, int from, String viewer) {
        JsonArray a = new JsonArray();
        int end = Math.min(list.size(), from + PAGE);
        for (int i = from; i < end; i++) a.add(msgJson(list.get(i), viewer));
        return ok("data", a, "pos", String.valueOf(Math.max(from, end)));
    }

    private static int offset(String s) { return s != null && s.trim().matches("\\d{1,9}") ? Integer.parseInt(s.trim()) : 0; }

    // ---- JSON ----
    private String head(String uid) { return url() + "/files/head_" + uid + ".png"; }

    private static long count(Set<String> set, String id) { return set.stream().filter(s -> s.endsWith("|" + id)).count(); }

    private static String flag(boolean b) { return b ? "1" : "0"; }

    private JsonObject userJson(User u) {
        return o("uid", u.uid, "username", u.username, "user_nickname", u.nick, "head_ico", head(u.uid), "mobile", u.phone,
                "telephone", u.phone, "true_name", "", "user_des", "", "sex", u.sex, "level", "1");
    }

    private JsonObject msgJson(Msg m, String me) {
        User u = users.get(m.uid);
        return o("mid", m.mid, "messages_type", m.type, "messages_info", m.info, "message_time", m.time, "uid", m.uid,
                "username", u == null ? "" : u.nick, "head_ico", head(m.uid), "pic_url", GSON.toJsonTree(m.pics),
                "video_url", new JsonArray(), "video_pic", new JsonArray(), "audio_url", new JsonArray(),
                "message_label", "", "messages_transpondnum", 0, "messages_collectnum", count(collections, m.mid),
                "messages_commentnum", cmts.stream().filter(c -> c.mid.equals(m.mid) && "0".equals(c.parent)).count(),
                "messages_readnum", 0, "messages_agreenum", count(msgAgrees, m.mid),
                "is_agree", flag(msgAgrees.contains(me + "|" + m.mid)), "is_relation", flag(follows.contains(me + "|" + m.uid)),
                "is_collections", flag(collections.contains(me + "|" + m.mid)));
    }

    private JsonObject cmtJson(Cmt c, String me, boolean withSon) {
        User u = users.get(c.uid);
        JsonArray son = new JsonArray();
        for (Cmt r : cmts) if (r.parent.equals(c.cid)) son.add(cmtJson(r, me, false));
        JsonObject res = o("cid", c.cid, "m_id", c.mid, "uid", c.uid, "parent_id", c.parent, "head_ico", head(c.uid),
                "user_nickname", u == null ? "" : u.nick, "comment_info", c.info, "comment_time", c.time,
                "collect_com_agree", String.valueOf(count(cmtAgrees, c.cid)), "collect_com_child", String.valueOf(son.size()),
                "is_agree", flag(cmtAgrees.contains(me + "|" + c.cid)));
        if (withSon && "0".equals(c.parent)) res.add("son", son);
        return res;
    }

    /** Builds a JSON object from key/value pairs (values: JsonElement, Number, or anything else as a string). */
    private static JsonObject o(Object... kv) {
        JsonObject res = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) res.add(k, (JsonElement) v);
            else if (v instanceof Number) res.addProperty(k, (Number) v);
            else res.addProperty(k, String.valueOf(v));
        }
        return res;
    }

    private static JsonObject no(String msg) { return o("status", "0", "msg", msg); }

    private static JsonObject ok(Object... more) {
        JsonObject res = o("status", "1", "msg", "ok");
        o(more).entrySet().forEach(e -> res.add(e.getKey(), e.getValue()));
        return res;
    }

    private User byPhone(String phone) { for (User u : users.values()) if (u.phone.equals(phone)) return u; return null; }

    private Msg msg(String mid) { for (Msg m : msgs) if (m.mid.equals(mid)) return m; return null; }

    private Cmt cmt(String cid) { for (Cmt c : cmts) if (c.cid.equals(cid)) return c; return null; }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }
}
