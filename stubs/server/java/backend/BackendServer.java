// Stand-in for the app's backend server (not in the repo): the HTTP contract of HttpRequestService, the pages and
// media under BASE_URL, a billing stand-in for WeChat Pay / Alipay orders and a sign-in stand-in for the WeChat
// OAuth API (sns/oauth2/access_token, sns/userinfo). Content comes from one seed file; all else is kept in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Test-facing API (all on the instance that start returns; every call is thread-safe):
 * <pre>
 *   static BackendServer start(int port)                   port 0 = any free port; listens on 127.0.0.1 only;
 *   static BackendServer start(int port, String seedPath)  the seed defaults to "stubs/server/seed.json"
 *   String baseUrl()                                       "http://127.0.0.1:PORT/" (BASE_URL and the WeChat API base)
 *   void stop()
 *   String smsCode(String phone)                           last code sent to that phone (null if none); each code is
 *                                                          also printed as "SMS code for PHONE: CODE"
 *   List&lt;String&gt; orderIds(), String lastOrderId()          orders created by wxPay/getWXPay and aliPay/getAliPay
 *   void markPaid(String orderId)                          the only way an order becomes paid; grants its product
 *   void setWeChatAccount(String code, String openid, String nickname, String headimgurl)
 *                                                          access_token answers only for such a code (once)
 *   void replyConsultation(String consultingId, String html)  a counsellor's reply: solved, type-2 station message
 *   Map&lt;String, Object&gt; user(String phoneOrName)            the user as getUserDetail gives it, plus "password"
 *                                                          (the stored hash) and "consultations" (remaining); or null
 *   static void main(String[] args)                        start on args[0] (default 8082) and keep running
 * </pre>
 */
public class BackendServer {
    interface H { Object run(Req r) throws Exception; }
    record Route(boolean auth, H h) { }
    static class Fail extends RuntimeException {
        final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
    }
    static class Req {
        Map<String, List<String>> form = new HashMap<>();
        List<String> args;
        User user;
        String token;
        List<String[]> files = new ArrayList<>(); // {file name, bytes as ISO-8859-1}
        String p(String k) { List<String> v = form.get(k); return v == null ? "" : v.get(0).trim(); }
        boolean has(String k) { return form.containsKey(k); }
        List<String> all(String k) { return form.getOrDefault(k, List.of()); }
        String arg(int i) { return i < args.size() ? args.get(i) : ""; }
        String need(String k, String msg) { if (p(k).isEmpty()) throw new Fail("400", msg); return p(k); }
    }
    static class User {
        String id, name, telphone, pwd, email = "", avatar = "", wx = "", qq = "", vipStart = "";
        long vipUntil;
        int consults, credits;
        final Set<String> unlocked = new HashSet<>(), groups = new LinkedHashSet<>();
    }

    static final long DAY = 86_400_000L;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Random rnd = new Random();
    final HttpServer http;
    final JsonObject seed;
    final int pageSize;
    final Map<String, Route> routes = new HashMap<>();
    int nextId = 1000;

    // Seed indexes, built once.
    final Map<String, JsonObject> symptoms = new HashMap<>(), screenings = new HashMap<>(), learnItems = new HashMap<>(),
            tools = new LinkedHashMap<>(), groups = new LinkedHashMap<>(), products = new LinkedHashMap<>();
    final Map<String, List<Map<String, Object>>> questions = new HashMap<>(), screeningPages = new HashMap<>();
    final Map<String, Integer> answerScore = new HashMap<>();
    final List<Map<String, String>> mgmtItems = new ArrayList<>();
    final Map<String, String> mgmtContent = new HashMap<>();
    final Set<String> mgmtPaid = new HashSet<>();

    // Stored state.
    final List<User> users = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>(), tokens = new HashMap<>();
    final Map<String, String[]> wxCodes = new HashMap<>(), wxTokens = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<Map<String, String>> results = new ArrayList<>(), colls = new ArrayList<>(), posts = new ArrayList<>(),
            consults = new ArrayList<>(), msgs = new ArrayList<>(), orders = new ArrayList<>();

    public static BackendServer start(int port) throws IOException { return start(port, "stubs/server/seed.json"); }

