// Stand-in for the app's HTTP backend (out of reach): serves com.cylalia.lib_core.http.Api on 127.0.0.1.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Answers every call of Api at /{any}/app/{method} with the BaseEntity envelope
 * {code, message, data}, keeping what is posted in memory: an account registered can log in,
 * feedback posted is listed, a weight uploaded comes back from downloadWeight, a plan joined is
 * among the plans (ending it marks it ended), a health report uploaded is in the report page, a head
 * image uploaded is hosted and its address kept as the user's headImage. A token header that this stand-in did not hand out gets code 402, as an
 * expired login does, except on the calls made before logging in (register, login, check, send). Calls it keeps nothing for answer code 0 with no data.
 */
public class BackendStandIn implements Closeable {

    public static final int CODE_OK = 0;
    public static final int CODE_FAIL = 1;
    public static final int CODE_EMAIL_EXISTS = 3;
    public static final int CODE_EMAIL_NOT_EXISTS = 4;
    public static final int CODE_VERIFY_CODE_ERROR = 8;
    public static final int CODE_PASSWORD_ERROR = 9;
    public static final int CODE_TOKEN_FAIL = 402;

    private final HttpServer server;
    private final Gson gson = new Gson();
    // account (email or phone) -> user, and token -> user
    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    // uid -> records
    private final Map<Integer, List<JsonObject>> weights = new HashMap<>();
    private final Map<Integer, List<JsonObject>> feedback = new HashMap<>();
    private final Map<Integer, List<JsonObject>> plans = new HashMap<>();
    private final Map<Integer, List<JsonObject>> reports = new HashMap<>();
    // notices the operators published, served to every user
    private final JsonArray notices = new JsonArray();
    // the verification code the last send-code call mailed or texted
    private String sentCode;
    private int nextUid = 1000;
    private int nextId = 1;
    // method -> the answer a test set for a content call (dial market, discover feed, courses)
    private final Map<String, JsonObject> content = new HashMap<>();
    // path -> a file the server hosts (a shared route's GPX, a head image)
    private final Map<String, byte[]> files = new HashMap<>();

    private BackendStandIn(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts on 127.0.0.1 and a free port.
     */
    public static BackendStandIn start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        BackendStandIn standIn = new BackendStandIn(server);
        server.createContext("/", standIn::handle);
        server.start();
        return standIn;
    }

    /**
     * Sets what a content call answers from now on: the catalogue the server would hold (dials,
     * courses, feeds) with the result code its screen expects (the dial calls succeed with 200).
     */
    public synchronized void serve(String method, int code, Object data) {
        content.put(method, envelope(code, "success", gson.toJsonTree(data)));
    }

    /**
     * Publishes a notice (AppNotify fields) as the server's operators do; queryNotify lists it.
     */
    public synchronized void publishNotice(JsonObject notice) {
        notices.add(notice);
    }

    /**
     * The verification code the last send-code call sent, as the user reads it in the mail or text.
     */
    public synchronized String sentCode() {
        return sentCode;
    }

    /**
     * Hosts a file (a shared route's GPX) and answers its address, as the server's lists give it.
     */
    public synchronized String serveFile(String name, String text) {
        return serveFile(name, text.getBytes(StandardCharsets.UTF_8));
    }

    private String serveFile(String name, byte[] data) {
        files.put("/files/" + name, data);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name;
    }

