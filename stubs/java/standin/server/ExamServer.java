// Stand-in for the maker's exam server (the backend the app calls): runs on 127.0.0.1.
package standin.server;

import cn.drabevex.easyjni.AESUtils;
import cn.drabevex.easyjni.EasyJinUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * A small HTTP server on 127.0.0.1 that does the work from
 * exam-data.json (papers, type texts, goods) and keeps answers, stores, employees and orders in
 * memory. API answers are JSON {code, message, data, extra}; form and query parameters are both
 * read. Payment is a billing service that is not rebuilt, so orders stay unpaid: nothing here marks
 * an order paid (only a test may, on its own), and quota and unlocks come from paid orders alone.
 * Run: java standin.server.ExamServer [port, 0 = free] [folder served under /files/]
 */
public class ExamServer {
    private static final String DIMENSIONS = "EISNTFJP";
    private static final Pattern URL_IN_TEXT = Pattern.compile("https?://[^\\s\"'<>]+");

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JsonObject data;
    private final File filesDir;
    private boolean tempDir;
    private final List<JsonObject> answers = new ArrayList<>();
    private final List<JsonObject> stores = new ArrayList<>();
    private final List<JsonObject> employees = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    /** Store tests taken per store owner's user id; only paid orders give tests (timesLeft). */
    private final Map<String, Integer> used = new HashMap<>();
    private long nextId = 10001;

