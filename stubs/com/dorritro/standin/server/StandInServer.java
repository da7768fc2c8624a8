// Stand-in for the two back ends the app talks to: the LMS account server (UrlConstant) and the
// app's API server (RetrofitClient.BASE_URL). One HTTP server on 127.0.0.1, state kept in memory.
package com.dorritro.standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the LMS account server and the app API server.
 * <p>
 * Layout under {@link #baseUrl()}: {@code lms/} the LMS paths of {@code UrlConstant}
 * ({@code auth/oauth/token}, {@code user/sendVerifyCode}, {@code user/register},
 * {@code user/forgetPassword}, {@code user/info}); {@code api/} the {@code ApiService} paths
 * ({@code user/update.json}, {@code sendsms/send}, {@code faultReport/save|selectList|updateState},
 * {@code pushMessage/selectList|updateState}); {@code files/} the uploaded avatars and reports.
 * <p>
 * It sets nothing globally. Before the app first builds its addresses the caller sets:
 * <pre>
 * StandInServer server = StandInServer.start(0);
 * System.setProperty("lms.api.base", server.lmsBaseUrl());
 * System.setProperty("artibox.api.base", server.apiBaseUrl());
 * </pre>
 * Verification codes cannot be mailed: each one is written to {@link #log()} (and {@link #lastCode()}).
 * The LMS access_token is also the app API {@code token}, with {@code usersId} = the LMS user_id.
 */
public class StandInServer {

    private static final int LMS_SUCCESS = 2000;
    private static final int API_SUCCESS = 200;

    /** One account, shared by both back ends. */
    public static class User {
        public int id;
        public String email;
        /** LMS password, exactly as register / forgetPassword sent it. */
        public String password;
        /**
         * Password sent to user/update.json (the app sends it MD5-hashed). One account has one
         * password: once set, the LMS login takes this one, until a password reset.
         */
        public String apiPassword;
        public String nickname;
        public String phone;
        public String bgImg;
    }

    /** A report uploaded through faultReport/save. */
    public static class Report {
        public int id;
        public int userId;
        public int type;
        /** The "name" part as it arrived (Gson-encoded, so with quotes). */
        public String name;
        public String fileName;
        public byte[] bytes;
        public String url;
        public boolean deleted;
    }

    /** A push message shown by the system message screen. */
    public static class Message {
        public int id;
        public int userId;
        public String content;
        public long createTime;
        public boolean read;
    }

    private final HttpServer httpServer;
    private final SecureRandom random = new SecureRandom();
    private final List<String> log = new ArrayList<>();
    private final Map<String, User> usersByEmail = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<Report> reports = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private String lastCode;
    private int nextId = 1;

    private StandInServer(HttpServer httpServer) {
        this.httpServer = httpServer;
    }

    /** Starts on 127.0.0.1; port 0 takes any free port. */
    public static StandInServer start(int port) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StandInServer server = new StandInServer(httpServer);
        httpServer.createContext("/", server::handle);
        httpServer.start();
        return server;
    }

    public void stop() {
        httpServer.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/";
    }

    /** Value for the system property lms.api.base. */
    public String lmsBaseUrl() {
        return baseUrl() + "lms/";
    }

    /** Value for the system property artibox.api.base. */
    public String apiBaseUrl() {
        return baseUrl() + "api/";
    }

    // ---- inspectors for tests and the start command ----

    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    /** The last verification code sent (email or SMS), or null. */
    public synchronized String lastCode() {
        return lastCode;
    }

    /** Adds an account; the password in the form the app sends it to the LMS login. */
    public synchronized User addUser(String email, String password) {
        User user = new User();
        user.id = nextId++;
        user.email = email;
        user.password = password;
        usersByEmail.put(email, user);
        return user;
    }

    public synchronized User user(String email) {
        return usersByEmail.get(email);
    }

    /** The user's reports of one type (0 trouble codes, 1 live data), deleted ones included. */
    public synchronized List<Report> reports(String email, int type) {
        List<Report> result = new ArrayList<>();
        User user = usersByEmail.get(email);
        for (Report report : reports) {
            if (user != null && report.userId == user.id && report.type == type) {
                result.add(report);
            }
        }
        return result;
    }

    public synchronized Message addMessage(String email, String content) {
        Message message = new Message();
        message.id = nextId++;
        message.userId = usersByEmail.get(email).id;
        message.content = content;
        message.createTime = System.currentTimeMillis();
        messages.add(message);
        return message;
    }

    public synchronized List<Message> messages(String email) {
        List<Message> result = new ArrayList<>();
        User user = usersByEmail.get(email);
        for (Message message : messages) {
            if (user != null && message.userId == user.id) {
                result.add(message);
            }
        }
        return result;
    }

    // ---- dispatch ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                log.add(exchange.getRequestMethod() + " " + path);
            }
            if (path.startsWith("/lms/")) {
                Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
                params.putAll(parseBody(body));
                String bearer = exchange.getRequestHeaders().getFirst("Authorization");
                String token = bearer != null && bearer.startsWith("Bearer ") ? bearer.substring(7) : null;
                sendJson(exchange, lms(path.substring(5), params, token));
            } else if (path.startsWith("/api/")) {
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                JSONObject data;
                if (contentType != null && contentType.startsWith("multipart/")) {
                    data = parseMultipart(contentType, body);
                } else {
                    JSONObject request = body.length == 0 ? new JSONObject() : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                    data = request.getJSONObject("data") != null ? request.getJSONObject("data") : new JSONObject();
                }
                sendJson(exchange, api(path.substring(5), data));
            } else if (path.startsWith("/files/")) {
                byte[] file;
                synchronized (this) {
                    file = files.get(path.substring(7));
                }
                if (file == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, path.endsWith(".jpg") ? "image/jpeg" : "application/pdf", file);
                }
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- LMS: {code,msg,data}; the login answers raw OAuth JSON ----

    private synchronized JSONObject lms(String path, Map<String, String> params, String token) {
        String email = params.get("email");
        switch (path) {
            case "auth/oauth/token": {
                User user = usersByEmail.get(params.get("username"));
                if (user == null) {
                    return lmsAnswer(1001, "user does not exist", "");
                }
                String password = params.get("password");
                // ParamsUtil.encode URL-encodes the password before the query string is built.
                if (password == null || !(passwordMatches(user, password) || passwordMatches(user, urlDecode(password)))) {
                    return lmsAnswer(1002, "wrong password", "");
                }
                String accessToken = newToken(user);
                JSONObject answer = new JSONObject(true);
                answer.put("access_token", accessToken);
                answer.put("token_type", "bearer");
                answer.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
                answer.put("expires_in", 43199);
                answer.put("scope", params.get("scope"));
                answer.put("license", "");
                answer.put("user_id", user.id);
                return answer;
            }
            case "user/sendVerifyCode": {
                String type = params.get("type");
                if (email == null || email.isEmpty()) {
                    return lmsAnswer(1005, "email is empty", "");
                }
                if ("1".equals(type) && usersByEmail.containsKey(email)) {
                    return lmsAnswer(1004, "email already registered", "");
                }
                if (!"1".equals(type) && !usersByEmail.containsKey(email)) {
                    return lmsAnswer(1001, "user does not exist", "");
                }
                String code = newCode("email " + email + " type " + type);
                codes.put("email:" + type + ":" + email, code);
                return lmsAnswer(LMS_SUCCESS, "success", "");
            }
            case "user/register": {
                if (usersByEmail.containsKey(email)) {
                    return lmsAnswer(1004, "email already registered", "");
                }
                if (!takeCode("email:1:" + email, params.get("validateCode"))) {
                    return lmsAnswer(1003, "wrong verification code", "");
                }
                User user = addUser(email, params.get("password"));
                log.add("registered " + email + " id " + user.id);
                return lmsAnswer(LMS_SUCCESS, "success", "");
            }
            case "user/forgetPassword": {
                User user = usersByEmail.get(email);
                if (user == null) {
                    return lmsAnswer(1001, "user does not exist", "");
                }
                if (!takeCode("email:4:" + email, params.get("validateCode"))) {
                    return lmsAnswer(1003, "wrong verification code", "");
                }
                user.password = params.get("password");
                user.apiPassword = null;
                log.add("password reset for " + email);
                return lmsAnswer(LMS_SUCCESS, "success", "");
            }
            case "user/info": {
                User user = userOfToken(token);
                if (user == null) {
                    return lmsAnswer(401, "token invalid", "");
                }
                JSONObject person = new JSONObject(true);
                person.put("userName", user.nickname);
                person.put("email", user.email);
                person.put("dorritroId", String.valueOf(user.id));
                person.put("url", user.bgImg);
                person.put("profilePicture", user.bgImg);
                person.put("countryId", -1);
                person.put("province", -1);
                return lmsAnswer(LMS_SUCCESS, "success", person);
            }
            default:
                return lmsAnswer(404, "unknown path " + path, "");
        }
    }

    private static boolean passwordMatches(User user, String sent) {
        if (user.apiPassword == null) {
            return user.password.equals(sent);
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sent.getBytes(StandardCharsets.UTF_8));
            return user.apiPassword.equalsIgnoreCase(String.format("%032x", new BigInteger(1, md5)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject lmsAnswer(int code, String msg, Object data) {
        JSONObject answer = new JSONObject(true);
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("data", data);
        return answer;
    }

    // ---- app API: {statuscode,message,data}; token and usersId inside data ----

    private synchronized JSONObject api(String path, JSONObject data) {
        if (path.equals("sendsms/send")) {
            String phone = data.getString("phone");
            int sendType = data.getIntValue("sendType");
            if (phone == null || phone.isEmpty()) {
                return apiAnswer(300, "phone is empty", null);
            }
            if (sendType != 1 && userOfPhone(phone) == null) {
                return apiAnswer(400, "user does not exist", null);
            }
            String code = newCode("sms " + data.getString("code") + " " + phone + " type " + sendType);
            codes.put("sms:" + sendType + ":" + phone, code);
            return apiAnswer(API_SUCCESS, "success", null);
        }
        User user = userOfToken(data.getString("token"));
        if (user == null || user.id != data.getIntValue("usersId")) {
            return apiAnswer(401, "token invalid", null);
        }
        switch (path) {
            case "user/update.json": {
                String email = data.getString("email");
                if (email != null && usersByEmail.containsKey(email) && usersByEmail.get(email) != user) {
                    return apiAnswer(400, "email already in use", null);
                }
                String phone = data.getString("phone");
                if (phone != null && userOfPhone(phone) != null && userOfPhone(phone) != user) {
                    return apiAnswer(400, "phone already in use", null);
                }
                if (data.getString("nickname") != null) {
                    user.nickname = data.getString("nickname");
                }
                if (email != null) {
                    usersByEmail.remove(user.email);
                    user.email = email;
                    usersByEmail.put(email, user);
                }
                if (phone != null) {
                    user.phone = phone;
                }
                if (data.getString("password") != null) {
                    user.apiPassword = data.getString("password");
                }
                if (data.getString("bgImg") != null) {
                    String fileName = "avatar-" + user.id + "-" + (nextId++) + ".jpg";
                    files.put(fileName, Base64.getMimeDecoder().decode(data.getString("bgImg")));
                    user.bgImg = baseUrl() + "files/" + fileName;
                }
                log.add("user " + user.id + " updated");
                JSONObject info = new JSONObject(true);
                info.put("id", user.id);
                info.put("nickname", user.nickname);
                info.put("email", user.email);
                info.put("phone", user.phone);
                info.put("bgImg", user.bgImg);
                return apiAnswer(API_SUCCESS, "success", info);
            }
            case "faultReport/save": {
                byte[] bytes = (byte[]) data.get("multipartFile");
                if (bytes == null) {
                    return apiAnswer(300, "no file", null);
                }
                Report report = new Report();
                report.id = nextId++;
                report.userId = user.id;
                report.type = data.getIntValue("type");
                report.name = data.getString("name");
                report.fileName = data.getString("multipartFile.filename");
                report.bytes = bytes;
                String fileName = "report-" + report.id + ".pdf";
                files.put(fileName, bytes);
                report.url = baseUrl() + "files/" + fileName;
                reports.add(report);
                log.add("report " + report.id + " saved for user " + user.id + " type " + report.type);
                return apiAnswer(API_SUCCESS, "success", null);
            }
            case "faultReport/selectList": {
                int type = data.getIntValue("type");
                JSONArray list = new JSONArray();
                for (Report report : reports) {
                    if (report.userId == user.id && report.type == type && !report.deleted) {
                        JSONObject item = new JSONObject(true);
                        item.put("id", report.id);
                        item.put("name", report.name);
                        item.put("url", report.url);
                        list.add(item);
                    }
                }
                return apiAnswer(API_SUCCESS, "success", list);
            }
            case "faultReport/updateState": {
                String ids = data.getString("param4");
                for (String id : ids == null ? new String[0] : ids.split(",")) {
                    for (Report report : reports) {
                        if (report.userId == user.id && String.valueOf(report.id).equals(id.trim())) {
                            report.deleted = true;
                            log.add("report " + report.id + " deleted");
                        }
                    }
                }
                return apiAnswer(API_SUCCESS, "success", null);
            }
            case "pushMessage/selectList": {
                JSONArray list = new JSONArray();
                for (Message message : messages) {
                    if (message.userId == user.id) {
                        JSONObject item = new JSONObject(true);
                        item.put("id", message.id);
                        item.put("content", message.content);
                        item.put("createTime", message.createTime);
                        list.add(item);
                    }
                }
                return apiAnswer(API_SUCCESS, "success", list);
            }
            case "pushMessage/updateState": {
                for (Message message : messages) {
                    if (message.userId == user.id) {
                        message.read = true;
                    }
                }
                return apiAnswer(API_SUCCESS, "success", null);
            }
            default:
                return apiAnswer(404, "unknown path " + path, null);
        }
    }

    private static JSONObject apiAnswer(int statuscode, String message, Object data) {
        JSONObject answer = new JSONObject(true);
        answer.put("statuscode", statuscode);
        answer.put("message", message);
        answer.put("data", data);
        return answer;
    }

    // ---- state helpers ----

    private String newToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        return token;
    }

    private User userOfToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        for (User user : usersByEmail.values()) {
            if (id != null && user.id == id) {
                return user;
            }
        }
        return null;
    }

    private User userOfPhone(String phone) {
        for (User user : usersByEmail.values()) {
            if (phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    private String newCode(String target) {
        String code = String.format("%06d", random.nextInt(1000000));
        lastCode = code;
        log.add("code " + code + " for " + target);
        return code;
    }

    /** A code is good once. */
    private boolean takeCode(String key, String code) {
        if (code != null && code.equals(codes.get(key))) {
            codes.remove(key);
            return true;
        }
        return false;
    }

    // ---- HTTP helpers ----

    private static void sendJson(HttpExchange exchange, JSONObject answer) throws IOException {
        send(exchange, 200, "application/json;charset=UTF-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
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

    private static String urlDecode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return text;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(urlDecode(pair.substring(0, eq)), urlDecode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    /** A JSON object body (setAsJsonContent) or a form-encoded one. */
    private static Map<String, String> parseBody(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        Map<String, String> params = new HashMap<>();
        if (text.startsWith("{")) {
            for (Map.Entry<String, Object> entry : JSON.parseObject(text).entrySet()) {
                params.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
            return params;
        }
        return parseQuery(text);
    }

    /**
     * Parts of a multipart/form-data body. Text parts that Gson encoded (JSON strings) keep their
     * raw text under their name; the file part keeps its bytes, and its file name under
     * "NAME.filename".
     */
    private static JSONObject parseMultipart(String contentType, byte[] body) {
        JSONObject parts = new JSONObject();
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (fileName != null) {
                parts.put(name, content);
                parts.put(name + ".filename", fileName);
            } else {
                String value = new String(content, StandardCharsets.UTF_8);
                // token, usersId and type are read as values; name stays as sent.
                parts.put(name, "name".equals(name) ? value : unquote(value));
            }
            start = next;
        }
        return parts;
    }

    private static String unquote(String value) {
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return JSON.parse(value).toString();
        }
        return value;
    }

    private static String headerParam(String headers, String key) {
        String marker = " " + key + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) {
            marker = ";" + key + "=\"";
            at = headers.indexOf(marker);
        }
        if (at < 0) {
            return null;
        }
        int from = at + marker.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
