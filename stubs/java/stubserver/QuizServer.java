/* Stand-in for the app's server and for the Aliyun SMS gateway (neither can be had here): a small
 * HTTP/1.1 server on a local port that serves every HttpApi path the app calls from the seed in
 * stubs/seed.json (held in memory, see Store), checks each call's token, serves the notice page
 * (NewInfo), the two agreement pages and the notice attachments under /UpLoadFiles/, takes the pay
 * notification /stub/paid, and answers the SMS gateway's SendSms on "/" keeping each code sent.
 * Header names are written as given ("Content-Type"): the Aliyun client looks them up by case. */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QuizServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String JSON = "application/json;charset=utf-8";
    private static final String HTML = "text/html;charset=utf-8";

    private final ServerSocket serverSocket;
    private final ExecutorService pool;
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final String seedText;
    private Store store;

    private QuizServer(int port) throws IOException {
        seedText = new String(Files.readAllBytes(seedFile().toPath()), StandardCharsets.UTF_8);
        store = load();
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "quiz-server");
            t.setDaemon(true);
            return t;
        });
        pool.execute(this::acceptLoop);
    }

    public static QuizServer start(int port) throws IOException {
        return new QuizServer(port);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public String url() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Puts the seed back (every change made since is dropped) and forgets the SMS codes. */
    public synchronized void reset() {
        store = load();
        smsCodes.clear();
    }

    /** The last SMS code sent to this phone, null if none. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        QuizServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.url());
        synchronized (server) {
            while (!server.serverSocket.isClosed()) {
                server.wait(1000);
            }
        }
    }

    // ---------------------------------------------------------------- seed

    private static File seedFile() throws IOException {
        File f = new File("stubs/seed.json");
        if (f.isFile()) {
            return f;
        }
        try {
            File dir = new File(QuizServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParentFile()) {
                f = new File(dir, "stubs/seed.json");
                if (f.isFile()) {
                    return f;
                }
            }
        } catch (Exception ignored) {
        }
        throw new IOException("stubs/seed.json not found (run from the project directory)");
    }

    private Store load() {
        Store s = GSON.fromJson(seedText, Store.class);
        s.prepare();
        return s;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** MD5 over "k=v&" of every parameter but token, keys in TreeMap order. */
    private static boolean tokenOk(Map<String, String> params) {
        TreeMap<String, String> sorted = new TreeMap<>(params);
        String token = sorted.remove("token");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        return token != null && token.equals(md5(text.toString()));
    }

    // ---------------------------------------------------------------- HTTP

    private static class Request {
        String method;
        String path;
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        Map<String, String> params = new LinkedHashMap<>();
        boolean close;
    }

    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object answer) {
            return new Reply(200, JSON, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(String html) {
            return new Reply(200, HTML, html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                pool.execute(() -> serve(socket));
            } catch (Exception e) {
                if (serverSocket.isClosed()) {
                    return;
                }
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(60000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                Request req = read(in);
                if (req == null) {
                    return;
                }
                Reply reply;
                try {
                    reply = handle(req);
                } catch (Exception e) {
                    reply = new Reply(500, JSON, GSON.toJson(Store.answer(0, "server error: " + e))
                            .getBytes(StandardCharsets.UTF_8));
                }
                String head = "HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Error") + "\r\n"
                        + "Content-Type: " + reply.type + "\r\n"
                        + "Content-Length: " + reply.body.length + "\r\n"
                        + "Connection: " + (req.close ? "close" : "keep-alive") + "\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.ISO_8859_1));
                out.write(reply.body);
                out.flush();
                if (req.close) {
                    return;
                }
            }
        } catch (IOException ignored) {
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                buf.write(c);
            }
        }
        if (c == -1 && buf.size() == 0) {
            return null;
        }
        return new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static Request read(InputStream in) throws IOException {
        String first = line(in);
        if (first == null || first.isEmpty()) {
            return null;
        }
        String[] parts = first.split(" ");
        if (parts.length < 2) {
            return null;
        }
        Request req = new Request();
        req.method = parts[0];
        String target = parts[1];
        for (String h = line(in); h != null && !h.isEmpty(); h = line(in)) {
            int colon = h.indexOf(':');
            if (colon > 0) {
                req.headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
            }
        }
        int length = 0;
        if (req.headers.containsKey("Content-Length")) {
            length = Integer.parseInt(req.headers.get("Content-Length"));
        }
        byte[] body = new byte[length];
        for (int n = 0; n < length; ) {
            int r = in.read(body, n, length - n);
            if (r < 0) {
                throw new IOException("body cut short");
            }
            n += r;
        }
        req.close = "close".equalsIgnoreCase(req.headers.get("Connection"))
                || (parts.length > 2 && parts[2].equals("HTTP/1.0"));
        int q = target.indexOf('?');
        req.path = q < 0 ? target : target.substring(0, q);
        if (q >= 0) {
            parseForm(target.substring(q + 1), req.params);
        }
        if (length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    /** Form or query text. The notice link is written "token = ..": a name with spaces round it is trimmed, and so is its value. */
    private static void parseForm(String text, Map<String, String> into) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            name = URLDecoder.decode(name, "UTF-8");
            value = URLDecoder.decode(value, "UTF-8");
            if (!name.equals(name.trim())) {
                name = name.trim();
                value = value.trim();
            }
            into.put(name, value);
        }
    }

    // ---------------------------------------------------------------- routing

    private Reply handle(Request req) {
        String path = req.path;
        String last = path.substring(path.lastIndexOf('/') + 1);
        if (path.equals("/") || path.isEmpty()) {
            return sms(req);
        }
        if (path.startsWith("/UpLoadFiles/")) {
            return file(path.substring("/UpLoadFiles/".length()));
        }
        if (last.equals("UserAgreement.html")) {
            return Reply.html(page("用户协议", "<p>欢迎使用本题库应用。注册并登录即表示您同意本协议。</p>"
                    + "<p>一、您应妥善保管账号和密码，不得将账号转让或借给他人使用。</p>"
                    + "<p>二、题库内容仅供个人学习练习使用，不得复制、传播或用于商业用途。</p>"
                    + "<p>三、付费题库购买后即可练习，虚拟商品一经购买不予退款。</p>"));
        }
        if (last.equals("AppAgreement.html")) {
            return Reply.html(page("隐私政策", "<p>我们重视您的个人信息保护。</p>"
                    + "<p>一、我们收集的信息：手机号码（用于注册登录和找回密码）、昵称、练习记录和订单记录。</p>"
                    + "<p>二、信息的使用：仅用于提供练习、进度保存、错题与收藏、订单查询等服务。</p>"
                    + "<p>三、我们不会向第三方出售或提供您的个人信息，法律法规另有规定的除外。</p>"));
        }
        synchronized (this) {
            if (path.equals("/stub/paid")) {
                return paid(new Store.Params(req.params));
            }
            if (!tokenOk(req.params)) {
                return Reply.json(Store.answer(0, "token error"));
            }
            if (last.equalsIgnoreCase("NewInfo")) {
                return notice(req);
            }
            Map<String, Object> answer = store.call(last.toUpperCase(Locale.ROOT),
                    new Store.Params(req.params), md5("0").substring(8, 24));
            if (answer == null) {
                return new Reply(404, JSON, GSON.toJson(Store.answer(0, "no such call: " + path))
                        .getBytes(StandardCharsets.UTF_8));
            }
            return Reply.json(answer);
        }
    }

    /** What the pay service would send once an order is paid: the order gets sta 2, the bank is bought. */
    private Reply paid(Store.Params p) {
        Store.Order o = store.order(p.num("ordernum", -1));
        if (o == null) {
            return Reply.json(Store.answer(0, "订单不存在"));
        }
        o.STA = 2;
        o.PAYTIME = System.currentTimeMillis();
        return Reply.json(Store.answer(1, "支付成功"));
    }

    /** The notice page: opening it marks the notice read for uid. */
    private Reply notice(Request req) {
        Store.Params p = new Store.Params(req.params);
        Store.Notice n = store.notice(p.num("tid", -1));
        if (n == null) {
            return new Reply(404, HTML, page("通知公告", "<p>该通知不存在或已删除。</p>").getBytes(StandardCharsets.UTF_8));
        }
        int uid = p.num("uid", -1);
        if (store.user(uid) != null) {
            Store.set(store.reads, uid, n.TZID, true);
        }
        String host = req.headers.containsKey("Host") ? "http://" + req.headers.get("Host") : url();
        StringBuilder body = new StringBuilder();
        body.append("<p style=\"color:#999\">")
                .append(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(n.CTIME)))
                .append("</p><div>").append(n.TZCONTENT == null ? "" : n.TZCONTENT).append("</div>");
        if (n.FILE != null && !n.FILE.isEmpty()) {
            body.append("<p>附件：<a href=\"").append(host).append("/UpLoadFiles/").append(n.FILE).append("\">")
                    .append(n.FILE.substring(n.FILE.lastIndexOf('/') + 1)).append("</a></p>");
        }
        return Reply.html(page(n.TZTITLE, body.toString()));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private synchronized Reply file(String name) {
        if (!store.files().contains(name) || !name.toLowerCase(Locale.ROOT).endsWith(".pdf")) {
            return new Reply(404, HTML, page("404", "<p>文件不存在</p>").getBytes(StandardCharsets.UTF_8));
        }
        return new Reply(200, "application/pdf", pdf("Notice attachment: " + name.replaceAll("[^A-Za-z0-9._/-]", "")));
    }

    /** A minimal valid one-page PDF showing one line of (ASCII) text. */
    static byte[] pdf(String text) {
        String stream = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The SMS gateway (Aliyun dysmsapi SendSms): keeps the code for each phone number. */
    private Reply sms(Request req) {
        Map<String, String> p = req.params;
        JsonObject answer = new JsonObject();
        if (!"SendSms".equals(p.get("Action"))) {
            answer.addProperty("Message", "Specified api is not found, please check your url and method.");
            answer.addProperty("RequestId", UUID.randomUUID().toString());
            answer.addProperty("Code", "InvalidAction.NotFound");
            return new Reply(404, JSON, answer.toString().getBytes(StandardCharsets.UTF_8));
        }
        String code = null;
        try {
            JsonObject param = GSON.fromJson(p.get("TemplateParam"), JsonObject.class);
            code = param.get("code").getAsString();
        } catch (Exception ignored) {
        }
        String phones = p.get("PhoneNumbers");
        if (code == null || phones == null || phones.isEmpty()) {
            answer.addProperty("Message", "参数错误");
            answer.addProperty("RequestId", UUID.randomUUID().toString());
            answer.addProperty("Code", "isv.INVALID_PARAMETERS");
            return new Reply(200, JSON, answer.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The code is only kept for smsCode, and no message is sent; the request's signature and
        // AccessKey are not checked here either, unlike Aliyun's SendSms, which verifies the
        // signature before it sends anything.
        for (String phone : phones.split(",")) {
            smsCodes.put(phone.trim(), code);
        }
        answer.addProperty("Message", "OK");
        answer.addProperty("RequestId", UUID.randomUUID().toString().toUpperCase(Locale.ROOT));
        answer.addProperty("BizId", System.currentTimeMillis() + "^0");
        answer.addProperty("Code", "OK");
        return new Reply(200, JSON, answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}