    private ExamServer(int port, File filesDir) throws IOException {
        try (InputStream in = ExamServer.class.getResourceAsStream("exam-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        this.filesDir = filesDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Serves a new temporary folder, removed again by stop(). */
    public static ExamServer start(int port) throws IOException {
        File dir = Files.createTempDirectory("standin-files").toFile();
        dir.deleteOnExit();
        ExamServer server = start(port, dir);
        server.tempDir = true;
        return server;
    }

    public static ExamServer start(int port, File filesDir) throws IOException {
        return new ExamServer(port, filesDir);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        ExamServer server = args.length > 1 ? start(port, new File(args[1])) : start(port);
        System.out.println("Exam server stand-in at " + server.getUrl() + " serving " + server.getFilesDir() + " under /files/");
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The folder whose files are served under /files/name. */
    public File getFilesDir() {
        return filesDir;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        File[] files = filesDir.listFiles();
        for (int i = 0; tempDir && files != null && i < files.length; i++) {
            files[i].delete();
        }
        if (tempDir) {
            filesDir.delete();
        }
    }

    /** Tests left to a store owner: those of the owner's paid combo orders, less those used. */
    private int timesLeft(String owner) {
        int times = -used.getOrDefault(owner, 0);
        for (JsonObject order : orders) {
            if ("1".equals(str(order, "paid")) && "exam_combo".equals(str(order, "goodsType")) && owner.equals(str(order, "owner"))) {
                times += find(data.getAsJsonArray("goods"), "goodsId", str(order, "goodsId")).get("times").getAsInt();
            }
        }
        return times;
    }

    /** "1" when a paid one-off unlock order is for this answer. */
    private String unlocked(JsonObject answer) {
        for (JsonObject order : orders) {
            if ("1".equals(str(order, "paid")) && "exam_unlock_once".equals(str(order, "goodsType"))
                    && str(answer, "answerId").equals(str(order, "answerId"))) {
                return "1";
            }
        }
        return "0";
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = params(ex);
            String path = ex.getRequestURI().getPath();
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.matches("/img/[0-9A-Fa-f]{6}\\.png")) {
                BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
                int rgb = Integer.parseInt(path.substring(5, 11), 16);
                for (int i = 0; i < 120 * 120; i++) {
                    img.setRGB(i % 120, i / 120, rgb);
                }
                sendPng(ex, img);
            } else if (path.matches("/qrcode/\\d+\\.png")) {
                String storeId = path.substring(8, path.length() - 4);
                BitMatrix m = new QRCodeWriter().encode("pages/index/index?storeId=" + storeId, BarcodeFormat.QR_CODE, 300, 300);
                BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < m.getWidth(); x++) {
                    for (int y = 0; y < m.getHeight(); y++) {
                        img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
                    }
                }
                sendPng(ex, img);
            } else if (path.startsWith("/files/")) {
                File file = new File(filesDir, path.substring(7));
                if (path.contains("..") || !file.isFile()) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                    ex.sendResponseHeaders(200, file.length());
                    try (OutputStream out = ex.getResponseBody()) {
                        Files.copy(file.toPath(), out);
                    }
                }
            } else if (path.equals("/exam/testReport") || path.equals("/user/vipUserOrderList")) {
                String html;
                synchronized (this) {
                    html = path.equals("/exam/testReport") ? reportPage(p.get("answerId"), base) : orderPage(p);
                }
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                JsonObject answer;
                synchronized (this) {
                    answer = api(path, p, base);
                }
                send(ex, answer == null ? 404 : 200, "application/json; charset=utf-8",
                        (answer == null ? reply(404, "no such api", null, null) : answer).toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "application/json; charset=utf-8", reply(-1, String.valueOf(e), null, null).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject api(String path, Map<String, String> p, String base) {
        String userId = p.get("userId");
        switch (path) {
            case "/api/exam/init": {
                JsonObject init = new JsonObject();
                init.add("description", data.get("description"));
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("papers")) {
                    JsonObject paper = e.getAsJsonObject().deepCopy();
                    paper.remove("questions");
                    paper.addProperty("icon", base + "/img/" + str(paper, "color").substring(1) + ".png");
                    list.add(paper);
                }
                init.add("paperList", list);
                return ok("", init, null);
            }
            case "/api/exam/questionList": {
                JsonObject paper = find(data.getAsJsonArray("papers"), "paperId", p.get("paperId"));
                if (paper == null) {
                    return reply(1, "试卷不存在", null, null);
                }
                return ok("", page(questions(paper).asList(), p, 300), null);
            }
            case "/api/exam/answerAdd":
                return answerAdd(p);
            case "/api/exam/resultGet": {
                JsonObject answer = find(answers, "answerId", p.get("answerId"));
                if (answer == null) {
                    return reply(1, "测试记录不存在", null, null);
                }
                JsonObject extra = new JsonObject();
                extra.add("unLockOnceGoodsInfo", goodsOfType("exam_unlock_once"));
                return ok("", new JsonPrimitive(encrypt(result(answer, base))), extra);
            }
            case "/api/exam/userResultList": {
                String storeId = p.getOrDefault("storeId", "");
                boolean ofStore = !storeId.isEmpty() && !"0".equals(storeId);
                if (isEmpty(userId) || ofStore && !belongsTo(userId, storeId)) {
                    return reply(1, isEmpty(userId) ? "请先登录" : "无权查看该企业的测试记录", null, null);
                }
                String keyword = p.getOrDefault("keyword", "");
                List<JsonObject> hits = new ArrayList<>();
                for (int i = answers.size() - 1; i >= 0; i--) {
                    JsonObject a = answers.get(i);
                    if (ofStore ? storeId.equals(str(a, "storeId")) : userId.equals(str(a, "userId"))) {
                        JsonObject row = result(a, base);
                        row.remove("mbtiContent");
                        if (keyword.isEmpty() || (str(row, "mbtiType") + str(row, "mbtiName") + str(row, "paperTitle") + str(row, "name")
                                + str(row, "phone") + str(row, "email") + str(row, "referrer")).contains(keyword)) {
                            hits.add(row);
                        }
                    }
                }
                return ok("", page(hits, p, 20), null);
            }
            case "/api/exam/answerDelete": {
                JsonObject answer = find(answers, "answerId", p.get("answerId"));
                if (answer == null) {
                    return reply(1, "测试记录不存在", null, null);
                }
                if (isEmpty(userId) || !userId.equals(str(answer, "userId")) && !belongsTo(userId, str(answer, "storeId"))) {
                    return reply(1, "无权删除该记录", null, null);
                }
                answers.remove(answer);
                return ok("删除成功", null, null);
            }
            case "/api/queueCommon/storeAdd":
            case "/api/queueCommon/storeUpdate":
                return storeSave(path.endsWith("storeAdd"), userId, p);
            case "/api/queueCommon/storeDetail": {
                JsonObject store = isEmpty(userId) ? null : storeOf(userId);
                if (store == null) {
                    return reply(1, "您还没有企业", null, null);
                }
                String owner = str(store, "createUserId");
                JsonObject storeOwner = new JsonObject();
                storeOwner.addProperty("userId", owner);
                storeOwner.addProperty("vipComboTimesLeft", timesLeft(owner));
                storeOwner.addProperty("vipExpireAt", "");
                JsonObject extra = new JsonObject();
                extra.add("storeOwner", storeOwner);
                extra.addProperty("employeeType", employeeType(userId, store));
                return ok("", store, extra);
            }
            case "/api/queueCommon/storeCode": {
                JsonObject store = find(stores, "storeId", p.get("storeId"));
                if (store == null) {
                    return reply(1, "企业不存在", null, null);
                }
                return ok("", new JsonPrimitive(base + "/qrcode/" + str(store, "storeId") + ".png"), null);
            }
            case "/api/queueCommon/storeEmployeeList":
            case "/api/queueCommon/storeEmployeeAdd":
            case "/api/queueCommon/storeEmployeeTypeUpdate":
            case "/api/queueCommon/storeEmployeeDel":
                return employeeApi(path.substring(path.lastIndexOf('/') + 14), userId, p);
            case "/api/queueCommon/storeEmployeeBind": {
                if (isEmpty(userId)) {
                    return reply(1, "请先登录", null, null);
                }
                if (storeOf(userId) != null) {
                    return reply(1, "您已属于一个企业", null, null);
                }
                for (JsonObject e : employees) {
                    if (str(e, "employeePhone").equals(p.get("employeePhone")) && isEmpty(str(e, "userId"))) {
                        e.addProperty("userId", userId);
                        e.addProperty("employeeType", 11);
                        JsonArray list = new JsonArray();
                        list.add(e);
                        return ok("加入成功", list, null);
                    }
                }
                return reply(1, "没有企业添加过该手机号", null, null);
            }
            case "/api/user/userInfo": {
                // the user library's record: the type of the employee row bound to the user, 0 when none
                JsonObject store = isEmpty(userId) ? null : storeOf(userId);
                JsonObject user = new JsonObject();
                user.addProperty("userId", userId);
                user.addProperty("employeeType", store == null ? 0 : employeeType(userId, store));
                return ok("", user, null);
            }
            case "/api/watermarkCommon/parseVideoUrl": {
                Matcher m = URL_IN_TEXT.matcher(p.getOrDefault("text", ""));
                if (!m.find()) {
                    return reply(1, "没有找到视频链接", null, null);
                }
                JsonObject video = new JsonObject();
                video.addProperty("videoUrl", m.group());
                return ok("", video, null);
            }
            case "/api/vipUser/goodsList": {
                JsonArray list = new JsonArray();
                for (JsonElement g : data.getAsJsonArray("goods")) {
                    if (str(g.getAsJsonObject(), "goodsType").equals(p.getOrDefault("payGoodsType", ""))) {
                        list.add(g);
                    }
                }
                return ok("", list, null);
            }
            case "/api/vipUser/orderAdd":
                return orderAdd(userId, p);
            default:
                return null;
        }
    }

    private JsonObject answerAdd(Map<String, String> p) {
        String userId = p.get("userId");
        JsonObject paper = find(data.getAsJsonArray("papers"), "paperId", p.get("paperId"));
        if (isEmpty(userId) || paper == null) {
            return reply(1, paper == null ? "试卷不存在" : "请先登录", null, null);
        }
        JsonArray given;
        try {
            given = JsonParser.parseString(p.getOrDefault("answer", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            return reply(1, "答案格式错误", null, null);
        }
        // every question needs one answer that is the letter of one of its options
        for (JsonElement q : questions(paper)) {
            JsonObject item = find(given, "num", str(q.getAsJsonObject(), "num"));
            String letter = item == null ? null : str(item, "answer");
            boolean valid = false;
            for (JsonElement o : q.getAsJsonObject().getAsJsonArray("options")) {
                valid |= str(o.getAsJsonObject(), "value").equals(letter);
            }
            if (!valid) {
                return reply(1, "第" + str(q.getAsJsonObject(), "num") + "题未作答", null, null);
            }
        }
        String storeId = p.getOrDefault("storeId", "");
        if (!isEmpty(storeId) && !"0".equals(storeId)) {
            JsonObject store = find(stores, "storeId", storeId);
            if (store == null) {
                return reply(1, "企业不存在", null, null);
            }
            // a test taken for a store uses one of its owner's paid tests
            String owner = str(store, "createUserId");
            if (timesLeft(owner) <= 0) {
                return reply(1, "该企业的测试次数已用完", null, null);
            }
            used.merge(owner, 1, Integer::sum);
        } else {
            storeId = "0";
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("answerId", "" + nextId++);
        answer.addProperty("userId", userId);
        answer.addProperty("paperId", str(paper, "paperId"));
        answer.add("answer", given);
        answer.addProperty("usedTime", p.getOrDefault("usedTime", "0"));
        answer.addProperty("storeId", storeId);
        for (String key : new String[]{"name", "phone", "email", "age", "sex", "referrer"}) {
            answer.addProperty(key, p.getOrDefault(key, ""));
        }
        answer.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        answers.add(answer);
        JsonObject result = new JsonObject();
        result.addProperty("answerId", str(answer, "answerId"));
        return ok("提交成功", result, null);
    }

    /** The scored answer: statistics per letter, the type and its texts, and the answer's fields. */
    private JsonObject result(JsonObject answer, String base) {
        int[] counts = new int[8];
        for (JsonElement e : answer.getAsJsonArray("answer")) {
            int i = DIMENSIONS.indexOf(str(e.getAsJsonObject(), "answer"));
            if (i >= 0 && str(e.getAsJsonObject(), "answer").length() == 1) {
                counts[i] += num(str(e.getAsJsonObject(), "score"), 1);
            }
        }
        JsonObject statistics = new JsonObject();
        StringBuilder type = new StringBuilder();
        for (int i = 0; i < 8; i += 2) {
            statistics.addProperty(DIMENSIONS.substring(i, i + 1), counts[i]);
            statistics.addProperty(DIMENSIONS.substring(i + 1, i + 2), counts[i + 1]);
            // a tie goes to the second letter of the pair, as in MbtiUtils.parseMbtiType
            type.append(DIMENSIONS.charAt(counts[i] > counts[i + 1] ? i : i + 1));
        }
        JsonObject text = data.getAsJsonObject("types").getAsJsonObject(type.toString());
        JsonObject paper = find(data.getAsJsonArray("papers"), "paperId", str(answer, "paperId"));
        JsonObject r = new JsonObject();
        for (String key : new String[]{"answerId", "paperId", "userId", "usedTime", "storeId", "name", "phone", "email", "age", "sex", "referrer", "createTime"}) {
            r.add(key, answer.get(key));
        }
        r.addProperty("unlocked", unlocked(answer));
        r.addProperty("paperTitle", str(paper, "paperTitle"));
        r.add("statistics", statistics);
        r.addProperty("mbtiType", type.toString());
        r.add("mbtiName", text.get("name"));
        r.add("mbtiColor", text.get("color"));
        r.addProperty("mbtiImage", base + str(text, "image"));
        r.add("mbtiDesc", text.get("desc"));
        r.add("mbtiContent", text.get("paragraphs"));
        return r;
    }

    /** AES as hex with the key EasyJinUtils decrypts with; non-ASCII is escaped so no charset matters. */
    private static String encrypt(JsonObject json) {
        StringBuilder ascii = new StringBuilder();
        for (char c : json.toString().toCharArray()) {
            ascii.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return AESUtils.encrypt(EasyJinUtils.AES_KEY, ascii.toString());
    }

    private JsonObject storeSave(boolean add, String userId, Map<String, String> p) {
        if (isEmpty(userId)) {
            return reply(1, "请先登录", null, null);
        }
        if (isEmpty(p.get("storeName"))) {
            return reply(1, "企业名称不能为空", null, null);
        }
        JsonObject store;
        if (add) {
            if (storeOf(userId) != null) {
                return reply(1, "您已属于一个企业", null, null);
            }
            store = new JsonObject();
            store.addProperty("storeId", "" + nextId++);
            store.addProperty("createUserId", userId);
            stores.add(store);
        } else {
            store = find(stores, "storeId", p.get("storeId"));
            if (store == null || employeeType(userId, store) < 12) {
                return reply(1, store == null ? "企业不存在" : "权限不足", null, null);
            }
        }
        for (String key : new String[]{"storeName", "defaultPaperId", "needName", "needPhone", "needEmail", "needAge", "needSex", "needReferrer"}) {
            store.addProperty(key, p.getOrDefault(key, key.startsWith("need") ? "0" : "1001"));
        }
        return ok(add ? "创建成功" : "保存成功", store, null);
    }

    /** op is List, Add, TypeUpdate or Del; list, add, type and delete need rights over the store. */
    private JsonObject employeeApi(String op, String userId, Map<String, String> p) {
        JsonObject store = find(stores, "storeId", p.get("storeId"));
        if (store == null || isEmpty(userId)) {
            return reply(1, store == null ? "企业不存在" : "请先登录", null, null);
        }
        int rights = employeeType(userId, store);
        if (rights < (op.equals("List") ? 11 : 12)) {
            return reply(1, "权限不足", null, null);
        }
        String storeId = str(store, "storeId");
        if (op.equals("Add")) {
            String phone = p.getOrDefault("employeePhone", "").trim();
            if (phone.isEmpty()) {
                return reply(1, "请输入手机号", null, null);
            }
            for (JsonObject e : employees) {
                if (storeId.equals(str(e, "storeId")) && phone.equals(str(e, "employeePhone"))) {
                    return reply(1, "该手机号已添加", null, null);
                }
            }
            JsonObject e = new JsonObject();
            e.addProperty("employeeId", "" + nextId++);
            e.addProperty("storeId", storeId);
            e.addProperty("userId", "");
            e.addProperty("nickName", mask(phone));
            e.addProperty("avatar", "");
            e.addProperty("employeePhone", phone);
            // 10: added, not joined yet; 11 employee; 12 manager; 13 creator
            e.addProperty("employeeType", 10);
            employees.add(e);
        } else if (!op.equals("List")) {
            JsonObject e = find(employees, "employeeId", p.get("employeeId"));
            if (e == null || !storeId.equals(str(e, "storeId"))) {
                return reply(1, "员工不存在", null, null);
            }
            if (op.equals("Del")) {
                employees.remove(e);
                return ok("删除成功", null, null);
            }
            int type = num(p.get("employeeType"), 0);
            if (type != 11 && type != 12) {
                return reply(1, "员工类型错误", null, null);
            }
            e.addProperty("employeeType", type);
            return ok("修改成功", null, null);
        }
        JsonArray list = new JsonArray();
        JsonObject owner = new JsonObject();
        owner.addProperty("employeeId", "0");
        owner.addProperty("storeId", storeId);
        owner.addProperty("userId", str(store, "createUserId"));
        owner.addProperty("nickName", mask(str(store, "createUserId")));
        owner.addProperty("avatar", "");
        owner.addProperty("employeePhone", "");
        owner.addProperty("employeeType", 13);
        list.add(owner);
        for (JsonObject e : employees) {
            if (storeId.equals(str(e, "storeId"))) {
                list.add(e);
            }
        }
        return ok(op.equals("Add") ? "添加成功" : "", list, null);
    }

    private JsonObject orderAdd(String userId, Map<String, String> p) {
        JsonObject goods = find(data.getAsJsonArray("goods"), "goodsId", p.get("goodsId"));
        if (isEmpty(userId) || goods == null) {
            return reply(1, goods == null ? "商品不存在" : "请先登录", null, null);
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderPrefix", "EX");
        order.addProperty("orderId", "" + nextId++);
        order.addProperty("userId", userId);
        order.addProperty("goodsId", str(goods, "goodsId"));
        order.addProperty("goodsType", str(goods, "goodsType"));
        order.addProperty("subject", str(goods, "goodsName"));
        order.addProperty("body", str(goods, "goodsName"));
        order.addProperty("payPrice", str(goods, "salePrice"));
        // an unlock order is for the given answer, else for the buyer's latest answer
        String answerId = p.getOrDefault("answerId", "");
        for (int i = answers.size() - 1; i >= 0 && answerId.isEmpty() && "exam_unlock_once".equals(str(goods, "goodsType")); i--) {
            if (userId.equals(str(answers.get(i), "userId"))) {
                answerId = str(answers.get(i), "answerId");
            }
        }
        order.addProperty("answerId", answerId);
        // the quota of a combo goes to the store the buyer created or works for, else to the buyer
        JsonObject store = storeOf(userId);
        order.addProperty("owner", store == null ? userId : str(store, "createUserId"));
        order.addProperty("paid", "0");
        order.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        orders.add(order);
        return ok("下单成功", order, null);
    }

    private String reportPage(String answerId, String base) {
        JsonObject answer = find(answers, "answerId", answerId);
        if (answer == null) {
            return page("测试报告", "<p>测试记录不存在</p>");
        }
        JsonObject r = result(answer, base);
        StringBuilder b = new StringBuilder("<h2 style=\"color:" + str(r, "mbtiColor") + "\">" + str(r, "mbtiType") + " " + str(r, "mbtiName") + "</h2><p>" + str(r, "mbtiDesc") + "</p>");
        if (!"1".equals(str(r, "unlocked")) && "0".equals(str(answer, "storeId"))) {
            return page("测试报告", b.append("<p>详细报告尚未解锁</p>").toString());
        }
        JsonObject s = r.getAsJsonObject("statistics");
        b.append("<h3>维度分析</h3>");
        for (int i = 0; i < 8; i += 2) {
            int left = s.get(DIMENSIONS.substring(i, i + 1)).getAsInt(), right = s.get(DIMENSIONS.substring(i + 1, i + 2)).getAsInt();
            int rate = left + right == 0 ? 50 : left * 100 / (left + right);
            b.append("<p>").append(DIMENSIONS.charAt(i)).append(' ').append(rate).append("% : ").append(100 - rate).append("% ").append(DIMENSIONS.charAt(i + 1)).append("</p>");
        }
        b.append("<h3>性格特点</h3>");
        for (JsonElement e : r.getAsJsonArray("mbtiContent")) {
            b.append("<p>").append(e.getAsString()).append("。</p>");
        }
        b.append("<h3>答题记录（用时").append(str(answer, "usedTime")).append("秒）</h3><ol>");
        JsonObject paper = find(data.getAsJsonArray("papers"), "paperId", str(answer, "paperId"));
        for (JsonElement q : questions(paper)) {
            JsonObject item = find(answer.getAsJsonArray("answer"), "num", str(q.getAsJsonObject(), "num"));
            for (JsonElement o : q.getAsJsonObject().getAsJsonArray("options")) {
                if (item != null && str(o.getAsJsonObject(), "value").equals(str(item, "answer"))) {
                    b.append("<li>").append(str(q.getAsJsonObject(), "title")).append("：").append(str(o.getAsJsonObject(), "answer")).append("</li>");
                }
            }
        }
        return page("测试报告", b.append("</ol>").toString());
    }

    private String orderPage(Map<String, String> p) {
        String userId = p.getOrDefault("userId", "");
        if (userId.isEmpty()) {
            return page("我的订单", "<p>请先登录</p>");
        }
        StringBuilder b = new StringBuilder("<table border=\"1\"><tr><th>订单号</th><th>商品</th><th>金额</th><th>状态</th><th>时间</th></tr>");
        int n = 0;
        for (JsonObject o : orders) {
            if (userId.equals(str(o, "userId")) && (isEmpty(p.get("payGoodsType")) || p.get("payGoodsType").equals(str(o, "goodsType")))) {
                n++;
                b.append("<tr><td>").append(str(o, "orderPrefix")).append(str(o, "orderId")).append("</td><td>").append(str(o, "subject"))
                        .append("</td><td>").append(str(o, "payPrice")).append("</td><td>").append("1".equals(str(o, "paid")) ? "已支付" : "未支付")
                        .append("</td><td>").append(str(o, "createTime")).append("</td></tr>");
            }
        }
        return page("我的订单", n == 0 ? "<p>暂无订单</p>" : b.append("</table>").toString());
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    /** The paper's questions as the app reads them: num, title, options with index, answer, value. */
    private static JsonArray questions(JsonObject paper) {
        JsonArray list = new JsonArray();
        JsonArray source = paper.getAsJsonArray("questions");
        for (int i = 0; i < source.size(); i++) {
            JsonObject q = source.get(i).getAsJsonObject().deepCopy();
            q.addProperty("num", "" + (i + 1));
            JsonArray options = q.getAsJsonArray("options");
            for (int j = 0; j < options.size(); j++) {
                options.get(j).getAsJsonObject().addProperty("index", String.valueOf((char) ('A' + j)));
            }
            list.add(q);
        }
        return list;
    }

    /** Page "page" (from 1) of "count" items a page, count defaulting to defaultCount. */
    private static JsonArray page(List<? extends JsonElement> items, Map<String, String> p, int defaultCount) {
        int count = num(p.get("count"), defaultCount), from = (num(p.get("page"), 1) - 1) * count;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < items.size() && i < from + count; i++) {
            page.add(items.get(i));
        }
        return page;
    }

    /** The store the user created, else the one that bound the user as an employee. */
    private JsonObject storeOf(String userId) {
        JsonObject store = find(stores, "createUserId", userId);
        JsonObject employee = store == null ? find(employees, "userId", userId) : null;
        return employee == null ? store : find(stores, "storeId", str(employee, "storeId"));
    }

    /** 13 for the creator, the employee's type for a bound employee, else 0. */
    private int employeeType(String userId, JsonObject store) {
        if (userId.equals(str(store, "createUserId"))) {
            return 13;
        }
        for (JsonObject e : employees) {
            if (userId.equals(str(e, "userId")) && str(store, "storeId").equals(str(e, "storeId"))) {
                return e.get("employeeType").getAsInt();
            }
        }
        return 0;
    }

    private boolean belongsTo(String userId, String storeId) {
        JsonObject store = find(stores, "storeId", storeId);
        return store != null && !isEmpty(userId) && employeeType(userId, store) >= 11;
    }

    private JsonObject goodsOfType(String type) {
        return find(data.getAsJsonArray("goods"), "goodsType", type);
    }

    private static JsonObject find(Iterable<? extends JsonElement> list, String key, String value) {
        for (JsonElement e : list) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static JsonObject ok(String message, JsonElement data, JsonElement extra) {
        return reply(0, message, data, extra);
    }

    private static JsonObject reply(int code, String message, JsonElement data, JsonElement extra) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        json.add("data", data);
        json.add("extra", extra);
        return json;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(body);
        }
        for (String form : new String[]{query, body.toString(StandardCharsets.UTF_8)}) {
            if (form == null || form.isEmpty()) {
                continue;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static void sendPng(HttpExchange ex, BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