    /**
     * The base URL to give ApiRetrofit (through its server_url setting).
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/core-api/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] file;
        synchronized (this) {
            file = files.get(exchange.getRequestURI().getPath());
        }
        if (file != null) {
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        String[] segments = exchange.getRequestURI().getPath().split("/");
        JsonObject answer;
        int status = 200;
        if (segments.length == 4 && "app".equals(segments[2])) {
            byte[] raw = read(exchange);
            synchronized (this) {
                answer = dispatch(segments[3], exchange.getRequestHeaders().getFirst("token"),
                        query(exchange.getRequestURI().getRawQuery()), body(raw), raw);
            }
        } else {
            status = 404;
            answer = envelope(CODE_FAIL, "no such call", null);
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject dispatch(String method, String token, Map<String, String> query, JsonObject body, byte[] raw) {
        // Some calls carry the token as the query parameter key instead of a header.
        token = token != null ? token : query.get("key");
        JsonObject user = null;
        if (token != null && !token.isEmpty() && !method.startsWith("register") && !method.startsWith("login")
                && !method.startsWith("check") && !method.startsWith("send")) {
            user = tokens.get(token);
            if (user == null) {
                return envelope(CODE_TOKEN_FAIL, "token invalid", null);
            }
        }
        if (content.containsKey(method)) {
            return content.get(method);
        }
        switch (method) {
            case "registerEmail":
            case "registerPhone":
                return register(body);
            case "loginEmail":
            case "loginPhone":
                return login(body);
            case "sendForgetEmailVerifyCode":
            case "sendRegisterEmailVerifyCode":
            case "sendRegisterPhoneVerifyCodeV2":
                sentCode = String.format("%06d", new Random().nextInt(1000000));
                return envelope(CODE_OK, "success", null);
            case "loginEmailVerCode":
            case "loginPhoneVerCode":
                return string(body, "verifyCode").equals(sentCode) ? codeLogin(body) : envelope(CODE_VERIFY_CODE_ERROR, "wrong code", null);
            case "updatePasswordByEmail":
                return updatePassword(body);
            case "cancelAccount":
                return cancelAccount(user);
            case "queryNotify":
                return envelope(CODE_OK, "success", notices.deepCopy());
            case "verifyAmzOrder":
                // Amazon's orders are out of reach: no order is known here.
                return envelope(CODE_FAIL, "no such order", null);
            case "updateUser":
                return updateUser(user, body);
            case "uploadHeadImage":
                return uploadHeadImage(user, part(raw, "image"));
            case "findCurrentUser":
                return user == null ? envelope(CODE_TOKEN_FAIL, "token invalid", null) : envelope(CODE_OK, "success", user);
            case "uploadWeight":
                return add(weights, user, body);
            case "downloadWeight":
                return envelope(CODE_OK, "success", weightsBetween(user, body));
            case "deleteWeight":
                return remove(weights, user, body.has("id") ? body.get("id").getAsInt() : -1);
            case "addFeedBack":
                // A follow-up carries the thread it belongs to; a new feedback opens a thread.
                if (!body.has("sessionId")) {
                    body.addProperty("sessionId", nextId);
                }
                body.addProperty("lastTime", System.currentTimeMillis());
                return add(feedback, user, body);
            case "queryFeedback":
                // One row per thread (sessionId), in the order the threads were opened, showing its latest message.
                Map<Integer, JsonObject> threads = new java.util.LinkedHashMap<>();
                records(feedback, user).forEach(record -> threads.put(record.get("sessionId").getAsInt(), record));
                return envelope(CODE_OK, "success", page(new ArrayList<>(threads.values())));
            case "queryFeedbackInfo":
                return envelope(CODE_OK, "success", feedbackThread(user, query.get("feedbackId")));
            case "uploadHealthReport":
                return add(reports, user, body);
            case "queryHealthReport":
                return envelope(CODE_OK, "success", reportPage(user));
            case "joinPlan":
                return joinPlan(user, body);
            case "queryPlanHistory":
                return envelope(CODE_OK, "success", planHistory(user));
            case "updatePlanNoticeTime":
                return planNoticeTime(user, body);
            case "endPlan":
                return endPlan(user, body);
            default:
                return envelope(CODE_OK, "success", null);
        }
    }

    private JsonObject register(JsonObject body) {
        String account = account(body);
        if (account == null) {
            return envelope(CODE_FAIL, "no account", null);
        }
        if (accounts.containsKey(account)) {
            return envelope(CODE_EMAIL_EXISTS, "account exists", null);
        }
        JsonObject user = new JsonObject();
        user.addProperty("uid", nextUid++);
        user.addProperty(body.has("email") ? "email" : "phone", account);
        user.addProperty("password", string(body, "password"));
        accounts.put(account, user);
        return envelope(CODE_OK, "success", issueToken(user));
    }

    private JsonObject login(JsonObject body) {
        JsonObject user = accounts.get(account(body));
        if (user == null) {
            return envelope(CODE_EMAIL_NOT_EXISTS, "no such account", null);
        }
        if (!string(user, "password").equals(string(body, "password"))) {
            return envelope(CODE_PASSWORD_ERROR, "wrong password", null);
        }
        return envelope(CODE_OK, "success", issueToken(user));
    }

    private JsonObject codeLogin(JsonObject body) {
        JsonObject user = accounts.get(account(body));
        return user == null ? envelope(CODE_EMAIL_NOT_EXISTS, "no such account", null) : envelope(CODE_OK, "success", issueToken(user));
    }

    private JsonObject updatePassword(JsonObject body) {
        JsonObject user = accounts.get(account(body));
        if (user == null) {
            return envelope(CODE_EMAIL_NOT_EXISTS, "no such account", null);
        }
        user.addProperty("password", string(body, "password"));
        return envelope(CODE_OK, "success", null);
    }

    private JsonObject cancelAccount(JsonObject user) {
        if (user == null) {
            return envelope(CODE_TOKEN_FAIL, "login first", null);
        }
        accounts.values().remove(user);
        tokens.values().removeIf(user::equals);
        return envelope(CODE_OK, "success", null);
    }

    /**
     * Keeps the details posted; a user whose details are saved has finished the base setting the
     * app asks for after registering.
     */
    private JsonObject updateUser(JsonObject user, JsonObject body) {
        if (user == null) {
            return envelope(CODE_TOKEN_FAIL, "login first", null);
        }
        body.remove("password");
        body.entrySet().forEach(field -> user.add(field.getKey(), field.getValue()));
        user.addProperty("finishBaseSetting", true);
        JsonObject answer = user.deepCopy();
        answer.remove("password");
        return envelope(CODE_OK, "success", answer);
    }

