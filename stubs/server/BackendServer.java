/*
 * Stand-in for the app's backend server (the real one can't be had): a small HTTP server on loopback
 * (JDK com.sun.net.httpserver), its state in memory, seeded at start from server/seed.json and server/files/.
 *   GET  /jnapp/service/<URL-encoded JSON with "serviceId">  -> {code,msg,dataset} or {code,msg,dataset:{rows:[...]}},
 *        code "0" on success, "1" with a msg on failure.
 *   GET  /jnapp/file/<id>   -> the stored bytes (icons, avatars, splash image, a page per web app, APKs)
 *   GET  /jnapp/share       -> the share page, linking the platform APK of the current version
 *   POST /jnapp/upload      -> multipart file upload, answers {code,msg,ids} (UploadFileResult; code -1 on failure)
 * Services: 100001 login, 100002 change password, 100005 send verification code (printed on the console),
 * 100007 save profile, 100014 change mobile, 100018 authorization code, 1400001 app list, 1400005/1400006
 * remove/add a home app, 14000015 subscription accounts, 700008 (un)subscribe, 300003 store a comment,
 * 300004 an app's comments (appid or appcode, page, rows), 300006 open counts, 300010 current version,
 * 300012 APK updates, 300014 the user's own feedback entries, 300015 splash image.
 * Run alone: java -cp <classes>:<classpath> server.BackendServer [port]   (default 8088)
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
    private final HttpServer http;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private JSONObject state;
    private int uploads;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/jnapp/", this::handle);
        reset();
        http.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start on port " + port, e);
        }
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("backend stand-in on http://127.0.0.1:" + s.getPort() + "/jnapp/");
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The live state (users, apps, home, subs, opens, comments, codes, version, splash): tests read and set it. */
    public JSONObject state() {
        return state;
    }

    /** Reloads the seed, dropping every change and upload. */
    public synchronized void reset() {
        String seed = new String(resource("seed.json"), StandardCharsets.UTF_8);
        state = JSON.parseObject(seed.replace("${server}", "127.0.0.1:" + getPort()));
        files.clear();
        for (Object name : state.getJSONArray("files")) {
            files.put(name.toString().replaceFirst("\\.[^.]*$", ""), resource("files/" + name));
        }
        for (JSONObject app : list("apps")) {
            if (!"1".equals(app.getString("type"))) {
                files.put(app.getString("downpath"), apk(app.getString("appPackage"), app.getString("version")));
            } else {
                String page = new String(files.get("page"), StandardCharsets.UTF_8).replace("校园服务", app.getString("appName"));
                files.put("page-" + app.getString("app_code"), page.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        byte[] out;
        String type = "application/json;charset=utf-8";
        int status = 200;
        JSONObject v = state.getJSONObject("version");
        if (path.equals("/jnapp/file/" + v.getString("downpath"))) {
            // the platform APK of the version offered now
            files.put(v.getString("downpath"), apk(v.getString("package_name"), v.getString("version")));
        }
        if (path.startsWith("/jnapp/service/")) {
            out = service(path.substring("/jnapp/service/".length())).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/jnapp/upload")) {
            out = upload(ex).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/jnapp/share")) {
            out = ("<html><body><a href=\"/jnapp/file/" + v.getString("downpath") + "\">下载 V" + v.getString("version")
                    + "</a></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html;charset=utf-8";
        } else if (path.startsWith("/jnapp/file/") && files.containsKey(path.substring(12))) {
            out = files.get(path.substring(12));
            type = out.length > 1 && out[0] == 'P' && out[1] == 'K' ? "application/vnd.android.package-archive"
                    : out.length > 1 && out[1] == 'P' ? "image/png" : "text/html;charset=utf-8";
        } else {
            status = 404;
            out = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String service(String encoded) {
        JSONObject p;
        try {
            p = JSON.parseObject(URLDecoder.decode(encoded.replace("+", "%2B"), "UTF-8"));
        } catch (Exception e) {
            return fail("请求参数错误");
        }
        try {
            return call(p.getString("serviceId"), p);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return fail("服务器处理出错: " + e.getMessage());
        }
    }

    private String call(String id, JSONObject p) {
        String userid = p.getString("userid");
        JSONObject user = find("users", "id", userid);
        switch (String.valueOf(id)) {
            case "100001": {
                JSONObject u = p.containsKey("e_account") ? find("users", "account_id", p.getString("e_account"))
                        : find("users", "mobile", p.getString("mobile"));
                if (u == null || !passwordMatches(u, p.getString("password"))) {
                    return fail("账号或密码错误");
                }
                JSONObject row = (JSONObject) u.clone();
                row.remove("password");
                u.put("lastlogintime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                return rows(Arrays.asList(row));
            }
            case "100002":
                if (user == null) {
                    return fail("用户不存在");
                }
                if (!passwordMatches(user, p.getString("password"))) {
                    return fail("原密码错误");
                }
                user.put("password", decode(p.getString("newpassword")));
                return ok("密码修改成功");
            case "100005": {
                String mobile = p.getString("mobile");
                if (mobile == null || !mobile.matches("1\\d{10}")) {
                    return fail("手机号格式不正确");
                }
                if (find("users", "mobile", mobile) != null) {
                    return fail("该手机号已被绑定");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                state.getJSONObject("codes").put(mobile, code);
                System.out.println("[backend] verification code for " + mobile + " (" + p.getString("statue") + "): " + code);
                return ok(null);
            }
            case "100014":
                if (user == null) {
                    return fail("用户不存在");
                }
                if (!codeMatches(p.getString("newmobile"), p.getString("identifycode"))) {
                    return fail("验证码错误");
                }
                user.put("mobile", p.getString("newmobile"));
                return ok(null);
            case "100007":
                if (user == null) {
                    return fail("用户不存在");
                }
                if (p.getString("mobile") != null && !p.getString("mobile").isEmpty()) {
                    if (!codeMatches(p.getString("mobile"), p.getString("identifycode"))) {
                        return fail("验证码错误");
                    }
                    user.put("mobile", p.getString("mobile"));
                }
                for (String k : new String[]{"nickname", "idnum", "head_id", "address"}) {
                    if (p.containsKey(k)) {
                        user.put("address".equals(k) ? "home_address" : k, p.getString(k));
                    }
                }
                return ok("保存成功");
            case "100018": {
                JSONObject u = find("users", "account_id", p.getString("account"));
                if (u == null || !passwordMatches(u, p.getString("password"))) {
                    return fail("用户认证失败");
                }
                JSONObject row = new JSONObject();
                row.put("authorizationcode", Long.toHexString(random.nextLong()));
                return rows(Arrays.asList(row));
            }
            case "1400001": {
                int category = p.getIntValue("category_type");
                String search = p.getString("search");
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject app : list("apps")) {
                    if ((category == 0 || (app.getIntValue("category_type") & category) != 0)
                            && (search == null || app.getString("appName").contains(search))) {
                        JSONObject row = (JSONObject) app.clone();
                        row.put("user_id", onHome(userid, app) ? userid : "");
                        row.put("open_time", String.valueOf(opens(userid).getIntValue(app.getString("app_code"))));
                        found.add(row);
                    }
                }
                return rows(page(found, p));
            }
            case "1400005":
            case "1400006": {
                JSONObject app = find("apps", "appid", p.getString("appid"));
                if (user == null || app == null) {
                    return fail(user == null ? "用户不存在" : "应用不存在");
                }
                JSONArray home = array("home", userid);
                boolean add = "1400006".equals(id);
                if (!add && "1".equals(app.getString("is_necessary"))) {
                    return fail("该应用不能取消添加");
                }
                if (add == onHome(userid, app)) {
                    return fail(add ? "该应用已添加到首页" : "该应用未添加到首页");
                }
                if (add) {
                    home.add(app.getString("appid"));
                } else {
                    home.remove(app.getString("appid"));
                }
                return ok(add ? "添加成功" : "取消成功");
            }
            case "14000015": {
                String first = p.getString("first_character");
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject sub : list("subscriptions")) {
                    if (first == null || first.isEmpty() || first.equalsIgnoreCase(sub.getString("first_char"))) {
                        JSONObject row = (JSONObject) sub.clone();
                        row.put("selected", "1".equals(sub.getString("is_show"))
                                || array("subs", userid).contains(sub.getString("id")) ? "1" : "0");
                        found.add(row);
                    }
                }
                int max = p.containsKey("rows") ? p.getIntValue("rows") : found.size();
                return rows(found.subList(0, Math.min(max, found.size())));
            }
            case "700008": {
                JSONObject sub = find("subscriptions", "id", p.getString("id"));
                if (user == null || sub == null) {
                    return fail(user == null ? "用户不存在" : "订阅号不存在");
                }
                JSONArray subs = array("subs", userid);
                if ("1".equals(p.getString("status"))) {
                    if (!subs.contains(sub.getString("id"))) {
                        subs.add(sub.getString("id"));
                    }
                    return ok("订阅成功");
                }
                if (!"0".equals(p.getString("status"))) {
                    return fail("订阅状态错误");
                }
                if ("1".equals(sub.getString("is_show"))) {
                    return fail("默认订阅号不能取消订阅");
                }
                subs.remove(sub.getString("id"));
                return ok("已取消订阅");
            }
            case "300003": {
                if (user == null) {
                    return fail("用户不存在");
                }
                if (p.getString("comments") == null || p.getString("comments").trim().isEmpty()) {
                    return fail("评论内容不能为空");
                }
                JSONObject c = new JSONObject();
                c.put("userid", userid);
                c.put("comments", p.getString("comments"));
                c.put("time", new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
                if (p.containsKey("apppackage")) {
                    c.put("apppackage", p.getString("apppackage"));
                } else {
                    JSONObject app = find("apps", "appid", p.getString("appid"));
                    int score = p.getString("score") == null ? 0 : (int) Float.parseFloat(p.getString("score"));
                    if (app == null || score < 1 || score > 5) {
                        return fail(app == null ? "应用不存在" : "请选择1到5星的评分");
                    }
                    c.put("appid", app.getString("appid"));
                    c.put("appcode", app.getString("app_code"));
                    c.put("score", String.valueOf(score));
                }
                state.getJSONArray("comments").add(c);
                return ok("提交成功");
            }
            case "300004": {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject c : newestFirst()) {
                    if (c.containsKey("appid") && (c.getString("appid").equals(p.getString("appid"))
                            || c.getString("appcode").equals(p.getString("appcode")))) {
                        JSONObject u = find("users", "id", c.getString("userid"));
                        JSONObject row = new JSONObject();
                        row.put("useravatar", u == null ? "" : u.getString("head_id"));
                        String nick = u == null ? null : u.getString("nickname");
                        row.put("username", u == null ? null : nick == null || nick.isEmpty() ? u.getString("name") : nick);
                        row.put("score", c.getString("score"));
                        row.put("time", c.getString("time"));
                        row.put("comments", c.getString("comments"));
                        found.add(row);
                    }
                }
                return rows(page(found, p));
            }
            case "300014": {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject c : newestFirst()) {
                    if (c.containsKey("apppackage") && c.getString("userid").equals(userid)) {
                        found.add(c);
                    }
                }
                return rows(page(found, p));
            }
            case "300006": {
                if (user == null) {
                    return fail("用户不存在");
                }
                Object appjson = p.get("appjson");
                JSONObject counts = appjson instanceof JSONObject ? (JSONObject) appjson : JSON.parseObject(String.valueOf(appjson));
                JSONObject opens = opens(userid);
                for (String code : counts.keySet()) {
                    opens.put(code, opens.getIntValue(code) + Integer.parseInt(counts.getString(code).trim()));
                }
                state.getJSONObject("opens").put(userid, opens);
                return ok("");
            }
            case "300010": {
                String pkg = p.getString("package_name");
                JSONObject v = state.getJSONObject("version");
                if (!v.getString("package_name").equals(pkg)) {
                    JSONObject app = find("apps", "appPackage", pkg);
                    if (app == null || pkg == null || pkg.isEmpty()) {
                        return fail("未找到该应用的版本信息");
                    }
                    v = new JSONObject();
                    v.put("version", app.getString("version"));
                    v.put("version_code", app.getString("versioncode"));
                    v.put("update_describe", app.getString("update_describe"));
                    v.put("downpath", app.getString("downpath"));
                    v.put("forceUpdate", false);
                }
                return rows(Arrays.asList(v));
            }
            case "300012": {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject app : list("apps")) {
                    if (!"1".equals(app.getString("type"))) {
                        JSONObject row = new JSONObject();
                        row.put("version", app.getString("version"));
                        row.put("versioncode", app.getIntValue("versioncode"));
                        row.put("downpath", app.getString("downpath"));
                        row.put("packagename", app.getString("appPackage"));
                        row.put("iconid", app.getString("appIconUrl"));
                        row.put("appname", app.getString("appName"));
                        row.put("update_describe", app.getString("update_describe"));
                        found.add(row);
                    }
                }
                return rows(found);
            }
            case "300015": {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject s : list("splash")) {
                    if (s.getString("type").equals(p.getString("type"))) {
                        found.add(s);
                    }
                }
                return rows(found);
            }
            default:
                return fail("未知的服务: " + id);
        }
    }

    private String upload(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] data = body;
        int b = ct.indexOf("boundary=");
        if (b >= 0) {
            // ISO-8859-1 maps bytes 1:1 to chars, so string indexes are byte offsets.
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String boundary = ct.substring(b + 9).split(";")[0].replace("\"", "").trim();
            int name = text.indexOf("filename=");
            int start = name < 0 ? -1 : text.indexOf("\r\n\r\n", name);
            int end = start < 0 ? -1 : text.indexOf("\r\n--" + boundary, start + 4);
            data = end < 0 ? new byte[0] : Arrays.copyOfRange(body, start + 4, end);
        }
        JSONObject r = new JSONObject();
        if (data.length == 0) {
            r.put("code", -1);
            r.put("msg", "上传失败：没有收到文件");
        } else {
            String id = "upload" + (++uploads);
            files.put(id, data);
            r.put("code", 0);
            r.put("msg", "上传成功");
            r.put("ids", id);
        }
        return r.toJSONString();
    }

    private boolean passwordMatches(JSONObject user, String encoded) {
        return encoded != null && user.getString("password").equals(decode(encoded));
    }

    private boolean codeMatches(String mobile, String code) {
        JSONObject codes = state.getJSONObject("codes");
        if (mobile == null || code == null || !code.equals(codes.getString(mobile))) {
            return false;
        }
        codes.remove(mobile);
        return true;
    }

    /** Reverses util.Des3.encode (com.ksoft.security.Des3 with the app's key): DESede/ECB/PKCS5, key zero-padded to 24 bytes, Base64. */
    private static String decode(String encoded) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(DES3_KEY.getBytes(StandardCharsets.UTF_8), 24), "DESede"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(encoded)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The key of util.Des3. */
    private static final String DES3_KEY = "miravia-jiangnan-appplat";

    private boolean onHome(String userid, JSONObject app) {
        return "1".equals(app.getString("is_necessary")) || array("home", userid).contains(app.getString("appid"));
    }

    private JSONObject opens(String userid) {
        JSONObject o = state.getJSONObject("opens").getJSONObject(String.valueOf(userid));
        return o == null ? new JSONObject() : o;
    }

    private JSONArray array(String map, String userid) {
        JSONObject m = state.getJSONObject(map);
        if (!m.containsKey(userid)) {
            m.put(userid, new JSONArray());
        }
        return m.getJSONArray(userid);
    }

    private List<JSONObject> list(String name) {
        List<JSONObject> all = new ArrayList<>();
        for (Object o : state.getJSONArray(name)) {
            all.add((JSONObject) o);
        }
        return all;
    }

    private JSONObject find(String name, String key, String value) {
        for (JSONObject o : list(name)) {
            if (value != null && !value.isEmpty() && value.equals(o.getString(key))) {
                return o;
            }
        }
        return null;
    }

    private List<JSONObject> newestFirst() {
        List<JSONObject> all = list("comments");
        Collections.reverse(all);
        return all;
    }

    private static List<JSONObject> page(List<JSONObject> all, JSONObject p) {
        int rows = p.containsKey("rows") ? p.getIntValue("rows") : all.size();
        int from = Math.max(0, (p.containsKey("page") ? p.getIntValue("page") : 1) - 1) * rows;
        return from >= all.size() ? new ArrayList<JSONObject>() : all.subList(from, Math.min(all.size(), from + rows));
    }

    private static String ok(Object dataset) {
        JSONObject r = new JSONObject();
        r.put("code", "0");
        r.put("msg", "成功");
        r.put("dataset", dataset);
        return r.toJSONString();
    }

    private static String rows(List<JSONObject> rows) {
        JSONObject d = new JSONObject();
        d.put("rows", rows);
        return ok(d);
    }

    private static String fail(String msg) {
        JSONObject r = new JSONObject();
        r.put("code", "1");
        r.put("msg", msg);
        return r.toJSONString();
    }

    /** A tiny APK-shaped zip (manifest text only) for an app's download. */
    private static byte[] apk(String pkg, String version) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + pkg + "\" versionName=\"" + version + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static byte[] resource(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException("missing seed resource server/" + name);
            }
            return readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
