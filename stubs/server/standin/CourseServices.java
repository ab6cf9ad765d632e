/*
 * Stand-in for the app's HTTP backend (not the real server): courses, assessments, student identity and
 * payment of the hs (Volley) screens (server.md 2.7).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reference data from data.json: courses {courseId, courseName, courseCode, courseContent, courseTime, price, isFree,
 * isCommend, beginTime, endTime (registration window, yyyyMMddHHmm), addTime}, periods {courseId, periodName, teachTime,
 * teachAddr}, tests {assessId, assessName, assessContent, url, price, time, isFree, amount, isCommend, addTime},
 * universities {univCode, univName, is211, regionCode, cityCode}, payee (the merchant account).
 * Tables: "courseOrder" / "assessOrder" owned by the userId {courseId | assessId, orderNbr, paid "0"/"1"}, "payment"
 * {orderId, payType, payId}, "student" owned by the userId, "ylr" (assessment platform registrations) owned by the userId,
 * the results given outside the app, owned by the userId: "courseResult" {courseId, score, cert, remark} (the course's
 * teacher, giveScore), "coursePeriod" {courseId, period (its number in the course, 1 = the first in periods' order),
 * attendance (1 出勤, 2 缺勤, 3 迟到, 4 早退), periodScore} (the teacher, givePeriod), "assessResult" {assessId} (the
 * assessment pages, once the last question is answered).
 * A user's course (test) is ongoing while paid without a result, ended once a result is given. Orders stay unpaid unless
 * free or marked paid by a test's own call (markPaid).
 */
public class CourseServices {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(StandInServer server) {
        server.register("course_new", c -> open(c, "courses", "courseId"));
        server.register("course_list", c -> mine(c, "course", "courseId", "courseType"));
        server.register("course_period", CourseServices::periods);
        server.register("course_order", c -> order(c, "course", "courseId"));
        server.register("course_result", CourseServices::result);
        server.register("course_cert", CourseServices::cert);
        server.register("assess_new", c -> open(c, "tests", "assessId"));
        server.register("assess_list", c -> mine(c, "assess", "assessId", "assessType"));
        server.register("assess_order", c -> order(c, "assess", "assessId"));
        server.register("ylr_regedition", CourseServices::ylrRegedition);
        server.register("student_add", CourseServices::studentAdd);
        server.register("student_query", CourseServices::studentQuery);
        server.register("pay_order", CourseServices::payOrder);
        server.register("pay_finish", CourseServices::payFinish);
        server.register("order_pay", CourseServices::payFinish);
        server.register("base_university_query", CourseServices::universities);
    }

    // ---- for a test's own calls only

    /** Marks the course or test order paid (what a payment provider's notice would do). */
    public static void markPaid(StandInServer server, String orderId) {
        for (String table : new String[] {"courseOrder", "assessOrder"}) server.store.update(table, orderId, Store.map("paid", "1"));
    }

    /**
     * The course's teacher records the user's score, the certificate's name and a remark ("" for none; again: replaces
     * them); only for a user with a paid order of the course.
     */
    public static void giveScore(StandInServer server, String userId, String courseId, String score, String cert, String remark) {
        if (!paid(server, "courseOrder", userId, "courseId", courseId)) throw new IllegalArgumentException("no paid order of course " + courseId);
        server.store.putOwned("courseResult", userId, r -> courseId.equals(r.get("courseId")),
                Store.map("courseId", courseId, "score", score, "cert", cert, "remark", remark));
    }

    /**
     * The course's teacher records the user's attendance (1 to 4) and score ("" for none) in the course's period'th
     * period (again: replaces them); only for a user with a paid order of the course.
     */
    public static void givePeriod(StandInServer server, String userId, String courseId, int period, int attendance, String score) {
        if (!paid(server, "courseOrder", userId, "courseId", courseId)) throw new IllegalArgumentException("no paid order of course " + courseId);
        long periods = server.dataList("periods").stream().filter(p -> courseId.equals(String.valueOf(p.get("courseId")))).count();
        if (period < 1 || period > periods) throw new IllegalArgumentException("course " + courseId + " has no period " + period);
        if (attendance < 1 || attendance > 4) throw new IllegalArgumentException("attendance is 1 to 4");
        server.store.putOwned("coursePeriod", userId, r -> courseId.equals(r.get("courseId")) && Integer.valueOf(period).equals(r.get("period")),
                Store.map("courseId", courseId, "period", period, "attendance", attendance, "periodScore", score));
    }