    /**
     * Hosts the picture posted and keeps its address as the user's headImage; the answer
     * (UploadImgEntry) gives it with the user's coverImage.
     */
    private JsonObject uploadHeadImage(JsonObject user, byte[] image) {
        if (user == null) {
            return envelope(CODE_TOKEN_FAIL, "login first", null);
        }
        if (image == null) {
            return envelope(CODE_FAIL, "no image", null);
        }
        user.addProperty("headImage", serveFile("head" + nextId++ + ".png", image));
        JsonObject answer = new JsonObject();
        answer.add("mid", user.get("uid"));
        answer.add("headImage", user.get("headImage"));
        answer.add("coverImage", user.get("coverImage"));
        return envelope(CODE_OK, "success", answer);
    }

    private JsonObject issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString();
        user.addProperty("token", token);
        tokens.put(token, user);
        JsonObject answer = user.deepCopy();
        answer.remove("password");
        return answer;
    }

    private JsonObject add(Map<Integer, List<JsonObject>> store, JsonObject user, JsonObject record) {
        if (user == null) {
            return envelope(CODE_TOKEN_FAIL, "login first", null);
        }
        int id = nextId++;
        record.addProperty("id", id);
        records(store, user).add(record);
        return envelope(CODE_OK, "success", gson.toJsonTree(id));
    }

    private JsonObject remove(Map<Integer, List<JsonObject>> store, JsonObject user, int id) {
        if (user == null) {
            return envelope(CODE_TOKEN_FAIL, "login first", null);
        }
        boolean removed = records(store, user).removeIf(record -> record.get("id").getAsInt() == id);
        return removed ? envelope(CODE_OK, "success", null) : envelope(CODE_FAIL, "no such record", null);
    }

    private List<JsonObject> records(Map<Integer, List<JsonObject>> store, JsonObject user) {
        if (user == null) {
            return new ArrayList<>();
        }
        return store.computeIfAbsent(user.get("uid").getAsInt(), uid -> new ArrayList<>());
    }

    private JsonArray weightsBetween(JsonObject user, JsonObject body) {
        long start = body.has("startTime") ? body.get("startTime").getAsLong() : Long.MIN_VALUE;
        long end = body.has("endTime") ? body.get("endTime").getAsLong() : Long.MAX_VALUE;
        JsonArray list = new JsonArray();
        for (JsonObject weight : records(weights, user)) {
            long recordTime = weight.has("recordTime") ? weight.get("recordTime").getAsLong() : 0;
            if (recordTime >= start && recordTime <= end) {
                list.add(weight);
            }
        }
        return list;
    }

    /**
     * A plan joined is kept with the id the server gives it, its start and state 1 (running);
     * the answer's number 1 tells the app it joined.
     */
    private JsonObject joinPlan(JsonObject user, JsonObject body) {
        JsonObject answer = add(plans, user, body);
        if (answer.get("code").getAsInt() == CODE_OK) {
            body.add("planId", body.get("id"));
            body.add("startTime", body.get("startTimestamp"));
            body.addProperty("planStatus", 1);
            answer.addProperty("data", 1);
        }
        return answer;
    }

    private JsonObject planHistory(JsonObject user) {
        JsonObject history = new JsonObject();
        JsonArray list = new JsonArray();
        records(plans, user).forEach(list::add);
        history.add("list", list);
        return history;
    }

    private JsonObject planNoticeTime(JsonObject user, JsonObject body) {
        if (user == null) {
            return envelope(CODE_TOKEN_FAIL, "login first", null);
        }
        int planId = body.has("planId") ? body.get("planId").getAsInt() : -1;
        for (JsonObject plan : records(plans, user)) {
            if (plan.get("planId").getAsInt() == planId) {
                plan.add("noticeTime", body.get("noticeTime"));
                return envelope(CODE_OK, "success", null);
            }
        }
        return envelope(CODE_FAIL, "no such plan", null);
    }

    /**
     * Ends a plan held for the user: state 2, ended now.
     */
    private JsonObject endPlan(JsonObject user, JsonObject body) {
        if (user == null) {
            return envelope(CODE_TOKEN_FAIL, "login first", null);
        }
        int planId = body.has("planId") ? body.get("planId").getAsInt() : -1;
        for (JsonObject plan : records(plans, user)) {
            if (plan.get("planId").getAsInt() == planId) {
                plan.addProperty("planStatus", 2);
                plan.addProperty("actualEndTime", System.currentTimeMillis());
                return envelope(CODE_OK, "success", null);
            }
        }
        return envelope(CODE_FAIL, "no such plan", null);
    }

    /**
     * The health reports made so far, newest first, with how many were made (times) of the
     * number allowed (maxTimes, three).
     */
    private JsonObject reportPage(JsonObject user) {
        List<JsonObject> made = records(reports, user);
        JsonObject page = new JsonObject();
        JsonArray list = new JsonArray();
        for (int i = made.size() - 1; i >= 0; i--) {
            list.add(made.get(i));
        }
        page.add("list", list);
        page.addProperty("totalCount", made.size());
        page.addProperty("times", made.size());
        page.addProperty("maxTimes", 3);
        page.addProperty("full", made.size() >= 3);
        return page;
    }

    /**
     * The thread's messages (FeedBackItem fields): each posted one as the user's own (userType 1),
     * its images joined by commas, its time as createTime.
     */
    private JsonArray feedbackThread(JsonObject user, String feedbackId) {
        JsonArray list = new JsonArray();
        for (JsonObject record : records(feedback, user)) {
            if (String.valueOf(record.get("sessionId").getAsInt()).equals(feedbackId)) {
                JsonObject item = new JsonObject();
                item.add("sessionId", record.get("sessionId"));
                item.addProperty("userType", 1);
                item.add("content", record.get("content"));
                if (record.has("imgs") && record.get("imgs").isJsonArray()) {
                    List<String> imgs = new ArrayList<>();
                    record.getAsJsonArray("imgs").forEach(img -> imgs.add(img.getAsString()));
                    item.addProperty("imgs", String.join(",", imgs));
                }
                item.add("createTime", record.get("lastTime"));
                list.add(item);
            }
        }
        return list;
    }

    private JsonObject page(List<JsonObject> records) {
        JsonObject page = new JsonObject();
        page.addProperty("pageNum", 1);
        page.addProperty("isNextPage", "n");
        JsonArray list = new JsonArray();
        records.forEach(list::add);
        page.add("list", list);
        return page;
    }

    private static String account(JsonObject body) {
        String email = string(body, "email");
        return !email.isEmpty() ? email : (string(body, "phone").isEmpty() ? null : string(body, "phone"));
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    private static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static byte[] read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return bytes.toByteArray();
    }

    private static JsonObject body(byte[] raw) {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            return JsonParser.parseString(text).getAsJsonObject();
        }
        return new JsonObject();
    }

    /**
     * The content of a multipart body's part of that name (the body's first line is its
     * boundary), or null.
     */
    private static byte[] part(byte[] raw, String name) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        int header = text.indexOf("name=\"" + name + "\"");
        if (!text.startsWith("--") || header < 0) {
            return null;
        }
        int start = text.indexOf("\r\n\r\n", header) + 4;
        int end = text.indexOf("\r\n" + text.substring(0, text.indexOf("\r\n")), start);
        return Arrays.copyOfRange(raw, start, end);
    }
}
