/*
 * Stand-in for the app's servers (see README, "Server stand-in"): the HTTP side, on the JDK's
 * com.sun.net.httpserver. It serves the allot URL (naming the stand-in's own TCP port), the
 * service mapping, the JSON account actions of httpservice.action (their request encryption as
 * BaseAction.buildEncryptedRequestData does it, their answers as the beans decode them), the HTTP
 * RPC proxy of HttpRpcSender, the config downloads, uploads served back at the URL it returns, and
 * the newer version's package at the version check's download address.
 */
package server.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollezo.javaserver.imhttpproxy.proto.IMRpcHttpProxyRequest;
import com.sollezo.javaserver.imhttpproxy.proto.IMRpcHttpProxyResponse;
import com.squareup.wire.Wire;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

import okio.ByteString;

class HttpSide {
    private final StandIn standIn;
    private final Store store;
    private HttpServer server;
    private ExecutorService pool;
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    /** The version check's download address (its backupurl), where the newer version's package is served. */
    static final String DOWNLOAD = "/download/sollezo.apk";

    HttpSide(StandIn standIn) {
        this.standIn = standIn;
        this.store = standIn.store;
    }

    void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(StandIn.HOST, port), 0);
        server.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
    }

    int port() {
        return server.getAddress().getPort();
    }

    void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
        }
    }

    /** A request's fields: query, form or JSON body, and the decrypted reqdata merged in. */
    static class Request {
        final Map<String, String> p = new LinkedHashMap<String, String>();
        byte[] aesKey;

        String get(String name) {
            String v = p.get(name);
            return v == null ? "" : v;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/files/")) {
                // a picture's size variants (name_WxH.jpg, name_W.jpg) are served from the file itself
                byte[] file = files.get(path.substring("/files/".length()).replaceFirst("_[^_/]*(\\.\\w+)$", "$1"));
                send(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
            } else if (path.equals(DOWNLOAD)) {
                Path apk = Paths.get(standIn.apk);
                byte[] file = Files.isRegularFile(apk) ? Files.readAllBytes(apk) : new byte[0];
                send(ex, file.length == 0 ? 404 : 200, "application/vnd.android.package-archive", file);
            } else if (path.startsWith("/sticker/")) {
                byte[] file = Stickers.file(path);
                send(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
            } else if (path.endsWith("/allot/mappings")) {
                send(ex, 200, "application/json", mappings().toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/allot")) {
                // ANetImpl.loginAllot: "key=<code>;<item>&<host:port>,<host:port>"
                String answer = "key=0;srv&" + StandIn.HOST + ":" + standIn.tcpPort();
                send(ex, 200, "text/plain", answer.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/cococonfig") || path.startsWith("/voipconfig")) {
                StringWriter w = new StringWriter();
                (path.startsWith("/coco") ? standIn.cocoConfig : standIn.voipConfig).store(w, null);
                send(ex, 200, "text/plain", w.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("securesharesend")) {
                json(ex, upload(ex, body));
            } else if (path.endsWith("/u/r")) {
                String answer = standIn.older.answer(new String(body, StandardCharsets.ISO_8859_1));
                send(ex, answer == null ? 404 : 200, "text/plain; charset=ISO-8859-1",
                        answer == null ? new byte[0] : answer.getBytes(StandardCharsets.ISO_8859_1));
            } else if (path.endsWith("rpc/req.json")) {
                json(ex, rpcProxy(query(ex.getRequestURI().getRawQuery()), body));
            } else if (path.endsWith(".json")) {
                json(ex, action(path.substring(path.lastIndexOf('/') + 1), request(ex, body)));
            } else if (path.startsWith("/logtrack")) {
                // usage logs: taken and dropped
                JsonObject ok = new JsonObject();
                ok.addProperty("code", 200);
                json(ex, ok);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            StandIn.log("HTTP " + ex.getRequestURI() + " failed: " + e);
            send(ex, 500, "text/plain", new byte[0]);
        } finally {
            ex.close();
        }
    }

    private JsonObject mappings() {
        JsonObject o = new JsonObject();
        for (String service : StandIn.MAPPED_SERVICES) {
            JsonArray a = new JsonArray();
            a.add(standIn.baseUrl());
            o.add(service, a);
        }
        return o;
    }

    // ---------------------------------------------------------------- account actions

    private JsonObject action(String name, Request r) throws Exception {
        JsonObject d = new JsonObject();
        String deviceKey = r.p.containsKey("phonetoken") ? r.get("phonetoken") : r.get("devicekey");
        String cc = r.get("countrycode");
        String phone = r.p.containsKey("phone") ? r.get("phone") : r.get("mobile");
        Store.Account a;
        int ret = 0;
        switch (name) {
        case "checkdevicekey.json":
        case "checkdevicekeyfix.json":
        case "checkdevicekeysignup.json": {
            List<Store.Account> list = store.accountsByDevice(deviceKey);
            JsonArray infos = new JsonArray();
            for (Store.Account one : list) {
                JsonObject info = new JsonObject();
                info.add("profile", profile(one));
                info.add("config", new JsonObject());
                infos.add(info);
            }
            d.add("userinfo", infos);
            // a device with no account: the first screen's check (fix) goes on to the device sign-up
            ret = list.isEmpty() ? (name.equals("checkdevicekeyfix.json") ? 613 : 608) : 0;
            break;
        }
        case "devicesignup.json":
        case "passwordsignup2.json":
            a = store.newAccount(deviceKey, r.get("nickname"));
            fill(a, r);
            StandIn.log("device sign-up: uid " + a.uid + " '" + a.name + "'");
            login(d, a);
            d.addProperty("alertBindPhone", false);
            break;
        case "checklogindevice.json":
            a = store.account(parseLong(r.get("uid")));
            ret = a != null && a.deviceKey.equals(r.get("devicekey")) ? login(d, a) : 608;
            break;
        case "validatephone4signup.json":
        case "validatephone4login.json":
        case "validatephone4bind.json":
            a = store.accountByPhone(cc, phone);
            d.addProperty("countrycode", cc);
            d.addProperty("phone", phone);
            d.addProperty("formatphone", phone);
            d.addProperty("waittime", 60);
            if (name.equals("validatephone4login.json")) {
                // 515: no account has the number
                ret = a == null ? 515 : 0;
            } else if (a != null && name.equals("validatephone4signup.json")
                    && "true".equals(r.get("checkdevicekey")) && a.deviceKey.equals(r.get("devicekey"))) {
                ret = 520;
                login(d, a);
            } else {
                ret = a == null ? 0 : 501;
            }
            break;
        case "checkalertverifyphone.json":
            // whether to ask the user to verify a phone: while the account has none, once a day
            a = caller(r);
            ret = a == null ? 603 : 0;
            d.addProperty("alert", a != null && a.phone.isEmpty());
            d.addProperty("alertcycle", 24 * 60 * 60);
            break;
        case "sendauthcode4signup.json":
        case "sendauthcode4login.json":
        case "sendauthcode.json": {
            String code = store.newAuthCode(cc, phone);
            StandIn.log("auth code for +" + cc + " " + phone + ": " + code);
            // 0: the server sends the code by SMS itself (1 would ask the device to send one)
            d.addProperty("sendtype", 0);
            d.addProperty("countrycode", cc);
            d.addProperty("tomobile", phone);
            d.addProperty("waittime", 60);
            d.addProperty("sessionid", store.nextId());
            break;
        }
        case "checkauthenticode.json":
            ret = store.checkAuthCode(cc, phone, code(r)) ? 0 : 505;
            break;
        case "phonesignup2.json":
            if (!store.checkAuthCode(cc, phone, code(r))) {
                ret = 505;
            } else if (store.accountByPhone(cc, phone) != null) {
                ret = 501;
            } else {
                a = store.newAccount(r.get("devicekey"), r.get("nickname"));
                fill(a, r);
                StandIn.log("phone sign-up: uid " + a.uid + " +" + cc + " " + phone);
                login(d, a);
            }
            break;
        case "phoneauthcodelogin.json":
            a = store.accountByPhone(cc, phone);
            ret = a == null ? 601 : !store.checkAuthCode(cc, phone, code(r)) ? 505 : login(d, a);
            break;
        case "cocoidlogin.json":
            ret = passwordLogin(d, store.accountByLogin(r.get("account")), r.get("password"));
            break;
        case "phonepwdlogin.json":
            ret = passwordLogin(d, store.accountByPhone(cc, phone), r.get("password"));
            d.addProperty("formatphone", phone);
            break;
        case "checkphonetoken.json": {
            List<Store.Account> list = store.accountsByDevice(deviceKey);
            ret = list.isEmpty() ? 510 : 0;
            if (!list.isEmpty()) {
                d.addProperty("cocoid", list.get(0).cocoId);
            }
            break;
        }
        case "resetpwd.json":
            a = store.authenticate(parseLong(r.get("uid")), r.get("accesstoken"));
            if (a == null) {
                ret = 603;
            } else {
                a.password = r.get("password");
                a.updated = System.currentTimeMillis();
                login(d, a);
            }
            break;
        case "checkpasswordset.json":
            a = store.authenticate(parseLong(r.get("uid")), r.get("accesstoken"));
            ret = a == null ? 603 : a.password == null ? 521 : 0;
            break;
        case "uploadauthcode.json":
        case "bindphone.json":
        case "bindphone2.json":
            a = caller(r);
            if (a == null && name.equals("uploadauthcode.json")) {
                // signed out (a forgotten password): the code is that of the account with the number
                a = store.accountByPhone(cc, phone);
            }
            if (a == null) {
                ret = 603;
            } else if (!store.checkAuthCode(cc, phone, code(r))) {
                ret = 505;
            } else {
                a.countryCode = cc;
                a.phone = phone;
                login(d, a);
            }
            break;
        case "checkverifyphonestatus.json":
        case "uploadp2pauthcodestatus.json":
            a = caller(r);
            if (a == null && store.codeGivenBack(cc, phone)) {
                // signed out: the account whose number's code came back, with its token for the new password
                a = store.accountByPhone(cc, phone);
            }
            ret = a == null ? 603 : login(d, a);
            if (a != null) {
                d.addProperty("verifysuccess", !a.phone.isEmpty() && a.phone.equals(phone));
                d.addProperty("bindmobile", a.phone);
            }
            break;
        case "uploadgcmkey.json":
            for (Store.Account one : store.accountsByDevice(deviceKey)) {
                one.gcmKey = r.get("gcmkey");
            }
            break;
        case "updateuserprofile.json":
            a = caller(r);
            if (a == null) {
                ret = 603;
            } else {
                JsonObject prof = JsonParser.parseString(r.get("profile")).getAsJsonObject();
                a.name = str(prof, "name", a.name);
                a.status = str(prof, "status", a.status);
                a.email = str(prof, "email", a.email);
                a.gender = str(prof, "gender", a.gender);
                a.avatar = str(prof, "avatarOriginal", a.avatar);
                a.updated = System.currentTimeMillis();
                d.add("profile", profile(a));
            }
            break;
        case "pushwelcomemessage.json":
            d.addProperty("returnCode", 0);
            break;
        case "checkversion2.json": {
            String latest = standIn.latestVersion == null ? r.get("version") : standIn.latestVersion;
            boolean update = !latest.equals(r.get("version"));
            d.addProperty("needupdate", update);
            d.addProperty("alert", update);
            d.addProperty("forceupdate", update && standIn.forceUpdate);
            d.addProperty("latestversion", latest);
            d.addProperty("upgradeinfo", standIn.upgradeInfo);
            // the seconds until the app checks again (UpdateManager.isUpdateNeeded): a day
            d.addProperty("checkcycle", 24 * 60 * 60);
            // opened to update when no app store takes it (UpdateManager.updateApp)
            d.addProperty("backupurl", standIn.baseUrl() + DOWNLOAD);
            break;
        }
        default:
            StandIn.log("HTTP action " + name + " is not served");
            ret = 404;
        }
        d.addProperty("returncode", ret);
        JsonObject out = new JsonObject();
        out.addProperty("code", 200);
        if (r.aesKey != null) {
            byte[] enc = StandInKeys.aes(Cipher.ENCRYPT_MODE, d.toString().getBytes(StandardCharsets.UTF_8), r.aesKey);
            out.addProperty("data", Base64.getEncoder().encodeToString(enc));
        } else {
            out.add("data", d);
        }
        return out;
    }

    private static String code(Request r) {
        return r.p.containsKey("authenticode") ? r.get("authenticode") : r.get("authcode");
    }

    /** The signed-in user of a request: uid and access token in the fields or the session ones. */
    private Store.Account caller(Request r) {
        Store.Account a = store.authenticate(parseLong(r.get("uid")), r.get("accesstoken"));
        return a != null ? a : store.authenticate(parseLong(r.get("userId")), r.get("token"));
    }

    private int passwordLogin(JsonObject d, Store.Account a, String password) {
        if (a == null) {
            return 601;
        }
        if (a.password == null || !a.password.equals(password)) {
            return 602;
        }
        return login(d, a);
    }

    private int login(JsonObject d, Store.Account a) {
        d.add("profile", profile(a));
        d.add("config", new JsonObject());
        return 0;
    }

    private static void fill(Store.Account a, Request r) {
        if (r.p.containsKey("gender")) {
            a.gender = r.get("gender");
        }
        a.countryCode = r.get("countrycode");
        a.phone = r.p.containsKey("authenticode") ? r.get("phone") : "";
    }

    /** The profile object that UserBean reads. */
    static JsonObject profile(Store.Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", a.uid);
        o.addProperty("name", a.name);
        o.addProperty("accesstoken", a.token);
        o.addProperty("cocoid", a.cocoId);
        o.addProperty("gender", a.gender);
        o.addProperty("avatarThum", a.avatar);
        o.addProperty("avatarOriginal", a.avatar);
        JsonArray pictures = new JsonArray();
        for (String p : a.pictures()) {
            pictures.add(p);
        }
        o.add("profilePictureOriginals", pictures);
        o.add("profilePictureThums", pictures);
        o.addProperty("status", a.status);
        o.addProperty("email", a.email);
        o.addProperty("countryCode", a.countryCode);
        o.addProperty("phone", a.phone);
        o.addProperty("mobile", a.phone);
        o.addProperty("created", a.created);
        o.addProperty("updated", a.updated);
        o.addProperty("phoneAuth", !a.phone.isEmpty());
        o.addProperty("passwordSet", a.password != null);
        o.addProperty("deviceType", "1");
        o.addProperty("deviceToken", a.gcmKey);
        return o;
    }

    // ---------------------------------------------------------------- RPC proxy, uploads

    /** HttpRpcSender: body AES(IMRpcHttpProxyRequest), "token" the RSA-wrapped AES key. */
    private JsonObject rpcProxy(Map<String, String> query, byte[] body) throws Exception {
        byte[] key = StandInKeys.rsaDecrypt(Base64.getDecoder().decode(query.get("token")));
        IMRpcHttpProxyRequest req = new Wire().parseFrom(StandInKeys.aes(Cipher.DECRYPT_MODE, body, key),
                IMRpcHttpProxyRequest.class);
        Store.Account caller = req.uid == null ? null : store.authenticate(req.uid, req.token);
        IMRpcHttpProxyResponse.Builder rsp = new IMRpcHttpProxyResponse.Builder();
        if (caller == null) {
            rsp.ret(-1);
        } else {
            try {
                rsp.rspdata(ByteString.of(standIn.rpc.call(caller, req.method,
                        req.param == null ? new byte[0] : req.param.toByteArray())));
                rsp.ret(0);
            } catch (Exception e) {
                StandIn.log("RPC " + req.method + " over HTTP failed: " + e);
                rsp.ret(-1);
            }
        }
        byte[] enc = StandInKeys.aes(Cipher.ENCRYPT_MODE, rsp.build().toByteArray(), key);
        JsonObject data = new JsonObject();
        data.addProperty("rsp", Base64.getEncoder().encodeToString(enc));
        JsonObject out = new JsonObject();
        out.addProperty("code", 200);
        out.add("data", data);
        return out;
    }

    /**
     * Keeps the uploaded file (the file part of a multipart body, else the body) and names its URL.
     * With updateuseravatar=true from a signed-in user, it becomes that user's avatar.
     */
    private JsonObject upload(HttpExchange ex, byte[] body) throws Exception {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields = query(ex.getRequestURI().getRawQuery());
        String ext = "";
        byte[] file = body;
        if (type != null && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0 || !part.contains("name=\"")) {
                    continue;
                }
                String head = part.substring(0, headEnd);
                String content = part.substring(headEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String name = head.substring(head.indexOf("name=\"") + 6);
                name = name.substring(0, name.indexOf('"'));
                if (!head.contains("filename=")) {
                    fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                    continue;
                }
                String fn = head.substring(head.indexOf("filename=\"") + 10);
                fn = fn.substring(0, fn.indexOf('"'));
                if (fn.lastIndexOf('.') >= 0) {
                    ext = fn.substring(fn.lastIndexOf('.'));
                }
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        String id = store.nextId() + ext;
        files.put(id, file);
        String url = standIn.baseUrl() + "/files/" + id;
        StandIn.log("upload kept: " + file.length + " bytes at " + url);
        Store.Account a = store.authenticate(parseLong(String.valueOf(fields.get("userId"))), fields.get("token"));
        if (a != null && "true".equals(fields.get("updateuseravatar"))) {
            a.avatar = url;
            a.updated = System.currentTimeMillis();
        }
        Media.handOn(standIn, a, fields, url, file.length);
        JsonObject data = new JsonObject();
        data.addProperty("url", url);
        data.addProperty("thumburl", url);
        data.addProperty("severuploaded", true);
        JsonObject out = new JsonObject();
        out.addProperty("code", 200);
        out.add("data", data);
        return out;
    }

    // ---------------------------------------------------------------- helpers

    private Request request(HttpExchange ex, byte[] body) throws Exception {
        Request r = new Request();
        r.p.putAll(query(ex.getRequestURI().getRawQuery()));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            putJson(r, JsonParser.parseString(text).getAsJsonObject());
        } else {
            r.p.putAll(query(text));
        }
        if (!r.get("aestoken").isEmpty()) {
            r.aesKey = StandInKeys.rsaDecrypt(Base64.getDecoder().decode(decodeAll(r.get("aestoken"))));
            if (!r.get("reqdata").isEmpty()) {
                byte[] plain = StandInKeys.aes(Cipher.DECRYPT_MODE,
                        Base64.getDecoder().decode(decodeAll(r.get("reqdata"))), r.aesKey);
                putJson(r, JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject());
            }
        }
        return r;
    }

    private static void putJson(Request r, JsonObject o) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            r.p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
    }

    /** Form or query pairs, each value decoded once. */
    static Map<String, String> query(String raw) throws Exception {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return m;
    }

    /** Base64 text that may have been URL-encoded once more than the form decoding undid. */
    private static String decodeAll(String v) throws Exception {
        while (v.contains("%")) {
            v = URLDecoder.decode(v, "UTF-8");
        }
        return v.replace(' ', '+');
    }

    private static String str(JsonObject o, String key, String dflt) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : dflt;
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }
}