    private static boolean paid(StandInServer server, String table, Object userId, String idField, Object id) {
        return server.store.owned(table, String.valueOf(userId)).stream().anyMatch(o -> String.valueOf(id).equals(o.get(idField)) && "1".equals(o.get("paid")));
    }

    // ---- services

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    private static String digits(Object time) {
        return ((time == null ? "" : String.valueOf(time)).replaceAll("\\D", "") + "00000000000000").substring(0, 14);
    }

    /** The user a call is about: the company screens name the employee (userId), the person screens are the caller. */
    private static String user(Call c) {
        return c.str("userId").isEmpty() ? c.account : c.str("userId");
    }

    private static Map<String, Object> byId(Call c, String list, String idField, Object id) {
        for (Map<String, Object> item : c.server.dataList(list)) {
            if (String.valueOf(item.get(idField)).equals(String.valueOf(id))) return item;
        }
        return null;
    }

    /** course_new / assess_new: the courses open for registration (all tests), newest first, paged. */
    private static List<Map<String, Object>> open(Call c, String list, String idField) {
        List<Map<String, Object>> open = new ArrayList<>();
        for (Map<String, Object> item : c.server.dataList(list)) {
            boolean registering = item.get("endTime") == null
                    || (digits(item.get("beginTime")).compareTo(now()) <= 0 && digits(item.get("endTime")).compareTo(now()) >= 0);
            if (registering) open.add(item);
        }
        return Store.page(open, c.row(), "addTime");
    }

    /**
     * course_list / assess_list: the user's paid orders and given results, each with its order (orderId, orderNbr,
     * addTime); typeField 1 = ongoing (no result yet), 2 = ended, absent = both. Paged on addTime.
     */
    private static List<Map<String, Object>> mine(Call c, String kind, String idField, String typeField) {
        String userId = user(c), type = c.str(typeField);
        String list = kind.equals("course") ? "courses" : "tests";
        List<Map<String, Object>> results = c.server.store.owned(kind + "Result", userId);
        Map<Object, Map<String, Object>> rows = new LinkedHashMap<>();
        for (Map<String, Object> order : c.server.store.owned(kind + "Order", userId)) {
            if (!"1".equals(order.get("paid"))) continue;
            rows.put(String.valueOf(order.get(idField)), row(c, list, idField, order.get(idField), order.get("id"), order.get("orderNbr"), order.get("addTime")));
        }
        for (Map<String, Object> r : results) {
            Map<String, Object> ordered = rows.get(String.valueOf(r.get(idField)));
            rows.put(String.valueOf(r.get(idField)), row(c, list, idField, r.get(idField),
                    ordered == null ? "" : ordered.get("orderId"), ordered == null ? "" : ordered.get("orderNbr"), r.get("addTime")));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows.values()) {
            boolean ended = false;
            for (Map<String, Object> r : results) ended |= String.valueOf(r.get(idField)).equals(String.valueOf(row.get(idField)));
            if (type.isEmpty() || type.equals(ended ? "2" : "1")) out.add(row);
        }
        return Store.page(out, c.row(), "addTime");
    }

    private static Map<String, Object> row(Call c, String list, String idField, Object id, Object orderId, Object orderNbr, Object addTime) {
        Map<String, Object> item = byId(c, list, idField, id);
        Map<String, Object> row = item == null ? Store.map(idField, id) : new LinkedHashMap<>(item);
        row.put("orderId", orderId);
        row.put("orderNbr", orderNbr);
        row.put("addTime", addTime);
        return row;
    }

    /** The user's order of the course (test), made once: unpaid, or paid when the item is free. */
    private static List<Map<String, Object>> order(Call c, String kind, String idField) throws ServiceError {
        Map<String, Object> item = byId(c, kind.equals("course") ? "courses" : "tests", idField, c.str(idField));
        if (item == null) throw new ServiceError(404, "no such " + kind);
        String table = kind + "Order";
        Map<String, Object> order = null;
        for (Map<String, Object> o : c.server.store.owned(table, c.account)) {
            if (c.str(idField).equals(o.get(idField))) order = o;
        }
        if (order == null) {
            boolean free = "1".equals(String.valueOf(item.get("isFree")));
            String id = c.server.store.insert(table, c.account, Store.map(idField, c.str(idField), "paid", free ? "1" : "0"));
            order = c.server.store.get(table, id);
            c.server.store.update(table, id, Store.map("orderNbr", now() + id));
        }
        return List.of(Store.map("orderId", order.get("id"), "orderNbr", order.get("orderNbr"), "addTime", order.get("addTime")));
    }

