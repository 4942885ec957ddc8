/*
 * Stand-in for the app's backend API (the base URL configured in network/ApiClient), for runs and
 * tests on this machine. A plain JDK HTTP server (com.sun.net.httpserver) plus Gson, keeping all
 * state in memory; it serves every call declared in network/ApiService with the JSON shapes of the
 * app's Gson models. Nothing is canned: every answer is computed from the current state.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {

    private static final String INVALID = "The given data was invalid.";
    private static final int PAGE_SIZE = 10;

    // ---- state -------------------------------------------------------------------------------

    private static final class Named {
        final int id; final String name; final String image;
        Named(int id, String name, String image) { this.id = id; this.name = name; this.image = image; }
    }

    private static final class Account {
        int id; boolean business;
        String name, mobile, password, fcmToken, fcmUid, businessName, image;
        final TreeSet<Integer> states = new TreeSet<Integer>(), categories = new TreeSet<Integer>();
    }

    private static final class Req {
        int id, owner, state, category; String title, description, closedAt; boolean open = true;
        final List<String> images = new ArrayList<String>();
        final Map<Integer, Boolean> answers = new LinkedHashMap<Integer, Boolean>(); // business -> interested
        final Map<Integer, Chat> chats = new LinkedHashMap<Integer, Chat>();         // business -> chat
    }

    private static final class Msg {
        final int id, userId; final String body, createdAt;
        Msg(int id, int userId, String body, String createdAt) { this.id = id; this.userId = userId; this.body = body; this.createdAt = createdAt; }
    }

    private static final class Chat {
        int id, request, business, requester, unreadBusiness, unreadRequester; long activity;
        final List<Msg> messages = new ArrayList<Msg>();
    }

    /** Ends a handler with the given HTTP status and {"message": ...}. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Fail(int status, String message) { super(message, null, false, false); this.status = status; }
    }

    /** One incoming call: form fields (repeated keys kept), the JSON body if any, the auth header. */
    private static final class In {
        final Map<String, List<String>> form = new HashMap<String, List<String>>();
        String jsonText, auth;
        String get(String key) { List<String> v = form.get(key); return v == null || v.isEmpty() ? null : v.get(0); }
        List<String> all(String key) { List<String> v = form.get(key); return v == null ? Collections.<String>emptyList() : v; }
    }

    private interface Handler { Object handle(In in); }

    private final Object lock = new Object();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Map<Integer, Named> states = new LinkedHashMap<Integer, Named>();
    private final Map<Integer, Named> categories = new LinkedHashMap<Integer, Named>();
    private final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
    private final Map<String, Integer> tokens = new HashMap<String, Integer>();
    private final Map<Integer, Req> requests = new LinkedHashMap<Integer, Req>();
    private final Map<Integer, Chat> chats = new LinkedHashMap<Integer, Chat>();
    private int nextAccountId = 1, nextRequestId = 1, nextChatId = 100, nextMessageId = 1;
    private long activityClock = 0;

    private final HttpServer http;
    private final ExecutorService executor;

    // ---- lifecycle ---------------------------------------------------------------------------

    private ApiServer(int port) throws IOException {
        String[] stateNames = {"Lagos", "Abuja", "Kano", "Kaduna", "Oyo"};
        String[] categoryNames = {"Plumbing", "Painting", "Carpentry", "Electrical", "Cleaning"};
        for (int i = 0; i < stateNames.length; i++) states.put(i + 1, new Named(i + 1, stateNames[i], null));
        for (int i = 0; i < categoryNames.length; i++) {
            categories.put(i + 1, new Named(i + 1, categoryNames[i], "/images/" + categoryNames[i].toLowerCase() + ".png"));
        }
        registerRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    public static ApiServer start(int port) throws IOException { return new ApiServer(port); }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { http.stop(0); executor.shutdownNow(); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println(start(port).baseUrl());
    }

    // ---- HTTP plumbing -----------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object body;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            Handler h = routes.get(ex.getRequestMethod().toUpperCase() + " " + path);
            if (h == null) throw new Fail(404, "Not Found");
            In in = read(ex);
            synchronized (lock) { body = h.handle(in); }
        } catch (Fail f) {
            status = f.status;
            body = message(f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            body = message("Server Error");
        }
        byte[] bytes = gson.toJson(body).getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private In read(HttpExchange ex) throws IOException {
        In in = new In();
        in.auth = ex.getRequestHeaders().getFirst("Authorization");
        String text = new String(readAll(ex.getRequestBody()), "UTF-8");
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (type.contains("application/json")) {
            in.jsonText = text;
        } else if (!text.isEmpty()) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                List<String> list = in.form.get(key);
                if (list == null) in.form.put(key, list = new ArrayList<String>());
                list.add(value);
            }
        }
        return in;
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = is.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw new Fail(200, INVALID);
        }
    }

    // ---- small helpers -----------------------------------------------------------------------

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> message(String text) { return obj("message", text); }

    private static String required(String value) {
        if (value == null || value.trim().isEmpty()) throw new Fail(200, INVALID);
        return value.trim();
    }

    private static int intField(String value) {
        try {
            return Integer.parseInt(required(value));
        } catch (NumberFormatException e) {
            throw new Fail(200, INVALID);
        }
    }

    /** Mobiles compare as numbers: digits only, leading zeros dropped. */
    private static String normMobile(String mobile) {
        return mobile == null ? "" : mobile.replaceAll("[^0-9]", "").replaceFirst("^0+", "");
    }

    /** The JSON object body, parsed when a handler asks for it (after its auth check). */
    private JsonObject json(In in) {
        try {
            JsonElement e = in.jsonText == null ? null : gson.fromJson(in.jsonText, JsonElement.class);
            if (e == null || !e.isJsonObject()) throw new Fail(200, INVALID);
            return e.getAsJsonObject();
        } catch (com.google.gson.JsonParseException e) {
            throw new Fail(200, INVALID);
        }
    }

    private static String jsonString(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (!e.isJsonPrimitive()) throw new Fail(200, INVALID);
        return e.getAsString();
    }

    /** Reads a JSON list of known ids (states or categories); missing or malformed is invalid. */
    private static TreeSet<Integer> jsonIds(JsonObject o, String key, Map<Integer, Named> known) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) throw new Fail(200, INVALID);
        TreeSet<Integer> ids = new TreeSet<Integer>();
        for (JsonElement item : (JsonArray) e) {
            int id;
            try {
                id = item.getAsInt();
            } catch (RuntimeException ex) {
                throw new Fail(200, INVALID);
            }
            if (!known.containsKey(id)) throw new Fail(200, INVALID);
            ids.add(id);
        }
        return ids;
    }

    private String now() { return dateFormat.format(new Date()); }

    private String issueToken(Account a) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        tokens.put(sb.toString(), a.id);
        return sb.toString();
    }

    private Account find(boolean business, String mobile) {
        String m = normMobile(mobile);
        if (m.isEmpty()) return null;
        for (Account a : accounts.values()) if (a.business == business && normMobile(a.mobile).equals(m)) return a;
        return null;
    }

    private Account findByUid(boolean business, String uid) {
        for (Account a : accounts.values()) if (a.business == business && uid.equals(a.fcmUid)) return a;
        return null;
    }

    private Account auth(In in) {
        String h = in.auth == null ? "" : in.auth.trim();
        Integer id = h.startsWith("Bearer ") ? tokens.get(h.substring(7).trim()) : null;
        if (id == null) throw new Fail(401, "Unauthenticated.");
        return accounts.get(id);
    }

    private Account authBusiness(In in) {
        Account a = auth(in);
        if (!a.business) throw new Fail(403, "Forbidden");
        return a;
    }

    private Object customerJson(Account a) { return obj("id", a.id, "name", a.name, "mobile", a.mobile); }

    private Object businessJson(Account a) {
        return obj("id", a.id, "name", a.name, "business_name", a.businessName, "mobile", a.mobile, "image", a.image);
    }

    private Object categoryJson(int id) {
        Named c = categories.get(id);
        return obj("id", c.id, "name", c.name, "image", c.image);
    }

    private List<Object> imagesJson(Req r) {
        List<Object> list = new ArrayList<Object>();
        for (String url : r.images) list.add(obj("image", url));
        return list;
    }

    /** {name, business_name, phone} of an account, as RequestUser. */
    private Object requestUserJson(Account a) {
        return obj("name", a.name, "business_name", a.business ? a.businessName : null, "phone", a.mobile);
    }

    private List<Req> requestsNewestFirst() {
        List<Req> list = new ArrayList<Req>(requests.values());
        Collections.reverse(list);
        return list;
    }

    private Req ownedRequest(Account caller, String requestId) {
        Req r = requests.get(intField(requestId));
        if (r == null || r.owner != caller.id) throw new Fail(403, "Forbidden");
        return r;
    }

    private Chat participantChat(Account caller, String chatId) {
        Chat c = chats.get(intField(chatId));
        if (c == null || (c.business != caller.id && c.requester != caller.id)) throw new Fail(403, "Forbidden");
        return c;
    }

    private static int lastPage(int count) { return Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE); }

    private static <T> List<T> page(List<T> all, int page) {
        int from = (page - 1) * PAGE_SIZE;
        if (from >= all.size()) return new ArrayList<T>();
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private static int pageField(String value) {
        int p = intField(value);
        if (p < 1) throw new Fail(200, INVALID);
        return p;
    }

    // ---- routes ------------------------------------------------------------------------------

    private void registerRoutes() {
        routes.put("POST api/customer/signUp", in -> signUpCustomer(in));
        routes.put("POST api/customer/signIn", in -> signIn(in, false));
        routes.put("POST api/business/signIn", in -> signIn(in, true));
        routes.put("POST api/business/signUp", in -> signUpBusiness(in));
        routes.put("POST api/customer/exists", in -> find(false, required(in.get("mobile"))) != null
                ? message("Customer already exists. Please log in.") : message("Customer does not exists"));
        routes.put("POST api/business/exists", in -> find(true, required(in.get("mobile"))) != null
                ? message("Business with same Mobile already exists") : message("Business does not exists"));
        routes.put("POST api/customer/resetPassword", in -> resetPassword(in, false));
        routes.put("POST api/business/resetPassword", in -> resetPassword(in, true));
        routes.put("POST api/customer/changePassword", in -> changePassword(in));
        routes.put("POST api/business/changePassword", in -> changePassword(in));
        routes.put("GET api/states", in -> obj("states", choices(states, null)));
        routes.put("GET api/categories", in -> obj("categories", choices(categories, null)));
        routes.put("POST api/categories", in -> categoriesByState(in));
        routes.put("POST api/customer/request", in -> createRequest(in));
        routes.put("POST api/business/request", in -> createRequest(in));
        routes.put("GET api/customer/requests", in -> ownRequests(in));
        routes.put("GET api/business/requests/my", in -> ownRequests(in));
        routes.put("GET api/business/requests", in -> businessRequests(in));
        routes.put("POST api/business/request/offer", in -> offer(in));
        routes.put("POST api/customer/request/offers", in -> offersOf(in));
        routes.put("POST api/customer/request/close", in -> closeRequest(in));
        routes.put("POST api/customer/chat/messages", in -> messages(in));
        routes.put("POST api/business/chat/messages", in -> messages(in));
        routes.put("POST api/customer/chat/messages/send", in -> send(in));
        routes.put("POST api/business/chat/messages/send", in -> send(in));
        routes.put("POST api/business/chats", in -> businessChats(in));
        routes.put("GET api/business/profile", in -> {
            Account b = authBusiness(in);
            return obj("categories", choices(categories, b.categories), "states", choices(states, b.states));
        });
        routes.put("POST api/business/profile/categories", in -> {
            Account b = authBusiness(in);
            TreeSet<Integer> ids = jsonIds(json(in), "categories", categories);
            if (ids.isEmpty()) throw new Fail(200, INVALID);
            b.categories.clear();
            b.categories.addAll(ids);
            return message("Business selected Categories updated successfully");
        });
        routes.put("POST api/business/profile/states", in -> {
            Account b = authBusiness(in);
            TreeSet<Integer> ids = jsonIds(json(in), "states", states);
            if (ids.isEmpty()) throw new Fail(200, INVALID);
            b.states.clear();
            b.states.addAll(ids);
            return message("Business selected States updated successfully");
        });
    }

    /** [{id,name}] of the given table, restricted to ids when ids is not null. */
    private static List<Object> choices(Map<Integer, Named> table, TreeSet<Integer> ids) {
        List<Object> list = new ArrayList<Object>();
        for (Named n : table.values()) if (ids == null || ids.contains(n.id)) list.add(obj("id", n.id, "name", n.name));
        return list;
    }

    // ---- accounts ----------------------------------------------------------------------------

    private Account newAccount(boolean business, String name, String mobile, String password, String fcmToken, String fcmUid) {
        Account a = new Account();
        a.id = nextAccountId++;
        a.business = business;
        a.name = name;
        a.mobile = mobile;
        a.password = password;
        a.fcmToken = fcmToken;
        a.fcmUid = fcmUid;
        accounts.put(a.id, a);
        return a;
    }

    private Object signUpCustomer(In in) {
        String name = required(in.get("name")), mobile = required(in.get("mobile"));
        String password = required(in.get("password"));
        if (normMobile(mobile).isEmpty()) throw new Fail(200, INVALID);
        if (find(false, mobile) != null) return message("Customer already exists. Please log in.");
        Account a = newAccount(false, name, mobile, password, in.get("fcm_token"), in.get("fcm_uid"));
        return obj("message", "Signed Up successfully", "token", issueToken(a), "customer", customerJson(a));
    }

    private Object signUpBusiness(In in) {
        JsonObject body = json(in);
        String name = required(jsonString(body, "name")), businessName = required(jsonString(body, "business_name"));
        String mobile = required(jsonString(body, "mobile")), password = required(jsonString(body, "password"));
        if (normMobile(mobile).isEmpty()) throw new Fail(200, INVALID);
        TreeSet<Integer> st = body.has("states") ? jsonIds(body, "states", states) : new TreeSet<Integer>();
        TreeSet<Integer> cat = body.has("categories") ? jsonIds(body, "categories", categories) : new TreeSet<Integer>();
        if (find(true, mobile) != null) return message("Business with same Mobile already exists");
        Account a = newAccount(true, name, mobile, password, jsonString(body, "fcm_token"), jsonString(body, "fcm_uid"));
        a.businessName = businessName;
        a.states.addAll(st);
        a.categories.addAll(cat);
        return obj("message", "Signed Up successfully", "token", issueToken(a), "business", businessJson(a));
    }

    private Object signIn(In in, boolean business) {
        String mobile, password;
        try {
            mobile = required(in.get("mobile"));
            password = required(in.get("password"));
        } catch (Fail f) {
            // The customer sign-in screen compares against this capitalisation of the text.
            if (!business) return message("The Given Data Was Invalid.");
            throw f;
        }
        Account a = find(business, mobile);
        if (a == null || !a.password.equals(password)) return message("Invalid Mobile or Password.");
        if (in.get("fcm_token") != null) a.fcmToken = in.get("fcm_token");
        return obj("message", "Signed In successfully", "token", issueToken(a),
                business ? "business" : "customer", business ? businessJson(a) : customerJson(a));
    }

    private Object resetPassword(In in, boolean business) {
        String uid = required(in.get("fcm_uid")), password = required(in.get("password"));
        if (password.length() < 6) throw new Fail(200, INVALID);
        Account a = findByUid(business, uid);
        if (a == null) return message(business ? INVALID : "User not found");
        a.password = password;
        return message(business ? "Password changed successfully." : "Password changed successfully. Please login.");
    }

    private Object changePassword(In in) {
        Account a = auth(in);
        String oldPassword = in.get("oldPassword") == null ? "" : in.get("oldPassword");
        String newPassword = required(in.get("newPassword"));
        if (!a.password.equals(oldPassword)) return message("Current Password is invalid");
        a.password = newPassword;
        return message("Password saved successfully");
    }

    // ---- categories and requests -------------------------------------------------------------

    private Object categoriesByState(In in) {
        int stateId = intField(in.get("stateId"));
        List<Object> list = new ArrayList<Object>();
        for (Named c : categories.values()) {
            int waiting = 0;
            for (Account a : accounts.values()) {
                if (a.business && a.states.contains(stateId) && a.categories.contains(c.id)) waiting++;
            }
            list.add(obj("id", c.id, "name", c.name, "image", c.image, "waiting", waiting));
        }
        return obj("categories", list);
    }

    private Object createRequest(In in) {
        Account a = auth(in);
        int state = intField(in.get("state_id")), category = intField(in.get("category_id"));
        String title = required(in.get("title")), description = required(in.get("description"));
        if (!states.containsKey(state) || !categories.containsKey(category)) throw new Fail(200, INVALID);
        Req r = new Req();
        r.id = nextRequestId++;
        r.owner = a.id;
        r.state = state;
        r.category = category;
        r.title = title;
        r.description = description;
        for (String url : in.all("images[]")) if (!url.trim().isEmpty()) r.images.add(url.trim());
        requests.put(r.id, r);
        return message("Request created successfully");
    }

    private Object ownRequests(In in) {
        Account a = auth(in);
        List<Object> open = new ArrayList<Object>(), closed = new ArrayList<Object>();
        for (Req r : requestsNewestFirst()) {
            if (r.owner != a.id) continue;
            if (r.open) open.add(obj("id", r.id, "title", r.title, "offered_count", r.chats.size(), "category", categoryJson(r.category)));
            else closed.add(obj("id", r.id, "title", r.title, "closed_at", r.closedAt, "category", categoryJson(r.category)));
        }
        return obj("requests", obj("category_open", open, "category_closed", closed));
    }

    private Object businessRequests(In in) {
        Account b = authBusiness(in);
        List<Object> fresh = new ArrayList<Object>(), active = new ArrayList<Object>(), closed = new ArrayList<Object>();
        for (Req r : requestsNewestFirst()) {
            Account owner = accounts.get(r.owner);
            Chat chat = r.chats.get(b.id);
            if (chat == null) {
                if (r.open && r.owner != b.id && !r.answers.containsKey(b.id)
                        && b.states.contains(r.state) && b.categories.contains(r.category)) {
                    fresh.add(obj("id", r.id, "title", r.title, "description", r.description, "category", categoryJson(r.category),
                            "user", obj("name", owner.name), "images", imagesJson(r)));
                }
            } else if (r.open) {
                active.add(obj("id", r.id, "title", r.title, "description", r.description, "user_id", owner.id,
                        "chat_id", chat.id, "chat_unread", chat.unreadBusiness, "user", requestUserJson(owner),
                        "category", categoryJson(r.category), "images", imagesJson(r)));
            } else {
                closed.add(obj("id", r.id, "title", r.title, "closed_at", r.closedAt, "category", categoryJson(r.category)));
            }
        }
        return obj("requests", obj("new", fresh, "active", active, "closed", closed));
    }

    private Object offer(In in) {
        Account b = authBusiness(in);
        JsonObject body = json(in);
        JsonElement id = body.get("request_id"), interested = body.get("interested");
        Req r;
        boolean yes;
        try {
            r = requests.get(id.getAsInt());
            yes = interested.getAsBoolean();
        } catch (RuntimeException e) {
            throw new Fail(200, INVALID);
        }
        if (r == null || !r.open || r.owner == b.id || r.answers.containsKey(b.id)) throw new Fail(200, INVALID);
        r.answers.put(b.id, yes);
        if (!yes) return message("User not interested");
        Chat c = new Chat();
        c.id = nextChatId++;
        c.request = r.id;
        c.business = b.id;
        c.requester = r.owner;
        c.activity = ++activityClock;
        chats.put(c.id, c);
        r.chats.put(b.id, c);
        return obj("message", "Offered on Request successfully", "customer", obj("name", accounts.get(r.owner).name));
    }

    private Object offersOf(In in) {
        Req r = ownedRequest(auth(in), in.get("request_id"));
        List<Object> list = new ArrayList<Object>();
        for (Chat c : r.chats.values()) {
            Account b = accounts.get(c.business);
            list.add(obj("user_id", b.id, "chat_id", c.id, "chat_unread", c.unreadRequester,
                    "user", obj("name", b.name, "business_name", b.businessName, "phone", b.mobile)));
        }
        return obj("offers", list);
    }

    private Object closeRequest(In in) {
        Req r = ownedRequest(auth(in), in.get("request_id"));
        if (r.open) {
            r.open = false;
            r.closedAt = now();
        }
        return message("Request closed successfully");
    }

    // ---- chats -------------------------------------------------------------------------------

    private Object messages(In in) {
        Account a = auth(in);
        Chat c = participantChat(a, in.get("chat_id"));
        int p = pageField(in.get("page"));
        List<Msg> newestFirst = new ArrayList<Msg>(c.messages);
        Collections.reverse(newestFirst);
        List<Object> data = new ArrayList<Object>();
        for (Msg m : page(newestFirst, p)) data.add(obj("id", m.id, "user_id", m.userId, "body", m.body, "created_at", m.createdAt));
        if (a.id == c.business) c.unreadBusiness = 0;
        else c.unreadRequester = 0;
        return obj("messages", obj("last_page", lastPage(c.messages.size()), "data", data));
    }

    private Object send(In in) {
        Account a = auth(in);
        Chat c = participantChat(a, in.get("chat_id"));
        String text = in.get("message");
        if (text == null || text.trim().isEmpty()) throw new Fail(200, INVALID);
        c.messages.add(new Msg(nextMessageId++, a.id, text, now()));
        c.activity = ++activityClock;
        if (a.id == c.business) c.unreadRequester++;
        else c.unreadBusiness++;
        return message("Message sent successfully");
    }

    private Object businessChats(In in) {
        Account b = authBusiness(in);
        int p = pageField(in.get("page"));
        List<Chat> mine = new ArrayList<Chat>();
        for (Chat c : chats.values()) if (c.business == b.id) mine.add(c);
        Collections.sort(mine, new Comparator<Chat>() {
            public int compare(Chat x, Chat y) { return Long.compare(y.activity, x.activity); }
        });
        List<Object> data = new ArrayList<Object>();
        for (Chat c : page(mine, p)) {
            Req r = requests.get(c.request);
            Account requester = accounts.get(c.requester);
            List<Object> users = new ArrayList<Object>();
            users.add(customerJson(requester));
            data.add(obj("id", c.id, "request_id", r.id, "title", r.title, "category", categories.get(r.category).image,
                    "unread_count", c.unreadBusiness, "users", users));
        }
        return obj("chats", obj("last_page", lastPage(mine.size()), "data", data));
    }
}
