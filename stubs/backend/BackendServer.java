/*
 * Stand-in for the app's backend (BaseService.url, ".../certmake"): one JDK HTTP server on
 * 127.0.0.1 serving the /certmake/interface/* calls of ApiService, the style pictures, rendered
 * seals, /app/version.xml with its update package and /font/{sid}.ttf. Users, passwords, tokens,
 * reset codes and feedback live in memory. Seal rendering, sign-in and billing are plain
 * stand-ins: seals are simple PNGs drawn from the request's text, reset codes go to the log
 * (no mail), and billing always answers unpaid. Style, font and VIP lists come from the
 * tab-separated files in the data folder (System property backend.data).
 * Run alone from the project root: java stubs/backend/BackendServer.java [port]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class BackendServer {
    /** Notable events (users, reset codes, feedback, orders), oldest first. */
    public static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());

    private static final String FONT_FILE = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";
    private static final int PAGE_SIZE = 6;
    private static final Color RED = new Color(0xD0, 0x10, 0x10);
    private static final Pattern PIC = Pattern.compile("/pic/(style|style1)/(\\w+)\\.png");
    private static final Pattern SEAL = Pattern.compile("/seal/(\\d+)\\.png");
    private static final Pattern FONT = Pattern.compile("/font/([\\w-]+)\\.ttf");
    private static final Pattern APK = Pattern.compile("/app/certmake_[^/]*\\.apk");

    private final String base;
    private final List<String[]> styles, styles1, fonts, vips;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, User> users = new HashMap<>();      // by userid
    private final Map<String, String> tokens = new HashMap<>();   // userid_aes -> userid
    private final Map<String, String> resetCodes = new HashMap<>(); // email -> code
    private final List<String[]> feedback = new ArrayList<>();    // {userid, version, text}
    private final List<byte[]> seals = new ArrayList<>();         // index + 1 names /seal/n.png
    private int nextUserId = 1;
    private int nextOrder = 1;

    private static final class User {
        int id;
        int level;
        String userid, pwd, email, ispay, token;
    }

    /** A value written into JSON as it is (a number, array or object already written). */
    private static final class Raw {
        final String s;

        Raw(String s) {
            this.s = s;
        }
    }

    private BackendServer(HttpServer server) {
        this.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/certmake";
        File dir = new File(System.getProperty("backend.data", "stubs/backend/data"));
        styles = table(dir, "styles.txt");
        styles1 = table(dir, "styles1.txt");
        fonts = table(dir, "fonts.txt");
        vips = table(dir, "vip.txt");
    }

    /** Starts a server on 127.0.0.1:port; throws UncheckedIOException when the port is taken. */
    public static BackendServer start(int port) {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            final BackendServer backend = new BackendServer(http);
            http.createContext("/certmake/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    backend.handle(ex);
                }
            });
            http.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = 18089;
        String setting = System.getProperty("certmake.server");
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        } else if (setting != null && URI.create(setting).getPort() > 0) {
            port = URI.create(setting).getPort();
        }
        BackendServer backend = start(port);
        System.out.println("backend stand-in listening on " + backend.base);
        Thread.currentThread().join();
    }

    private static void log(String event) {
        System.out.println("[backend] " + event);
        LOG.add(event);
    }

    private static List<String[]> table(File dir, String name) {
        List<String[]> rows = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split("\t", -1));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("data file " + name + " in " + dir.getAbsolutePath(), e);
        }
        return rows;
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/certmake".length());
            Matcher m;
            if (path.startsWith("/interface/")) {
                Map<String, String> p = form(ex.getRequestURI().getRawQuery());
                p.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
                String json = api(path.substring("/interface/".length()), p);
                if (json == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                }
            } else if ((m = PIC.matcher(path)).matches()) {
                String[] row = find(m.group(1).equals("style") ? styles : styles1, 0, m.group(2));
                int at = m.group(1).equals("style") ? 1 : 2;
                if (row == null) {
                    send(ex, 404, "text/plain", "no such style".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "image/png", shape(row[at], Color.decode(row[at + 1])));
                }
            } else if ((m = SEAL.matcher(path)).matches()) {
                int n = Integer.parseInt(m.group(1));
                if (n < 1 || n > seals.size()) {
                    send(ex, 404, "text/plain", "no such seal".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "image/png", seals.get(n - 1));
                }
            } else if (path.equals("/app/version.xml")) {
                String v = xml(System.getProperty("backend.version", "1.0"));
                String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<info>\n"
                        + "  <version>" + v + "</version>\n"
                        + "  <url>" + base + "/app/certmake_" + v + ".apk</url>\n"
                        + "  <description>印章大师 " + v + " 版：修复已知问题</description>\n</info>\n";
                send(ex, 200, "text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            } else if (APK.matcher(path).matches()) {
                // Not an apk at all, so the app's signature check must turn it down.
                send(ex, 200, "application/vnd.android.package-archive",
                        "backend stand-in: this is not a signed apk\n".getBytes(StandardCharsets.UTF_8));
            } else if (FONT.matcher(path).matches() && new File(FONT_FILE).isFile()) {
                send(ex, 200, "font/ttf", Files.readAllBytes(new File(FONT_FILE).toPath()));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            log("error on " + ex.getRequestURI() + ": " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> form(String s) {
        Map<String, String> p = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return p;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            p.put(decode(k), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return p;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- interface

    /** Answers /interface/{name}; null for an unknown name. */
    private String api(String name, Map<String, String> p) {
        switch (name) {
            case "adduser": return adduser(p);
            case "login": return login(p);
            case "getInfo": {
                User u = byToken(p.get("userid_aes"));
                return u == null ? fail("登录已失效，请重新登录") : account(u);
            }
            case "delSelf": return delSelf(p);
            case "getyzcode": return getyzcode(p);
            case "resetpwd": return resetpwd(p);
            case "feedback": {
                String text = get(p, "backcontent");
                if (text.isEmpty()) {
                    return fail("请输入反馈内容");
                }
                feedback.add(new String[]{get(p, "userid"), get(p, "version"), text});
                log("feedback #" + feedback.size() + " from '" + get(p, "userid") + "' (version "
                        + get(p, "version") + "): " + text);
                return obj("code", 0, "data", "反馈成功，感谢您的支持");
            }
            case "checkIsPay": return obj("code", 1, "data", "未付费"); // billing: never paid
            case "vip_list": {
                List<String> list = new ArrayList<>();
                for (String[] r : vips) {
                    list.add(obj("fee", r[0], "content", r[1], "tj", Integer.valueOf(r[2]),
                            "month", r[3], "zk", r[4]));
                }
                return obj("code", 0, "list", arr(list));
            }
            case "apppay": {
                User u = byToken(p.get("userid_aes"));
                return order(u == null ? "" : u.userid, p);
            }
            case "argapppay": return order(get(p, "userid"), p);
            case "getStyle": {
                List<String> list = new ArrayList<>();
                for (String[] r : styles) {
                    list.add(obj("style_id", r[0], "picurl", base + "/pic/style/" + r[0] + ".png",
                            "enterhint", r[3]));
                }
                return obj("code", 0, "data", arr(list));
            }
            case "getStyle1": return obj("code", 0, "data", arr(styles1(0, styles1.size())));
            case "getStyle1New": {
                int page;
                try {
                    page = Integer.parseInt(get(p, "page"));
                } catch (NumberFormatException e) {
                    page = 0;
                }
                if (page < 1) {
                    return obj("code", "1", "data", "页码错误");
                }
                int from = Math.min((page - 1) * PAGE_SIZE, styles1.size());
                return obj("code", "0", "data", arr(styles1(from, Math.min(from + PAGE_SIZE, styles1.size()))));
            }
            case "getFontList": {
                List<String> list = new ArrayList<>();
                for (String[] r : fonts) {
                    list.add(obj("name", r[0], "val", r[1]));
                }
                return obj("code", 0, "list", arr(list));
            }
            case "postSealTest": {
                String missing = missing(p, "fontType", "centerName", "type");
                if (missing != null) {
                    return fail(missing);
                }
                // type 0 is a yin seal (white text on red), 1 a yang seal (red text in a ring).
                return seal(seal("", p.get("centerName"), "0".equals(p.get("type"))));
            }
            case "postCreate": {
                String missing = missing(p, "imei", "style_id", "enterWord", "fontType");
                if (missing != null) {
                    return fail(missing);
                }
                String[] style = find(styles, 0, p.get("style_id"));
                if (style == null) {
                    return fail("印章样式不存在");
                }
                if (style[3].split("\\|").length >= 2 && get(p, "centerName").isEmpty()) {
                    return fail("请输入中间文字");
                }
                return seal(seal(p.get("enterWord"), get(p, "centerName"), false));
            }
            case "postCreate2": {
                String missing = missing(p, "sid", "enterWord");
                if (missing != null) {
                    return fail(missing);
                }
                if (find(styles1, 1, p.get("sid")) == null) {
                    return fail("印章样式不存在");
                }
                return seal(seal(p.get("enterWord"), "", false));
            }
            default: return null;
        }
    }

    private String adduser(Map<String, String> p) {
        String userid = get(p, "userid"), pwd = get(p, "pwd"), email = get(p, "email");
        if (userid.isEmpty() || pwd.isEmpty() || email.isEmpty()) {
            return obj("code", 1, "msg", "账号、密码和邮箱不能为空");
        }
        if (users.containsKey(userid)) {
            return obj("code", 2, "msg", "该账号已被注册");
        }
        if (byEmail(email) != null) {
            return obj("code", 3, "msg", "该邮箱已被注册");
        }
        User u = new User();
        u.id = nextUserId++;
        u.userid = userid;
        u.pwd = pwd;
        u.email = email;
        u.ispay = get(p, "ispay");
        u.level = 0;
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) {
            t.append(String.format("%02x", x & 0xff));
        }
        u.token = t.toString();
        users.put(userid, u);
        tokens.put(u.token, userid);
        log("user added: " + userid + " <" + email + ">");
        return obj("code", 0, "msg", "注册成功");
    }

    private String login(Map<String, String> p) {
        User u = users.get(get(p, "userid"));
        if (u == null || !u.pwd.equals(get(p, "pwd"))) {
            return fail("账号或密码错误");
        }
        return account(u);
    }

    private String delSelf(Map<String, String> p) {
        User u = users.get(get(p, "userid"));
        if (u == null || !u.pwd.equals(get(p, "password"))) {
            return fail("账号或密码错误");
        }
        users.remove(u.userid);
        tokens.remove(u.token);
        resetCodes.remove(u.email);
        log("user deleted: " + u.userid);
        return obj("code", 0, "data", "账号已注销");
    }

    private String getyzcode(Map<String, String> p) {
        String email = get(p, "email");
        if (byEmail(email) == null) {
            return fail("该邮箱未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        resetCodes.put(email, code);
        log("reset code for " + email + ": " + code);
        return obj("code", 0, "data", "验证码已发送到您的邮箱");
    }

    private String resetpwd(Map<String, String> p) {
        String email = get(p, "email");
        String code = resetCodes.get(email);
        User u = byEmail(email);
        if (u == null || code == null || !code.equals(get(p, "code"))) {
            return fail("验证码错误");
        }
        if (get(p, "pwd").isEmpty()) {
            return fail("请输入新密码");
        }
        resetCodes.remove(email);
        u.pwd = p.get("pwd");
        log("password reset for " + u.userid + " <" + email + ">");
        return obj("code", 0, "data", "密码修改成功");
    }

    /** Billing stand-in: writes up an order in the callers' shapes; it is never paid. */
    private String order(String who, Map<String, String> p) {
        String amount = get(p, "total_amount");
        if (who.isEmpty()) {
            return obj("code", "1", "description", "请先登录");
        }
        if (amount.isEmpty()) {
            return obj("code", "2", "description", "订单金额不能为空");
        }
        int n = nextOrder++;
        String orderInfo = "out_trade_no=" + n + "&total_amount=" + amount + "&subject=" + get(p, "title")
                + "&body=" + get(p, "body");
        log("order " + n + " for '" + who + "', amount " + amount + ", paytype " + get(p, "paytype")
                + " (stand-in: never paid)");
        if ("2".equals(p.get("paytype"))) {
            String wx = obj("appId", "wx-stand-in", "mch_id", "stand-in", "prepay_id", "prepay-" + n,
                    "nonceStr", "n" + n, "timeStamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "paySign", "unsigned");
            return obj("code", "000", "data", obj("orderInfo", orderInfo),
                    "message", obj("result", 0, "object", wx));
        }
        return obj("code", "000", "data", obj("orderInfo", orderInfo));
    }

    private String account(User u) {
        return obj("code", 0, "id", u.id, "userid", u.userid, "level", u.level, "nickname", u.userid,
                "headimgurl", "", "userid_aes", u.token, "vipendtime", "", "phone", "");
    }

    private List<String> styles1(int from, int to) {
        List<String> list = new ArrayList<>();
        for (String[] r : styles1.subList(from, to)) {
            list.add(obj("id", r[0], "picurl", base + "/pic/style1/" + r[0] + ".png", "sid", r[1],
                    "title", r[4]));
        }
        return list;
    }

    private String seal(byte[] png) {
        seals.add(png);
        return obj("code", 0, "data", base + "/seal/" + seals.size() + ".png");
    }

    private User byToken(String token) {
        String userid = token == null ? null : tokens.get(token);
        return userid == null ? null : users.get(userid);
    }

    private User byEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equals(email)) {
                return u;
            }
        }
        return null;
    }

    private static String[] find(List<String[]> rows, int col, String key) {
        for (String[] r : rows) {
            if (r[col].equals(key)) {
                return r;
            }
        }
        return null;
    }

    private static String get(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null ? "" : v.trim();
    }

    /** The message for the first missing or empty field, or null when all are there. */
    private static String missing(Map<String, String> p, String... names) {
        for (String n : names) {
            if (get(p, n).isEmpty()) {
                return "缺少参数：" + n;
            }
        }
        return null;
    }

    private static String fail(String message) {
        return obj("code", 1, "data", message);
    }

    // ---------------------------------------------------------------- JSON / XML

    /** A JSON object from name/value pairs: Integer as a number, Raw as is, anything else a string. */
    private static String obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(quote((String) kv[i])).append(':');
            Object v = kv[i + 1];
            sb.append(v instanceof Integer ? v.toString() : v instanceof Raw ? ((Raw) v).s : quote(String.valueOf(v)));
        }
        return sb.append('}').toString();
    }

    private static Raw arr(List<String> items) {
        return new Raw("[" + String.join(",", items) + "]");
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- pictures

    private static BufferedImage canvas(int size) {
        return new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
    }

    private static Graphics2D paint(BufferedImage img) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        return g;
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A style picture: one solid shape in one colour. */
    private static byte[] shape(String kind, Color colour) {
        BufferedImage img = canvas(120);
        Graphics2D g = paint(img);
        g.setColor(colour);
        switch (kind) {
            case "square": g.fillRect(15, 15, 90, 90); break;
            case "triangle": g.fillPolygon(new int[]{60, 110, 10}, new int[]{12, 105, 105}, 3); break;
            case "diamond": g.fillPolygon(new int[]{60, 110, 60, 10}, new int[]{8, 60, 112, 60}, 4); break;
            case "oval": g.fillOval(5, 30, 110, 60); break;
            default: g.fillOval(10, 10, 100, 100); break;
        }
        g.dispose();
        return png(img);
    }

    /**
     * A seal: a red ring (or a red disc when filled) with ringText along the upper arc and
     * centreText across the middle.
     */
    private static byte[] seal(String ringText, String centreText, boolean filled) {
        BufferedImage img = canvas(300);
        Graphics2D g = paint(img);
        g.setColor(RED);
        if (filled) {
            g.fillOval(10, 10, 280, 280);
            g.setColor(Color.WHITE);
        } else {
            g.setStroke(new BasicStroke(8f));
            g.drawOval(14, 14, 272, 272);
        }
        int n = ringText.length();
        if (n > 0) {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.min(40, 480 / n)));
            double span = Math.min(Math.toRadians(270), Math.toRadians(24) * n);
            AffineTransform plain = g.getTransform();
            for (int i = 0; i < n; i++) {
                g.rotate(-span / 2 + span * (i + 0.5) / n, 150, 150);
                glyph(g, ringText.charAt(i), 150, 30 + g.getFontMetrics().getAscent());
                g.setTransform(plain);
            }
        }
        int m = centreText.length();
        if (m > 0) {
            int size = Math.min(60, 220 / m);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
            for (int i = 0; i < m; i++) {
                glyph(g, centreText.charAt(i), 150 - size * m / 2 + size * i + size / 2, 150 + size / 3);
            }
        }
        g.dispose();
        return png(img);
    }

    /** Draws c centred on x; a character the font lacks is drawn as its hex code, smaller. */
    private static void glyph(Graphics2D g, char c, int x, int baseline) {
        Font font = g.getFont();
        String s = String.valueOf(c);
        if (!font.canDisplay(c)) {
            s = Integer.toHexString(c);
            g.setFont(font.deriveFont(font.getSize2D() * 0.36f));
        }
        g.drawString(s, x - g.getFontMetrics().stringWidth(s) / 2, baseline);
        g.setFont(font);
    }
}