    /** The course's periods; isStart once its teachTime has come; the user's attendance and score where given, else 0 and "". */
    private static List<Map<String, Object>> periods(Call c) {
        List<Map<String, Object>> out = new ArrayList<>(), given = c.server.store.owned("coursePeriod", user(c));
        for (Map<String, Object> p : c.server.dataList("periods")) {
            if (!c.str("courseId").equals(String.valueOf(p.get("courseId")))) continue;
            Map<String, Object> row = new LinkedHashMap<>(p);
            row.put("isStart", digits(p.get("teachTime")).compareTo(now()) <= 0 ? 1 : 0);
            row.put("attendance", 0);
            row.put("periodScore", "");
            for (Map<String, Object> g : given) {
                if (c.str("courseId").equals(g.get("courseId")) && Integer.valueOf(out.size() + 1).equals(g.get("period"))) {
                    row.put("attendance", g.get("attendance"));
                    row.put("periodScore", g.get("periodScore"));
                }
            }
            out.add(row);
        }
        return out;
    }

    private static Map<String, Object> courseResult(Call c) {
        for (Map<String, Object> r : c.server.store.owned("courseResult", user(c))) {
            if (c.str("courseId").equals(String.valueOf(r.get("courseId")))) return r;
        }
        return null;
    }

    /** The user's result of the course; none before it is given. */
    private static List<Map<String, Object>> result(Call c) {
        Map<String, Object> r = courseResult(c);
        return r == null ? List.of() : List.of(Store.map("score", r.get("score"), "remark", r.get("remark"), "cert", r.get("cert"), "addTime", r.get("addTime")));
    }

    /** The certificates of the user's course results, comma-separated. */
    private static List<Map<String, Object>> cert(Call c) {
        List<String> certs = new ArrayList<>();
        for (Map<String, Object> r : c.server.store.owned("courseResult", user(c))) {
            if (r.get("cert") != null && !"".equals(r.get("cert"))) certs.add(String.valueOf(r.get("cert")));
        }
        return List.of(Store.map("cert", String.join(",", certs)));
    }

    /** status "0": registered now, "004": registered before. */
    private static List<Map<String, Object>> ylrRegedition(Call c) {
        if (!c.server.store.owned("ylr", c.account).isEmpty()) return List.of(Store.map("status", "004"));
        c.server.store.insert("ylr", c.account, c.row());
        return List.of(Store.map("status", "0"));
    }

    /** Records the caller as a student (again: updates) and answers the student number. */
    private static List<Map<String, Object>> studentAdd(Call c) {
        Store store = c.server.store;
        Map<String, Object> fields = Store.map("name", c.str("name"), "univName", c.str("univName"), "univCode", c.str("univCode"),
                "regionCode", c.str("regionCode"), "cityCode", c.str("cityCode"));
        List<Map<String, Object>> old = store.owned("student", c.account);
        String id = old.isEmpty() ? store.insert("student", c.account, fields) : (String) old.get(0).get("id");
        store.update("student", id, fields);
        Map<String, Object> student = store.get("student", id);
        if (student.get("studentNo") == null) store.update("student", id, Store.map("studentNo", c.str("univCode") + id));
        return List.of(Store.map("studentNo", store.get("student", id).get("studentNo")));
    }

    private static List<Map<String, Object>> studentQuery(Call c) throws ServiceError {
        List<Map<String, Object>> student = c.server.store.owned("student", c.account);
        if (student.isEmpty()) throw new ServiceError(404, "not a student");
        Map<String, Object> s = student.get(0);
        return List.of(Store.map("name", s.get("name"), "univName", s.get("univName"), "univCode", s.get("univCode"),
                "regionCode", s.get("regionCode"), "studentNo", s.get("studentNo")));
    }

    /** The caller's course or test order, or null. */
    private static Map<String, Object> ownOrder(Call c) {
        for (String table : new String[] {"courseOrder", "assessOrder"}) {
            Map<String, Object> order = c.server.store.get(table, c.str("orderId"));
            if (order != null && c.account.equals(order.get("owner"))) return order;
        }
        return null;
    }