    public static BackendServer start(int port, String seedPath) throws IOException {
        return new BackendServer(port, JsonParser.parseString(Files.readString(Paths.get(seedPath))).getAsJsonObject());
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Backend at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8082).baseUrl());
    }

    BackendServer(int port, JsonObject seed) throws IOException {
        this.seed = seed;
        pageSize = seed.get("pageSize").getAsInt();
        index();
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    public synchronized String smsCode(String phone) { return codes.get(phone); }

    public synchronized List<String> orderIds() { return orders.stream().map(o -> o.get("id")).collect(Collectors.toList()); }

    public synchronized String lastOrderId() { return orders.isEmpty() ? null : orders.get(orders.size() - 1).get("id"); }

    public synchronized void markPaid(String orderId) {
        Map<String, String> o = find(orders, "id", orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        if (o.put("paid", "1").equals("1")) return;
        User u = userById(o.get("userId"));
        JsonObject p = products.get(o.get("pid"));
        int days = p.get("vipDays").getAsInt();
        if (days > 0) {
            if (u.vipUntil < System.currentTimeMillis()) { u.vipUntil = System.currentTimeMillis(); u.vipStart = now(); }
            u.vipUntil += days * DAY;
        }
        u.consults += p.get("consultations").getAsInt();
        u.credits += p.get("credits").getAsInt();
    }

    public synchronized void setWeChatAccount(String code, String openid, String nickname, String headimgurl) {
        wxCodes.put(code, new String[]{openid, nickname, headimgurl});
    }

    public synchronized void replyConsultation(String consultingId, String html) {
        Map<String, String> c = find(consults, "id", consultingId);
        if (c == null) throw new IllegalArgumentException("no consultation " + consultingId);
        c.put("reply", html);
        c.put("solve", "1");
        c.put("replyTime", now());
        message(c.get("userId"), "2", "咨询回复", "您的咨询「" + c.get("topic") + "」已有回复", consultingId);
    }

    public synchronized Map<String, Object> user(String phoneOrName) {
        User u = byAccount(phoneOrName);
        if (u == null) return null;
        Map<String, Object> m = info(u, "");
        m.put("password", u.pwd);
        m.put("consultations", u.consults + u.credits);
        return m;
    }

    // ---------------------------------------------------------------- seed

    private void index() {
        for (JsonElement t : seed.getAsJsonArray("scales"))
            for (JsonElement e : t.getAsJsonObject().getAsJsonArray("symptoms")) {
                JsonObject s = e.getAsJsonObject();
                s.addProperty("typeId", s(t, "id"));
                s.addProperty("typeName", s(t, "typeName"));
                symptoms.put(s(s, "id"), s);
                List<Map<String, Object>> qs = new ArrayList<>();
                for (JsonElement qe : s.getAsJsonArray("questions")) {
                    JsonObject q = qe.getAsJsonObject();
                    List<Map<String, Object>> as = new ArrayList<>();
                    JsonArray choices = q.has("answers") ? q.getAsJsonArray("answers") : seed.getAsJsonArray("scaleAnswers");
                    for (int i = 0; i < choices.size(); i++) {
                        String aid = s(q, "id") + (i + 1);
                        answerScore.put(aid, choices.get(i).getAsJsonArray().get(1).getAsInt());
                        as.add(m("id", aid, "answerId", aid, "answer", choices.get(i).getAsJsonArray().get(0).getAsString(),
                                "questionId", s(q, "id"), "question", s(q, "question")));
                    }
                    qs.add(m("id", s(q, "id"), "question", s(q, "question"), "symptomTypeId", s(s, "id"),
                            "multipleSelect", s(q, "multipleSelect"), "symptoms", s(s, "symptoms"),
                            "questionType", s(q, "questionType"), "answer", as));
                }
                questions.put(s(s, "id"), qs);
            }
        for (JsonElement e : seed.getAsJsonArray("screenings")) {
            JsonObject t = e.getAsJsonObject();
            screenings.put(s(t, "id"), t);
            List<Map<String, Object>> pages = new ArrayList<>();
            JsonArray pa = t.getAsJsonArray("pages");
            for (int p = 0; p < pa.size(); p++) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (JsonElement qe : pa.get(p).getAsJsonArray()) {
                    JsonObject q = qe.getAsJsonObject();
                    List<Map<String, Object>> as = new ArrayList<>();
                    JsonArray choices = q.has("answers") ? q.getAsJsonArray("answers")
                            : "3".equals(s(q, "check")) ? new JsonArray() : t.getAsJsonArray("answers");
                    for (int i = 0; i < choices.size(); i++) {
                        String aid = s(q, "id") + (i + 1);
                        as.add(m("id", aid, "score", choices.get(i).getAsJsonArray().get(1).getAsString(),
                                "choiceText", choices.get(i).getAsJsonArray().get(0).getAsString(), "choiceId", aid));
                    }
                    rows.add(m("id", s(q, "id"), "questionId", q.has("questionId") ? s(q, "questionId") : s(q, "id"),
                            "questionName", s(q, "questionName"), "typeId", s(t, "id"),
                            "check", q.has("check") ? s(q, "check") : "1", "option", q.has("option") ? s(q, "option") : "0",
                            "portionId", "" + (p + 1), "answersList", as));
                }
                pages.add(m("title", "", "portionId", "" + (p + 1), "screeningQuestion", rows));
            }
            pages.add(m("title", s(t, "title"), "portionId", "0")); // the closing title, with no questions
            screeningPages.put(s(t, "id"), pages);
        }
        for (JsonElement t : seed.getAsJsonArray("learning"))
            for (JsonElement l : t.getAsJsonObject().getAsJsonArray("list"))
                for (JsonElement e : l.getAsJsonObject().getAsJsonArray("pids")) {
                    e.getAsJsonObject().addProperty("pid", s(l, "id"));
                    learnItems.put(s(e, "id"), e.getAsJsonObject());
                }
        for (JsonElement e : seed.getAsJsonArray("tabs")) {
            JsonObject t = e.getAsJsonObject();
            for (JsonElement ie : t.getAsJsonArray("items")) {
                JsonArray it = ie.getAsJsonArray();
                String id = it.get(0).getAsString();
                mgmtItems.add(m("id", id, "title", it.get(1).getAsString(), "content", "", "parentId", s(t, "parentId"),
                        "tabName", s(t, "tabName"), "tabId", s(t, "tabId")));
                mgmtContent.put(id, it.get(2).getAsString());
                if ("1".equals(it.get(3).getAsString())) mgmtPaid.add(id);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("tools")) tools.put(s(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("groups")) groups.put(s(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("products")) products.put(s(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("posts"))
            posts.add(m("id", id(), "userId", "0", "userName", s(e, "userName"), "userAvatarAddress", "",
                    "imgFileAddress", "", "createTime", now(), "groupId", s(e, "groupId"),
                    "postContext", s(e, "postContext"), "title", "", "top", s(e, "top"), "parentId", ""));
    }

    // ---------------------------------------------------------------- endpoints

    private void on(String path, boolean auth, H h) { routes.put(path, new Route(auth, h)); }

    private void routes() {
        // Accounts
        on("base/sendCode", false, r -> {
            if (!r.arg(0).matches("1\\d{10}")) throw new Fail("400", "手机号格式不正确");
            String c = String.format("%06d", rnd.nextInt(1_000_000));
            codes.put(r.arg(0), c);
            System.out.println("SMS code for " + r.arg(0) + ": " + c);
            return "验证码已发送";
        });
        on("xlzc/userBusiness/checkPhoneExist", false, r -> byPhone(r.arg(0)) != null ? "1" : "0");
        on("xlzc/userBusiness/checkUsernameExist", false, r -> byName(r.arg(0)) != null ? "1" : "0");
        on("xlzc/userBusiness/userRegister", false, r -> {
            String tel = checkCode(r);
            if (byPhone(tel) != null) throw new Fail("400", "该手机号已注册");
            String name = r.need("name", "请输入用户名");
            if (byName(name) != null || name.matches("1\\d{10}")) throw new Fail("400", "该用户名已存在");
            newUser(tel, name, r.need("password", "请输入密码"));
            return "注册成功";
        });
        on("xlzc/userBusiness/pwdLogin", false, r -> {
            User u = byAccount(r.arg(0));
            if (u == null || !u.pwd.equals(r.arg(1))) throw new Fail("400", "账号或密码错误");
            return login(u);
        });
        on("xlzc/userBusiness/codeLogin", false, r -> {
            r.form.put("telphone", List.of(r.arg(0)));
            r.form.put("verCode", List.of(r.arg(1)));
            User u = byPhone(checkCode(r));
            if (u == null) throw new Fail("400", "该手机号未注册");
            return login(u);
        });
        on("xlzc/userBusiness/forgetPwd", false, r -> {
            User u = byPhone(checkCode(r));
            if (u == null) throw new Fail("400", "该手机号未注册");
            u.pwd = r.need("password", "请输入新密码");
            return "修改成功";
        });
        on("xlzc/userBusiness/modfiyTelphone", true, r -> {
            String tel = checkCode(r);
            User o = byPhone(tel);
            if (o != null && o != r.user) throw new Fail("400", "该手机号已被其他账号绑定");
            r.user.telphone = tel;
            return "绑定成功";
        });
        on("xlzc/userBusiness/getUserDetail", true, r -> info(r.user, r.token));
        on("xlzc/userBusiness/modfiyUserInfo", true, r -> {
            if (r.has("name")) {
                User o = byName(r.need("name", "请输入用户名"));
                if (o != null && o != r.user || r.p("name").matches("1\\d{10}")) throw new Fail("400", "该用户名已存在");
                r.user.name = r.p("name");
            }
            if (r.has("email")) {
                if (!r.p("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("400", "邮箱格式不正确");
                r.user.email = r.p("email");
            }
            if (r.has("avatarAddress")) r.user.avatar = r.p("avatarAddress");
            return "修改成功";
        });
        on("xlzc/userBusiness/wxLogin", false, r -> {
            boolean qq = r.has("qqOpenId");
            String oid = r.p(qq ? "qqOpenId" : "wxOpenId");
            User u = oid.isEmpty() ? null : users.stream().filter(x -> oid.equals(qq ? x.qq : x.wx)).findFirst().orElse(null);
            if (u == null) throw new Fail("201", "该账号尚未绑定手机号");
            return login(u);
        });
        on("xlzc/userBusiness/wxRegister", false, r -> {
            String tel = checkCode(r);
            boolean qq = "2".equals(r.p("loginType"));
            String oid = r.need(qq ? "qqOpenId" : "wxOpenId", "缺少第三方账号");
            User u = byPhone(tel);
            if (u == null) {
                String name = r.p("name").isEmpty() || byName(r.p("name")) != null ? "用户" + tel.substring(7) : r.p("name");
                u = newUser(tel, name, r.need("password", "缺少密码"));
            }
            if (u.avatar.isEmpty()) u.avatar = r.p("avatarAddress");
            if (qq) u.qq = oid; else u.wx = oid;
            return login(u);
        });

        // Professional scales
        on("xlzx/symptomType/getTypeList", true, r -> pickAll(seed.getAsJsonArray("scales"), "id", "typeName"));
        on("xlzx/questionForm/getEvaluateNum", true, r -> {
            String year = now().substring(0, 4), kind = "1".equals(r.p("type")) ? "screening" : "scale";
            long used = results.stream().filter(x -> x.get("userId").equals(r.user.id) && x.get("kind").equals(kind)
                    && x.get("time").startsWith(year)).count();
            return m("num", "" + Math.max(0, seed.get("evaluationsPerYear").getAsInt() - used),
                    "notice", s(seed.getAsJsonObject("notice"), r.p("type")));
        });
        on("xlzx/questionForm/getQuestionType", true, r -> symptoms.values().stream()
                .filter(s -> s(s, "typeId").equals(r.p("typeId"))).sorted(Comparator.comparing(s -> s(s, "id")))
                .map(s -> m("id", s(s, "id"), "typeId", s(s, "typeId"), "typeName", s(s, "typeName"), "symptoms", s(s, "symptoms")))
                .collect(Collectors.toList()));
        on("xlzx/questionForm/list", true, r -> questions.getOrDefault(r.p("symptomTypeId"), List.of()));
        on("xlzx/questionForm/result", true, r -> {
            JsonObject s = symptoms.get(r.p("symptomTypeId"));
            if (s == null) throw new Fail("400", "请选择症状");
            Set<String> own = questions.get(s(s, "id")).stream()
                    .flatMap(q -> ((List<?>) q.get("answer")).stream()).map(a -> (String) ((Map<?, ?>) a).get("answerId"))
                    .collect(Collectors.toSet());
            int total = 0, n = 0;
            for (String k : List.of("coreAnswer", "mainAnswer", "accompanyAnswer", "affectAnswer", "divisionAnswer", "excludeAnswer"))
                for (String a : r.p(k).split(","))
                    if (own.contains(a.trim())) { total += answerScore.get(a.trim()); n++; }
            if (n == 0) throw new Fail("400", "请先作答");
            String text = s(s, "symptoms") + "：总分 " + total + "，" + level(s.getAsJsonArray("levels"), total);
            Map<String, String> res = result(r.user, "scale", s(s, "id"), s(s, "typeName") + "·" + s(s, "symptoms"), text);
            message(r.user.id, "1", "评估结果", "您完成了「" + res.get("typeName") + "」评估：" + text, res.get("id"));
            return m("id", res.get("id"), "topic", res.get("typeName"), "userId", r.user.id, "solve", "1",
                    "symptomTypeId", s(s, "id"));
        });
        on("xlzx/symptomResult/getSymptomResultByUserId", true, r -> page(myResults(r.user, "scale"), r.p("pageNum")));
        on("xlzx/symptomResult/edit", true, r -> oneResult(r, "scale"));

        // Self-screening
        on("xlzx/selfHelpScreening/list", true, r -> pickAll(seed.getAsJsonArray("screenings"), "id", "typeName"));
        on("xlzx/screeningQuestion/list", true, r -> screeningPages.getOrDefault(r.p("typeId"), List.of()));
        on("xlzx/screeningQuestion/screening", true, r -> {
            JsonObject t = screenings.get(r.p("typeId"));
            if (t == null) throw new Fail("400", "筛查类型不存在");
            int total = 0, n = 0;
            for (String k : List.of("score", "fractions", "check"))
                for (String v : r.all(k)) { int x = Integer.parseInt(v.trim()); if (x >= 0) { total += x; n++; } }
            if (n == 0) throw new Fail("400", "请先作答");
            List<String> fills = new ArrayList<>();
            if (!r.p("filling").isEmpty())
                for (JsonElement e : JsonParser.parseString(r.p("filling")).getAsJsonArray())
                    fills.add(e.isJsonObject() ? e.getAsJsonObject().entrySet().stream().map(x -> x.getValue().getAsString())
                            .collect(Collectors.joining("：")) : e.getAsString());
            if (!r.p("bmi").isEmpty()) fills.add("BMI：" + r.p("bmi"));
            String text = s(t, "typeName") + "：总分 " + total + "，" + level(t.getAsJsonArray("levels"), total)
                    + (fills.isEmpty() ? "" : "（" + String.join("；", fills) + "）");
            Map<String, String> res = result(r.user, "screening", s(t, "id"), s(t, "typeName"), text);
            return m("id", res.get("id"), "result", text, "userId", r.user.id, "typeId", s(t, "id"),
                    "typeName", s(t, "typeName"), "name", r.user.name, "createTime", res.get("time"));
        });
        on("xlzx/screeningResult/getScreeningResultByUserId", true, r -> page(myResults(r.user, "screening"), r.p("pageNum")));
        on("xlzx/screeningResult/edit", true, r -> oneResult(r, "screening"));

        // Collections: type 1 tool, 2 knowledge item, 3 scale result
        on("xlzx/myCollection/save", true, r -> {
            String type = r.p("type"), typeId = r.need("typeId", "缺少收藏内容");
            if (!(type.equals("1") ? tools.containsKey(typeId) : type.equals("2") ? learnItems.containsKey(typeId)
                    : type.equals("3") && find(myResults(r.user, "scale"), "id", typeId) != null)) throw new Fail("404", "收藏的内容不存在");
            if (coll(r.user, type, typeId) == null)
                colls.add(m("id", id(), "userId", r.user.id, "title", r.p("title"), "type", type, "typeId", typeId, "creatTime", now()));
            return "收藏成功";
        });
        on("xlzx/myCollection/delete", true, r -> {
            if (!colls.remove(coll(r.user, r.p("type"), r.p("typeId")))) throw new Fail("400", "尚未收藏");
            return "取消收藏成功";
        });
        on("xlzx/myCollection/batchRemove", true, r -> {
            if (!colls.removeIf(c -> c.get("userId").equals(r.user.id) && r.all("ids[]").contains(c.get("id"))))
                throw new Fail("400", "请选择要删除的收藏");
            return "删除成功";
        });
        on("xlzx/myCollection/myCollectionList", true, r ->
                page(mine(colls, r.user, c -> c.get("type").equals(r.p("type"))), r.p("pageNum")));

        // Learning and targeted management
        on("xlzx/knowledgeLearning/knowledgeLearningList", false, r -> seed.getAsJsonArray("learning"));
        on("xlzx/knowledgeLearning/edit", false, r -> {
            JsonObject it = learnItems.get(r.arg(0));
            if (it == null) throw new Fail("404", "内容不存在");
            return m("id", s(it, "id"), "title", s(it, "title"), "context", s(it, "context"), "content", "",
                    "typeId", s(it, "pid"), "state", r.user != null && coll(r.user, "2", s(it, "id")) != null ? "1" : "0", "pids", List.of());
        });
        on("xlzx/targetedManagement/targetedManagementList", false, r -> seed.getAsJsonArray("management"));
        on("xlzx/targetedManagement/getListByPid", true, r ->
                mgmtItems.stream().filter(x -> x.get("parentId").equals(r.p("parentId"))).collect(Collectors.toList()));
        on("xlzx/targetedManagement/listByPidAndTabId", true, r -> page(mgmtItems.stream()
                .filter(x -> x.get("parentId").equals(r.p("parentId")) && x.get("tabId").equals(r.p("tabId")))
                .collect(Collectors.toList()), r.p("pageNum")));
        on("xlzx/targetedManagement/edit", true, r -> {
            Map<String, String> it = find(mgmtItems, "id", r.arg(0));
            if (it == null) throw new Fail("404", "内容不存在");
            User u = r.user;
            if (mgmtPaid.contains(it.get("id")) && !isVip(u) && !u.unlocked.contains(it.get("id"))) {
                if (u.credits <= 0) throw new Fail("402", "该内容为付费内容，点击购买后查看");
                u.credits--;
                u.unlocked.add(it.get("id"));
            }
            return m("id", it.get("id"), "title", it.get("title"), "context", "", "content", mgmtContent.get(it.get("id")),
                    "typeId", it.get("parentId"), "state", "0", "pids", List.of());
        });

        // Tools (no token is sent; the collect state is per user only when one is)
        on("xlzx/tool/toolList", false, r -> page(tools.values().stream().map(t -> tool(t, r.user)).collect(Collectors.toList()), r.p("pageNum")));
        on("xlzx/tool/vipToolList", false, r -> page(tools.values().stream().filter(t -> "1".equals(s(t, "vip")))
                .map(t -> tool(t, r.user)).collect(Collectors.toList()), r.p("pageNum")));
        on("xlzx/tool/edit", false, r -> {
            JsonObject t = tools.get(r.arg(0));
            if (t == null) throw new Fail("404", "工具不存在");
            return tool(t, r.user);
        });

        // Consultations
        on("xlzx/consulting/consulting", true, r -> "" + (r.user.consults + r.user.credits));
        on("xlzx/consulting/save", true, r -> {
            String topic = r.need("topic", "请输入咨询主题"), type = r.need("symptomTypeId", "请选择咨询类型");
            String describe = r.need("describe", "请输入详细描述");
            if (pickAll(seed.getAsJsonArray("scales"), "id").stream().noneMatch(x -> x.get("id").equals(type)))
                throw new Fail("400", "咨询类型不存在");
            if (r.user.consults + r.user.credits <= 0) throw new Fail("402", "咨询次数不足，请先购买");
            if (r.user.consults > 0) r.user.consults--; else r.user.credits--;
            consults.add(m("id", id(), "topic", topic, "userId", r.user.id, "solve", "0", "symptomTypeId", type,
                    "describe", describe, "fileUrl", r.p("fileUrl"), "reply", "", "replyTime", "", "createTime", now()));
            return "提交成功";
        });
        on("xlzx/consulting/consultingList", true, r -> page(mine(consults, r.user, c -> true), r.p("pageNum")));
        on("xlzx/consulting/getReply", true, r -> {
            Map<String, String> c = find(mine(consults, r.user, x -> true), "id", r.p("id"));
            Map<String, String> msg = find(mine(msgs, r.user, x -> x.get("msgTypeId").equals("2")), "id", r.p("id"));
            if (c == null && msg != null) c = find(consults, "id", msg.get("typeId"));
            if (c == null) throw new Fail("404", "咨询不存在");
            boolean done = !c.get("reply").isEmpty();
            return m("id", c.get("id"), "consultingId", c.get("id"), "userId", c.get("userId"), "topic", c.get("topic"),
                    "describe", done ? c.get("reply") : "<p>" + esc(c.get("describe")) + "</p><p>咨询师尚未回复，请耐心等待。</p>",
                    "createTime", done ? c.get("replyTime") : c.get("createTime"));
        });

        // Groups and posts
        on("xlzx/group/list", false, r -> seed.getAsJsonArray("groups"));
        on("xlzx/group/groupList", true, r ->
                page(r.user.groups.stream().map(groups::get).collect(Collectors.toList()), r.p("pageNum")));
        on("xlzx/userGroup/save", true, r -> {
            if (!groups.containsKey(r.p("groupId"))) throw new Fail("404", "小组不存在");
            if (r.user.groups.contains(r.p("groupId"))) throw new Fail("400", "已加入该小组");
            if (r.user.groups.size() >= 3) throw new Fail("400", "最多加入3个小组");
            r.user.groups.add(r.p("groupId"));
            return "加入成功";
        });
        on("xlzx/userGroup/remove", true, r -> {
            if (!r.user.groups.remove(r.p("id"))) throw new Fail("400", "尚未加入该小组");
            return "已退出小组";
        });
        on("xlzx/post/postList", true, r -> {
            List<Map<String, String>> l = posts.stream()
                    .filter(p -> p.get("parentId").isEmpty() && p.get("groupId").equals(r.p("groupId"))).collect(Collectors.toList());
            Collections.reverse(l);
            l.sort(Comparator.comparing(p -> !"1".equals(p.get("top"))));
            return page(l, r.p("pageNum")).stream().map(p -> post(p)).collect(Collectors.toList());
        });
        on("xlzx/post/getByPostList", true, r -> page(posts.stream().filter(p -> p.get("parentId").equals(r.p("id")))
                .collect(Collectors.toList()), r.p("pageNum")).stream().map(p -> post(p)).collect(Collectors.toList()));
        on("xlzx/post/edit", true, r -> post(root(r.arg(0))));
        on("xlzx/post/discuss", true, r -> post(comment(r)));
        on("xlzx/post/save", true, r -> {
            if (r.has("postId")) comment(r);
            else {
                if (!groups.containsKey(r.p("groupId"))) throw new Fail("404", "小组不存在");
                newPost(r, r.p("groupId"), "");
            }
            return "发布成功";
        });
        on("xlzx/post/getUserPost", true, r ->
                mine(posts, r.user, p -> p.get("parentId").isEmpty()).stream().map(p -> post(p)).collect(Collectors.toList()));
        on("xlzx/stationMessage/list", true, r -> mine(msgs, r.user, x -> true));

        // Uploads
        on("base/uploadFile", false, r -> {
            if (r.files.isEmpty()) throw new Fail("400", "请选择文件");
            List<Map<String, String>> out = new ArrayList<>();
            for (String[] f : r.files) {
                String id = id(), ext = f[0].replaceAll("^.*?(\\.[A-Za-z0-9]{1,5})?$", "$1");
                uploads.put("upload/" + id + ext, f[1].getBytes(StandardCharsets.ISO_8859_1));
                out.add(m("srcUrl", "upload/" + id + ext, "fileid", id));
            }
            return out;
        });

        // Products and payment (billing stand-in: an order is paid only through markPaid)
        on("xlzx/appProduct/list", true, r -> m("goods", pickAll(seed.getAsJsonArray("products"),
                "id", "pname", "priceBefore", "priceAfter", "productType", "description"),
                "user", m("userName", r.user.name, "vipDays", vipDays(r.user))));
        on("wxPay/getWXPay", true, r -> {
            Map<String, String> o = order(r, "wx");
            JsonObject wx = seed.getAsJsonObject("wxPay");
            String nonce = Long.toHexString(rnd.nextLong()), ts = "" + System.currentTimeMillis() / 1000;
            String prepay = "wx" + o.get("id");
            // The sign is a lowercase MD5 hex of these fields with no API key appended. WeChat Pay
            // appends &key= before hashing and upper-cases the digest, so WeChat would not accept
            // it. prepayid is made up here, not issued by WeChat's unified order API.
            return m("appid", s(wx, "appid"), "orderId", o.get("id"), "noncestr", nonce, "partnerid", s(wx, "partnerid"),
                    "prepayid", prepay, "timestamp", ts, "sign", md5("appid=" + s(wx, "appid") + "&noncestr=" + nonce
                            + "&package=Sign=WXPay&partnerid=" + s(wx, "partnerid") + "&prepayid=" + prepay + "&timestamp=" + ts));
        });
        on("aliPay/getAliPay", true, r -> {
            Map<String, String> o = order(r, "ali");
            JsonObject p = products.get(o.get("pid"));
            String biz = gson.toJson(m("out_trade_no", o.get("id"), "total_amount", s(p, "priceAfter"), "subject", s(p, "pname"),
                    "product_code", "QUICK_MSECURITY_PAY"));
            // sign_type says RSA2, yet the sign is an MD5 hex of the already encoded query. Alipay
            // checks a SHA256withRSA signature instead, so it would refuse this order string.
            String q = "app_id=" + seed.get("aliAppId").getAsString() + "&biz_content=" + enc(biz)
                    + "&charset=utf-8&method=alipay.trade.app.pay&out_trade_no=" + o.get("id") + "&sign_type=RSA2&timestamp="
                    + enc(now() + ":00") + "&version=1.0";
            return m("orderString", q + "&sign=" + md5(q), "orderId", o.get("id"));
        });
        H status = r -> {
            Map<String, String> o = find(mine(orders, r.user, x -> true), "id", r.p("orderId"));
            if (o == null) throw new Fail("404", "订单不存在");
            if (!o.get("paid").equals("1")) throw new Fail("201", "订单尚未支付");
            return "支付成功";
        };
        on("wxPay/queryPayStatus", true, status);
        on("aliPay/queryPayStatus", true, status);
    }

    // ---------------------------------------------------------------- helpers of the endpoints

    private String checkCode(Req r) {
        String tel = r.p("telphone"), code = r.p("verCode");
        if (!tel.matches("1\\d{10}")) throw new Fail("400", "手机号格式不正确");
        if (code.isEmpty() || !code.equals(codes.get(tel))) throw new Fail("400", "验证码错误");
        return tel;
    }

    private User newUser(String tel, String name, String pwd) {
        User u = new User();
        u.id = id();
        u.telphone = tel;
        u.name = name;
        u.pwd = pwd;
        u.consults = seed.get("freeConsultations").getAsInt();
        users.add(u);
        return u;
    }

    private Map<String, Object> login(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return info(u, t);
    }

    private Map<String, Object> info(User u, String token) {
        boolean vip = isVip(u);
        return m("id", u.id, "name", u.name, "telphone", u.telphone, "email", u.email, "sex", "",
                "vip", vip ? "1" : u.vipStart.isEmpty() ? "" : "0", "createVipTime", u.vipStart, "vipDays", vipDays(u),
                "userName", u.name, "token", token, "avatarAddress", u.avatar,
                "myCollectionCount", "" + mine(colls, u, x -> true).size(), "myMessageCount", "" + mine(msgs, u, x -> true).size(),
                "myPostCount", "" + mine(posts, u, p -> p.get("parentId").isEmpty()).size());
    }

    private boolean isVip(User u) { return u.vipUntil > System.currentTimeMillis(); }

    private String vipDays(User u) { return "" + (isVip(u) ? (u.vipUntil - System.currentTimeMillis() + DAY - 1) / DAY : 0); }

    private User byPhone(String tel) { return users.stream().filter(u -> tel.equals(u.telphone)).findFirst().orElse(null); }

    private User byName(String name) { return users.stream().filter(u -> name.equals(u.name)).findFirst().orElse(null); }

    private User byAccount(String a) { return byPhone(a) != null ? byPhone(a) : byName(a); }

    private User userById(String id) { return users.stream().filter(u -> u.id.equals(id)).findFirst().orElse(null); }

    private static String level(JsonArray levels, int total) {
        String text = "";
        for (JsonElement l : levels) if (total >= l.getAsJsonArray().get(0).getAsInt()) text = l.getAsJsonArray().get(1).getAsString();
        return text;
    }

    private Map<String, String> result(User u, String kind, String typeId, String typeName, String text) {
        Map<String, String> res = m("id", id(), "result", text, "time", now(), "userId", u.id, "typeId", typeId,
                "state", "0", "typeName", typeName, "kind", kind);
        results.add(res);
        return res;
    }

    private List<Map<String, String>> myResults(User u, String kind) {
        return mine(results, u, x -> x.get("kind").equals(kind)).stream().map(x -> withState(x, u)).collect(Collectors.toList());
    }

    private Map<String, String> withState(Map<String, String> res, User u) {
        Map<String, String> out = new LinkedHashMap<>(res);
        out.put("state", res.get("kind").equals("scale") && coll(u, "3", res.get("id")) != null ? "1" : "0");
        return out;
    }

    private Map<String, String> oneResult(Req r, String kind) {
        Map<String, String> res = find(mine(results, r.user, x -> x.get("kind").equals(kind)), "id", r.arg(0));
        if (res == null) throw new Fail("404", "结果不存在");
        return withState(res, r.user);
    }

    private void message(String userId, String typeId, String type, String text, String refId) {
        msgs.add(m("id", id(), "msgType", type, "msgContext", text, "createTime", now(), "userId", userId,
                "msgTypeId", typeId, "typeId", refId, "sendUserId", "0"));
    }

    private Map<String, String> coll(User u, String type, String typeId) {
        return find(mine(colls, u, c -> c.get("type").equals(type)), "typeId", typeId);
    }

    private Map<String, Object> tool(JsonObject t, User u) {
        Map<String, Object> out = gson.fromJson(t, Map.class);
        out.put("state", u != null && coll(u, "1", s(t, "id")) != null ? "1" : "0");
        return out;
    }

    private Map<String, String> root(String id) {
        Map<String, String> p = find(posts, "id", id);
        if (p == null || !p.get("parentId").isEmpty()) throw new Fail("404", "帖子不存在");
        return p;
    }

    private Map<String, String> comment(Req r) { return newPost(r, root(r.p("postId")).get("groupId"), r.p("postId")); }

    private Map<String, String> newPost(Req r, String groupId, String parentId) {
        Map<String, String> p = m("id", id(), "userId", r.user.id, "userName", "", "userAvatarAddress", "",
                "imgFileAddress", r.p("imgFileAddress"), "createTime", now(), "groupId", groupId,
                "postContext", r.need("postContext", "请输入内容"), "title", "", "top", "0", "parentId", parentId);
        posts.add(p);
        return p;
    }

    /** The list and the detail screen show a pin for a non-empty top: "1" for a pinned post, "" otherwise. */
    private Map<String, String> post(Map<String, String> p) {
        Map<String, String> out = new LinkedHashMap<>(p);
        User u = userById(p.get("userId"));
        if (u != null) { out.put("userName", u.name); out.put("userAvatarAddress", u.avatar); }
        out.put("top", "1".equals(p.get("top")) ? "1" : "");
        return out;
    }

    private Map<String, String> order(Req r, String channel) {
        if (!products.containsKey(r.p("pid"))) throw new Fail("404", "商品不存在");
        Map<String, String> o = m("id", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id(),
                "userId", r.user.id, "pid", r.p("pid"), "channel", channel, "paid", "0");
        orders.add(o);
        return o;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            synchronized (this) { serve(ex); }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serve(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] body = ex.getRequestBody().readAllBytes();
        Req r = new Req();
        parseForm(ex.getRequestURI().getRawQuery(), r.form);
        if (ex.getRequestMethod().equals("GET")) { get(ex, path, r); return; }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        else parseForm(new String(body, StandardCharsets.UTF_8), r.form);
        String[] seg = path.split("/");
        int k = seg.length;
        Route rt = null;
        while (k > 0 && (rt = routes.get(String.join("/", Arrays.copyOf(seg, k)))) == null) k--;
        if (rt == null) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
        r.args = Arrays.asList(seg).subList(k, seg.length);
        r.token = String.valueOf(ex.getRequestHeaders().getFirst("token"));
        r.user = userById(tokens.get(r.token));
        String code = "200", msg = "成功";
        Object data = null;
        if (rt.auth() && r.user == null) { code = "-90000"; msg = "请先登录"; }
        else try { data = rt.h().run(r); } catch (Fail f) { code = f.code; msg = f.getMessage(); }
        Map<String, Object> env = m("code", code, "msg", msg, "message", msg);
        env.put("data", data);
        send(ex, 200, "application/json;charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private void get(HttpExchange ex, String path, Req r) throws IOException {
        if (path.equals("sns/oauth2/access_token")) {
            // Only the code is checked here, and appid, secret and grant_type are ignored. The
            // WeChat API rejects a request without a valid appid and secret. A code works once, as
            // on WeChat.
            String[] a = wxCodes.remove(r.p("code"));
            // errcode is sent as a string, here and for userinfo below. WeChat sends it as a
            // number.
            if (a == null) { json(ex, m("errcode", "40029", "errmsg", "invalid code")); return; }
            String at = UUID.randomUUID().toString().replace("-", "");
            wxTokens.put(at, a);
            // expires_in is the string "7200", where WeChat sends a number. The token here never
            // expires. The refresh_token cannot be redeemed, since no refresh path is handled in
            // this method.
            json(ex, m("access_token", at, "expires_in", "7200", "refresh_token", at + "r", "openid", a[0],
                    "scope", "snsapi_userinfo", "unionid", ""));
        } else if (path.equals("sns/userinfo")) {
            String[] a = wxTokens.get(r.p("access_token"));
            if (a == null || !a[0].equals(r.p("openid"))) { json(ex, m("errcode", "40001", "errmsg", "invalid access_token")); return; }
            // sex comes as a string and no privilege array is sent. WeChat's userinfo sends sex as
            // a number and includes privilege.
            json(ex, m("openid", a[0], "nickname", a[1], "headimgurl", a[2], "sex", "0", "province", "", "city", "",
                    "country", "", "unionid", ""));
        } else if (seed.getAsJsonObject("pages").has(path)) {
            send(ex, 200, "text/html;charset=utf-8", s(seed.getAsJsonObject("pages"), path).getBytes(StandardCharsets.UTF_8));
        } else if (uploads.containsKey(path)) {
            send(ex, 200, mime(path), uploads.get(path));
        } else if (path.matches("media/[\\w-]+\\.wav")) {
            send(ex, 200, "audio/wav", wav(path.hashCode()));
        } else if (path.matches("media/[\\w-]+\\.png")) {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, path.hashCode() & 0x7f7f7f | 0x606060);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
        } else send(ex, 404, "text/plain", "not found".getBytes());
    }

    /** Two seconds of a sine tone, 8 kHz 8-bit mono PCM, its pitch taken from the seed. */
    private static byte[] wav(int seedValue) {
        int n = 16000;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        double hz = 300 + Math.floorMod(seedValue, 400);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / 8000)));
        return b.array();
    }

    private static String mime(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
                : p.endsWith(".gif") ? "image/gif" : "application/octet-stream";
    }

    private void json(HttpExchange ex, Object o) throws IOException {
        send(ex, 200, "application/json;charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static void parseForm(String s, Map<String, List<String>> form) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            form.computeIfAbsent(k, x -> new ArrayList<>()).add(i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Parts named "files" become uploaded files; other parts become form fields. */
    private static void multipart(byte[] body, String boundary, Req r) {
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\""), file = Pattern.compile("filename=\"([^\"]*)\"");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), content = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
            Matcher n = name.matcher(head), f = file.matcher(head);
            if (f.find()) r.files.add(new String[]{f.group(1), content});
            else if (n.find()) r.form.computeIfAbsent(n.group(1), x -> new ArrayList<>())
                    .add(new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- small utilities

    private String id() { return "" + nextId++; }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

    private static String s(JsonElement o, String k) {
        JsonElement e = o.getAsJsonObject().get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> m(Object... kv) {
        Map<String, V> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], (V) kv[i + 1]);
        return out;
    }

    private static List<Map<String, String>> pickAll(JsonArray a, String... keys) {
        List<Map<String, String>> out = new ArrayList<>();
        for (JsonElement e : a) {
            Map<String, String> one = new LinkedHashMap<>();
            for (String k : keys) one.put(k, s(e, k));
            out.add(one);
        }
        return out;
    }

    private static Map<String, String> find(List<Map<String, String>> l, String k, String v) {
        return l.stream().filter(x -> x.get(k).equals(v)).findFirst().orElse(null);
    }

    /** The user's records, newest first. */
    private static List<Map<String, String>> mine(List<Map<String, String>> l, User u, Predicate<Map<String, String>> p) {
        List<Map<String, String>> out = l.stream().filter(x -> x.get("userId").equals(u.id) && p.test(x)).collect(Collectors.toList());
        Collections.reverse(out);
        return out;
    }

    private <T> List<T> page(List<T> all, String pageNum) {
        int from = (Math.max(1, pageNum.matches("\\d+") ? Integer.parseInt(pageNum) : 1) - 1) * pageSize;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }
}
