/*
 * Stand-in for the smart-home server the app talks to. The real server commands other machines
 * (lamps, curtains, music players and the main controllers that drive them); this one is plain:
 * all state lives in memory and nothing is commanded. For local runs and tests.
 *
 * Seeded on construction:
 * - accounts 13800138000 / 123456 (id "1") and 13900139000 / 123456 (id "2"); passwords are kept
 *   as the lowercase MD5 hex the app sends;
 * - main controllers: account 1 has {"1","客厅主控","QN0001"} and {"2","卧室主控","QN0002"}
 *   (current "1"); account 2 has {"3","书房主控","QN9999"} (current "3");
 * - one home shared by every account: lamps "1".."5", curtains "11".."13", music players "21" and
 *   "22", scenes "31".."34"; new scenes get ids from "35" on.
 *
 * Run: java stubs/standin/SmartHomeServer.java [port]   (default 18080, bound to 127.0.0.1).
 * /qnsmart/<route> and /smarthome/<route> reach the same handlers. Every answer is
 * {"code":200,"msg":...,"data":...}; a refusal has another code, a Chinese msg and data null.
 * Plain Java 8 and later, JDK only (it is also compiled into the app's build).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmartHomeServer {
    public static final int DEFAULT_PORT = 18080;
    private static final String HOST = "127.0.0.1";
    private static final List<String> OPEN_ROUTES = Arrays.asList("member/login", "member/register",
            "member/forgetPwd", "system/valicode", "system/about");
    private static final String[] SCENE_LISTS = {"lightOpen", "lightClose", "blindOpen", "blindClose",
            "musicPlay", "musicStop", "musicIgnore"};
    private static final String[] LAMP_SETTINGS = {"icon", "delay", "schOn", "schOff", "sch"};
    private static final Pattern PART_NAME = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"");
    private static final String MOBILE = "1\\d{10}";
    private static final int TRACKS = 20;

    private final int requestedPort;
    private HttpServer server;
    private ExecutorService pool;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, BiFunction<Account, Map<String, String>, String>> routes = new HashMap<>();

    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();    // token -> account id
    private final Map<String, String> valicodes = new HashMap<>(); // mobile -> latest code
    private final List<Item> lamps = new ArrayList<>();            // each list in rank order
    private final List<Item> curtains = new ArrayList<>();
    private final List<Item> players = new ArrayList<>();
    private final List<Item> scenes = new ArrayList<>();
    private int nextAccountId = 3;
    private int nextSceneId = 35;
    private int nextControllerId = 4;

    public SmartHomeServer(int port) {
        requestedPort = port;
        seed();
        routes.put("member/login", this::login);
        routes.put("member/register", this::register);
        routes.put("member/forgetPwd", this::forgetPwd);
        routes.put("member/updatePwd", this::updatePwd);
        routes.put("system/valicode", this::valicode);
        routes.put("system/about", (u, p) -> about());
        routes.put("system/index", (u, p) -> ok("获取成功", new Json().raw("lightList", array(lamps))
                .raw("sceneList", array(scenes)).raw("blindList", array(curtains))
                .raw("musicList", array(players)).toString()));
        routes.put("device/list", this::deviceList);
        routes.put("device/rank", this::deviceRank);
        routes.put("device/update", this::deviceUpdate);
        routes.put("devicectrl/light", (u, p) -> setStatus(lamps, p, "[01]"));
        routes.put("devicectrl/blind", (u, p) -> setStatus(curtains, p, "[123]"));
        routes.put("devicectrl/music", this::ctrlMusic);
        routes.put("scene/list", (u, p) -> ok("获取成功", array(scenes)));
        routes.put("scene/rank", this::sceneRank);
        routes.put("scene/run", this::sceneRun);
        routes.put("scene/add", (u, p) -> sceneSave(null, p));
        routes.put("scene/update", (u, p) -> sceneSave(need(scenes, arg(p, "id")), p));
        routes.put("scene/info", (u, p) -> ok("获取成功", need(scenes, arg(p, "id")).toJson()));
        routes.put("scene/remove", (u, p) -> {
            scenes.remove(need(scenes, arg(p, "id")));
            return ok("删除成功", "\"\"");
        });
        routes.put("mainctrl/add", this::ctrlAdd);
        routes.put("mainctrl/checkBind", (u, p) -> {
            Account owner = ownerOf(arg(p, "sn"));
            return ok("查询成功", quote(owner == null ? "0" : owner == u ? "1" : "2"));
        });
        routes.put("mainctrl/list", (u, p) -> ok("获取成功",
                new Json().put("currentId", u.currentId).raw("mlist", array(u.mlist)).toString()));
        routes.put("mainctrl/change", (u, p) -> {
            u.currentId = need(u.mlist, arg(p, "mid")).get("id");
            return ok("切换成功", "\"\"");
        });
        routes.put("mainctrl/delete", this::ctrlDelete);
        routes.put("mainctrl/update", this::ctrlUpdate);
    }

    public static void main(String[] args) {
        SmartHomeServer s = new SmartHomeServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        s.start();
        System.out.println("SmartHomeServer listening on http://" + HOST + ":" + s.getPort());
    }

    // ---- life cycle ----

    public synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), requestedPort), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind " + HOST + ":" + requestedPort, e);
        }
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    /** The bound port while started (useful with port 0), else the one asked for. */
    public synchronized int getPort() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    // ---- HTTP: parse the request, let handle() answer ----

    private void serve(HttpExchange ex) throws IOException {
        String body;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), params);
            byte[] raw = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && lower(contentType).startsWith("multipart/form-data")) {
                parseMultipart(raw, contentType, params);
            } else {
                parseUrlEncoded(new String(raw, StandardCharsets.UTF_8), params);
            }
            body = handle(path, params);
            if ("system/about".equals(route(path))) {
                type = "text/html; charset=utf-8";
            }
        } catch (IllegalArgumentException e) {
            body = fail(400, "请求格式错误");
        } catch (RuntimeException e) {
            body = fail(500, "服务器内部错误");
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String text, Map<String, String> into) {
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), decode(eq < 0 ? "" : pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text parts of a multipart/form-data body; file parts are skipped. */
    private static void parseMultipart(byte[] raw, String contentType, Map<String, String> into) {
        String boundary = "";
        for (String piece : contentType.split(";")) {
            if (lower(piece.trim()).startsWith("boundary=")) {
                boundary = piece.trim().substring(9).replace("\"", "");
            }
        }
        if (boundary.isEmpty()) {
            throw new IllegalArgumentException("no boundary");
        }
        String text = new String(raw, StandardCharsets.ISO_8859_1); // one char per byte
        for (String section : text.split(Pattern.quote("--" + boundary))) {
            int headerEnd = section.indexOf("\r\n\r\n");
            String headers = headerEnd < 0 ? "" : section.substring(0, headerEnd);
            Matcher m = PART_NAME.matcher(headers);
            if (section.startsWith("--") || !m.find() || lower(headers).contains("filename=")) {
                continue;
            }
            String value = section.substring(headerEnd + 4);
            value = value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
            into.put(utf8(m.group(1)), utf8(value));
        }
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /** The route after /qnsmart/ or /smarthome/ (e.g. "device/list"), or null for any other path. */
    private static String route(String path) {
        for (String prefix : new String[] {"/qnsmart/", "/smarthome/"}) {
            if (path != null && path.startsWith(prefix)) {
                String rest = path.substring(prefix.length());
                return rest.endsWith("/") ? rest.substring(0, rest.length() - 1) : rest;
            }
        }
        return null;
    }

    // ---- logic ----

    /** Does all the work for one request; returns the answer body (JSON, or HTML for system/about). */
    public synchronized String handle(String path, Map<String, String> params) {
        Map<String, String> p = params == null ? Collections.<String, String>emptyMap() : params;
        String route = route(path);
        BiFunction<Account, Map<String, String>, String> action = route == null ? null : routes.get(route);
        if (action == null) {
            return fail(404, "接口不存在");
        }
        try {
            Account user = null;
            if (!OPEN_ROUTES.contains(route)) {
                check(!arg(p, "mt-id").isEmpty() && !arg(p, "mt-token").isEmpty(), 401, "请先登录");
                check(arg(p, "mt-id").equals(tokens.get(arg(p, "mt-token"))), 401, "登录已失效，请重新登录");
                user = account("id", arg(p, "mt-id"));
            }
            return action.apply(user, p);
        } catch (Refused r) {
            return fail(r.code, r.getMessage());
        }
    }

    private String login(Account user, Map<String, String> p) {
        Account a = account("mobile", arg(p, "mobile"));
        check(a != null && a.pwd.equals(lower(arg(p, "password"))), 401, "手机号或密码错误");
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = hex(bytes);
        tokens.put(token, a.id);
        return ok("登录成功", new Json().put("id", a.id).put("token", token).toString());
    }

    private String valicode(Account user, Map<String, String> p) {
        String mobile = arg(p, "mobile");
        check(mobile.matches(MOBILE), 400, "手机号码格式错误");
        check(arg(p, "type").matches("[12]"), 400, "验证码类型错误");
        String code = String.format("%06d", random.nextInt(1000000));
        valicodes.put(mobile, code);
        System.out.println("valicode " + mobile + " " + code);
        return ok("验证码已发送", quote(code));
    }

    private String register(Account user, Map<String, String> p) {
        String mobile = arg(p, "mobile");
        check(mobile.matches(MOBILE) && !arg(p, "password").isEmpty(), 400, "手机号或密码格式错误");
        checkCode(mobile, arg(p, "valicode"));
        check(account("mobile", mobile) == null, 400, "该手机号已注册");
        valicodes.remove(mobile);
        accounts.add(new Account(String.valueOf(nextAccountId++), mobile, lower(arg(p, "password"))));
        return ok("注册成功", "\"\"");
    }

    private String forgetPwd(Account user, Map<String, String> p) {
        String mobile = arg(p, "mobile");
        check(!mobile.isEmpty() && !arg(p, "password").isEmpty(), 400, "手机号或密码不能为空");
        checkCode(mobile, arg(p, "valicode"));
        Account a = account("mobile", mobile);
        check(a != null, 404, "该手机号未注册");
        valicodes.remove(mobile);
        a.pwd = lower(arg(p, "password"));
        return ok("密码已重置", "\"\"");
    }

    private void checkCode(String mobile, String code) {
        check(!code.isEmpty() && code.equals(valicodes.get(mobile)), 400, "验证码错误");
    }

    private String updatePwd(Account user, Map<String, String> p) {
        check(user.pwd.equals(lower(arg(p, "oldPwd"))), 400, "原密码错误");
        check(!arg(p, "newPwd").isEmpty(), 400, "新密码不能为空");
        user.pwd = lower(arg(p, "newPwd"));
        return ok("修改密码成功", "\"\"");
    }

    private String about() {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>关于我们</title></head>\n"
                + "<body><h3>关于我们</h3>\n"
                + "<p>本应用是一款智能家居软件：用手机控制家中的灯具、窗帘、音乐和场景。</p>\n"
                + "<p>当前家中有 " + lamps.size() + " 盏灯、" + curtains.size() + " 个窗帘、"
                + players.size() + " 个音乐终端和 " + scenes.size() + " 个场景。</p>\n</body></html>\n";
    }

    private String deviceList(Account user, Map<String, String> p) {
        String type = arg(p, "type");
        check(type.matches("light|blind|music"), 400, "设备类型错误");
        return ok("获取成功", array(type.equals("light") ? lamps : type.equals("blind") ? curtains : players));
    }

    /** device/rank: ids of any kind; each kind is reordered among its own. */
    private String deviceRank(Account user, Map<String, String> p) {
        Map<String, Integer> order = rankOrder(p);
        for (List<Item> kind : Arrays.asList(lamps, curtains, players)) {
            reorder(kind, order);
        }
        return ok("排序成功", "\"\"");
    }

    private String sceneRank(Account user, Map<String, String> p) {
        reorder(scenes, rankOrder(p));
        return ok("排序成功", "\"\"");
    }

    /** The "array" parameter, "id:index;id:index", as id -> index. */
    private static Map<String, Integer> rankOrder(Map<String, String> p) {
        Map<String, Integer> order = new LinkedHashMap<>();
        for (String entry : arg(p, "array").split(";")) {
            String[] f = entry.trim().split(":");
            check(f.length == 2 && f[1].trim().matches("\\d+"), 400, "排序参数错误");
            order.put(f[0].trim(), Integer.parseInt(f[1].trim()));
        }
        return order;
    }

    /** Puts the items named in order in index order, within the slots they already hold. */
    private static void reorder(List<Item> list, Map<String, Integer> order) {
        List<Integer> slots = new ArrayList<>();
        List<Item> moved = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (order.containsKey(list.get(i).get("id"))) {
                slots.add(i);
                moved.add(list.get(i));
            }
        }
        moved.sort(Comparator.comparingInt(item -> order.get(item.get("id"))));
        for (int i = 0; i < slots.size(); i++) {
            list.set(slots.get(i), moved.get(i));
        }
    }

    /** device/update: renames a lamp and sets its icon and timers (each may be left out). */
    private String deviceUpdate(Account user, Map<String, String> p) {
        Item lamp = need(lamps, arg(p, "id"));
        Map<String, String> next = new LinkedHashMap<>();
        for (String key : LAMP_SETTINGS) {
            next.put(key, p.containsKey(key) ? arg(p, key) : lamp.get(key));
        }
        check(!arg(p, "name").isEmpty(), 400, "灯具名称不能为空");
        lamp.f.put("name", arg(p, "name"));
        lamp.f.putAll(next);
        return ok("保存成功", lamp.toJson());
    }

    /** devicectrl/light and devicectrl/blind: the ctrl code is the new status. */
    private String setStatus(List<Item> kind, Map<String, String> p, String codes) {
        Item device = need(kind, arg(p, "id"));
        check(arg(p, "ctrl").matches(codes), 400, "控制指令错误");
        device.f.put("status", arg(p, "ctrl"));
        return ok("控制成功", device.toJson());
    }

    /** ctrl 0 previous track, 1 play/pause, 2 next track, 4 close, 5 volume down, 6 volume up. */
    private String ctrlMusic(Account user, Map<String, String> p) {
        Item player = need(players, arg(p, "id"));
        int track = player.num("track");
        int volume = player.num("volume");
        switch (arg(p, "ctrl")) {
            case "0": player.f.put("track", track == 1 ? TRACKS : track - 1); break;
            case "1": player.f.put("status", player.get("status").equals("3") ? "4" : "3"); break;
            case "2": player.f.put("track", track == TRACKS ? 1 : track + 1); break;
            case "4": player.f.put("status", "4"); break;
            case "5": player.f.put("volume", Math.max(0, volume - 10)); break;
            case "6": player.f.put("volume", Math.min(100, volume + 10)); break;
            default: throw new Refused(400, "控制指令错误");
        }
        return ok("控制成功", player.toJson());
    }

    private String sceneRun(Account user, Map<String, String> p) {
        Item scene = need(scenes, arg(p, "id"));
        String[] statuses = {"1", "0", "1", "3", "3", "4"}; // for SCENE_LISTS[0..5]; musicIgnore untouched
        for (int i = 0; i < statuses.length; i++) {
            for (String id : scene.get(SCENE_LISTS[i]).split(",")) {
                Item device = find(kindOf(i), id);
                if (device != null) {
                    device.f.put("status", statuses[i]);
                }
            }
        }
        return ok("场景已启动", "\"\"");
    }

    /** scene/add (old == null) and scene/update; fields left out keep old's values. */
    private String sceneSave(Item old, Map<String, String> p) {
        Item scene = old != null ? old : sceneItem(String.valueOf(nextSceneId), "", "");
        Map<String, String> next = new LinkedHashMap<>();
        for (String key : scene.f.keySet()) {
            next.put(key, p.containsKey(key) && !key.equals("id") ? arg(p, key) : scene.get(key));
        }
        check(!next.get("name").isEmpty(), 400, "场景名称不能为空");
        if (old == null) {
            nextSceneId++;
            scenes.add(scene);
        }
        scene.f.putAll(next);
        return ok("保存成功", scene.toJson());
    }

    /** The devices SCENE_LISTS[sceneList] names. */
    private List<Item> kindOf(int sceneList) {
        return sceneList < 2 ? lamps : sceneList < 4 ? curtains : players;
    }

    /** mainctrl/add: binds a new SN; an SN bound to another account is answered 200 but not bound. */
    private String ctrlAdd(Account user, Map<String, String> p) {
        String sn = arg(p, "sn");
        check(!sn.isEmpty(), 400, "设备号不能为空");
        Account owner = ownerOf(sn);
        if (owner != null) {
            return ok(owner == user ? "该设备已关联" : "该设备已被其他账号绑定", "\"\"");
        }
        Item c = controller(String.valueOf(nextControllerId++), "主控" + sn, sn);
        user.mlist.add(c);
        user.currentId = user.currentId.isEmpty() ? c.get("id") : user.currentId;
        return ok("关联设备成功", c.toJson());
    }

    private String ctrlDelete(Account user, Map<String, String> p) {
        Item c = null;
        for (Item each : user.mlist) {
            if (each.get("sn").equalsIgnoreCase(arg(p, "sn"))) {
                c = each;
            }
        }
        check(c != null, 404, "主控不存在");
        user.mlist.remove(c);
        if (user.currentId.equals(c.get("id"))) {
            user.currentId = user.mlist.isEmpty() ? "" : user.mlist.get(0).get("id");
        }
        return ok("删除成功", "\"\"");
    }

    private String ctrlUpdate(Account user, Map<String, String> p) {
        Item c = need(user.mlist, arg(p, "mid"));
        check(!arg(p, "name").isEmpty(), 400, "关联名称不能为空");
        c.f.put("name", arg(p, "name"));
        return ok("编辑成功", c.toJson());
    }

    // ---- helpers ----

    /** A refusal: handle() answers {"code":code,"msg":message,"data":null}. */
    private static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Refused(int code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    private static void check(boolean ok, int code, String msg) {
        if (!ok) {
            throw new Refused(code, msg);
        }
    }

    private static Item find(List<Item> list, String id) {
        for (Item item : list) {
            if (item.get("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The item with this id, else a 404 refusal naming what the list holds. */
    private Item need(List<Item> list, String id) {
        Item item = find(list, id);
        String what = list == lamps ? "灯具" : list == curtains ? "窗帘" : list == players ? "音乐终端"
                : list == scenes ? "场景" : "主控";
        check(item != null, 404, what + "不存在");
        return item;
    }

    private Account account(String key, String value) {
        for (Account a : accounts) {
            if (value.equals(key.equals("id") ? a.id : a.mobile)) {
                return a;
            }
        }
        return null;
    }

    private Account ownerOf(String sn) {
        for (Account a : accounts) {
            for (Item c : a.mlist) {
                if (c.get("sn").equalsIgnoreCase(sn)) {
                    return a;
                }
            }
        }
        return null;
    }

    private static String arg(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static String lower(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    private static String array(List<Item> items) {
        StringBuilder sb = new StringBuilder("[");
        for (Item item : items) {
            sb.append(sb.length() > 1 ? "," : "").append(item.toJson());
        }
        return sb.append(']').toString();
    }

    private static String ok(String msg, String data) {
        return "{\"code\":200,\"msg\":" + quote(msg) + ",\"data\":" + data + "}";
    }

    private static String fail(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":" + quote(msg) + ",\"data\":null}";
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c == '\t') {
                sb.append("\\t");
            } else if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- state ----

    private void seed() {
        Account first = new Account("1", "13800138000", md5("123456"));
        Account second = new Account("2", "13900139000", md5("123456"));
        first.mlist.add(controller("1", "客厅主控", "QN0001"));
        first.mlist.add(controller("2", "卧室主控", "QN0002"));
        second.mlist.add(controller("3", "书房主控", "QN9999"));
        first.currentId = "1";
        second.currentId = "3";
        accounts.addAll(Arrays.asList(first, second));

        // id, name, icon, status, delay, schOn, schOff, sch
        lamps.add(new Item("id", "1", "name", "客厅灯", "icon", "0", "status", "1", "delay", "0:30:0",
                "schOn", "7:30", "schOff", "23:0", "sch", "3"));
        lamps.add(new Item("id", "2", "name", "卧室灯", "icon", "1", "status", "0", "delay", "0:15:0",
                "schOn", "6:45", "schOff", "22:30", "sch", "1"));
        lamps.add(new Item("id", "3", "name", "餐厅灯", "icon", "3", "status", "1", "delay", "0:0:0",
                "schOn", "18:0", "schOff", "21:30", "sch", "0"));
        lamps.add(new Item("id", "4", "name", "书房台灯", "icon", "8", "status", "0", "delay", "1:0:0",
                "schOn", "8:0", "schOff", "20:0", "sch", "2"));
        lamps.add(new Item("id", "5", "name", "阳台灯", "icon", "0", "status", "0", "delay", "0:10:30",
                "schOn", "19:0", "schOff", "23:30", "sch", "0"));
        curtains.add(new Item("id", "11", "name", "客厅窗帘", "status", "3"));
        curtains.add(new Item("id", "12", "name", "卧室窗帘", "status", "1"));
        curtains.add(new Item("id", "13", "name", "书房窗帘", "status", "2"));
        players.add(new Item("id", "21", "name", "客厅音响", "status", "4", "volume", 40, "track", 1));
        players.add(new Item("id", "22", "name", "卧室音响", "status", "3", "volume", 30, "track", 5));
        // id, name, icon, then SCENE_LISTS in order
        scenes.add(sceneItem("31", "回家模式", "0", "1,3", "", "11", "", "21", "", "22"));
        scenes.add(sceneItem("32", "离家模式", "1", "", "1,2,3,4,5", "", "11,12,13", "", "21,22", ""));
        scenes.add(sceneItem("33", "睡眠模式", "20", "", "1,3,4,5", "", "12", "", "22", "21"));
        scenes.add(sceneItem("34", "影院模式", "5", "5", "1,3", "", "11", "21", "", "22"));
    }

    private static Item sceneItem(String id, String name, String icon, String... lists) {
        Item scene = new Item("id", id, "name", name, "icon", icon);
        for (int i = 0; i < SCENE_LISTS.length; i++) {
            scene.f.put(SCENE_LISTS[i], i < lists.length ? lists[i] : "");
        }
        return scene;
    }

    private static Item controller(String id, String name, String sn) {
        return new Item("id", id, "name", name, "sn", sn);
    }

    private static final class Account {
        final String id;
        final String mobile;
        String pwd;
        String currentId = "";
        final List<Item> mlist = new ArrayList<>(); // bound main controllers

        Account(String id, String mobile, String pwd) {
            this.id = id;
            this.mobile = mobile;
            this.pwd = pwd;
        }
    }

    /**
     * A lamp, curtain, music player, scene or main controller: its members in answer order,
     * keyed by the bean field names the app reads. Values are strings, except a player's volume
     * and track (ints).
     */
    private static final class Item {
        final Map<String, Object> f = new LinkedHashMap<>();

        Item(Object... keysAndValues) {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                f.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        }

        String get(String key) {
            return String.valueOf(f.get(key));
        }

        int num(String key) {
            return (Integer) f.get(key);
        }

        String toJson() {
            Json json = new Json();
            for (Map.Entry<String, Object> e : f.entrySet()) {
                Object v = e.getValue();
                json.raw(e.getKey(), v instanceof Integer ? v.toString() : quote((String) v));
            }
            return json.toString();
        }
    }

    /** A JSON object written by hand: put() adds a string member, raw() one already in JSON. */
    private static final class Json {
        private final StringBuilder sb = new StringBuilder("{");

        Json put(String key, String value) {
            return raw(key, quote(value));
        }

        Json raw(String key, String json) {
            sb.append(sb.length() > 1 ? "," : "").append(quote(key)).append(':').append(json);
            return this;
        }

        @Override
        public String toString() {
            return sb + "}";
        }
    }
}