    /** A payment id for the order (fed to the pay SDK); the order stays unpaid. */
    private static List<Map<String, Object>> payOrder(Call c) throws ServiceError {
        if (ownOrder(c) == null) throw new ServiceError(404, "no such order");
        String payId = now() + String.format("%06d", RANDOM.nextInt(1000000));
        c.server.store.insert("payment", c.account, Store.map("orderId", c.str("orderId"), "payType", c.str("payType"), "payId", payId));
        return List.of(Store.map("payee", c.server.data.get("payee"), "payId", payId));
    }

    /** There is no payment provider: 200 only for an order a test's own call marked paid, else 430 and it stays unpaid. */
    private static List<Map<String, Object>> payFinish(Call c) throws ServiceError {
        Map<String, Object> order = ownOrder(c);
        if (order == null) throw new ServiceError(404, "no such order");
        if (!"1".equals(order.get("paid"))) throw new ServiceError(430, "no payment received");
        return List.of();
    }

    /**
     * The assessment platform's pages (the tests' url, www.assess.example/h5/...): it signs in over HTTP (Basic) with an
     * app account and its password; a test's page shows its name, content and size (and when the user finished it) and
     * links to its first question, ?q=n shows question n with its answers, each linking to ?q=n&a=1|2; an answer shows the
     * next question, and the last one's answer finishes the test: recorded ("assessResult") for a user with a paid order of
     * it. 404 for a page no test has, 401 until signed in.
     */
    static void assessPage(StandInServer server, HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getQuery();
        Map<String, Object> test = null;
        for (Map<String, Object> t : server.dataList("tests")) {
            if (path.equals(URI.create(String.valueOf(t.get("url"))).getPath())) test = t;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String[] login = auth == null || !auth.startsWith("Basic ") ? new String[0]
                : new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        Object userId = null;
        for (Map<String, Object> user : server.store.all("user")) {
            if (login.length == 2 && (login[0].equals(user.get("account")) || login[0].equals(user.get("phone")))
                    && DigestUtils.md5Hex(login[1]).equals(user.get("password"))) userId = user.get("id");
        }
        boolean signedIn = userId != null;
        String name = test == null ? "" : String.valueOf(test.get("assessName"));
        int amount = test == null ? 0 : ((Number) test.get("amount")).intValue();
        int q = query != null && query.matches("q=\\d+(&a=[12])?") ? Integer.parseInt(query.replaceAll("^q=(\\d+).*", "$1")) : 0;
        boolean answered = query != null && query.contains("&a=");
        int shown = q + (answered ? 1 : 0);
        Map<String, Object> done = null;
        for (Map<String, Object> r : server.store.owned("assessResult", String.valueOf(userId))) {
            if (test != null && test.get("assessId").equals(r.get("assessId"))) done = r;
        }
        String title = name, body;
        int status = 200;
        if (test == null || q > amount || q == 0 && answered) {
            status = 404;
            title = "404";
            body = "<p>页面不存在</p>";
        } else if (!signedIn) {
            status = 401;
            title = "401";
            body = "<p>请登录测评平台</p>";
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"assess\"");
        } else if (shown == 0) {
            body = "<h1>" + name + "</h1><p>" + test.get("assessContent") + "</p><p>共" + amount + "题，限时" + test.get("time") + "分钟</p>"
                    + (done == null ? "" : "<p>已于" + done.get("addTime") + "完成</p>") + "<a href=\"" + path + "?q=1\">开始答题</a>";
        } else if (shown > amount) {
            if (done == null && paid(server, "assessOrder", userId, "assessId", test.get("assessId"))) {
                server.store.insert("assessResult", String.valueOf(userId), Store.map("assessId", test.get("assessId")));
            }
            title = name + " 完成";
            body = "<p>已答完全部" + amount + "题，测评完成</p>";
        } else {
            title = name + " 第" + shown + "题";
            body = "<p>第" + shown + "题（共" + amount + "题）</p>" + (shown < amount ? "" : "<p>已是最后一题</p>")
                    + "<a href=\"" + path + "?q=" + shown + "&a=1\">符合</a> <a href=\"" + path + "?q=" + shown + "&a=2\">不符合</a>";
        }
        String html = "<html><head><title>" + title + "</title></head><body>" + body + "</body></html>";
        StandInServer.send(ex, status, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Universities whose name contains univName. */
    private static List<Map<String, Object>> universities(Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : c.server.dataList("universities")) {
            if (String.valueOf(u.get("univName")).contains(c.str("univName"))) out.add(u);
        }
        return out;
    }
}
