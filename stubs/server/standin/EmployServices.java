/*
 * Stand-in for the app's HTTP backend (not the real server): the company's candidates (employ_*), the persons it cares
 * for (attention_*), a candidate's CV and contact, and the companies' reviews of persons (person_evaluation_*)
 * (server.md 2.4).
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A post's candidates are the persons whose answer to it (table "position_respond", InviteServices) accepts it (acceptStatus
 * 1); employ_success marks the answer hired (employStatus 1, employTime). A person's details come from the account (table
 * "user"), the CV's personal data (vitae_info) and first education (vitae_education). A company may see the CV, contact and
 * reviews of a person who accepted one of its posts (441 otherwise). Tables kept here, owned by the company:
 * "attention" {userId}, one per person cared for; "employ_link" {userId}, one per person whose contact the company unlocked,
 * which costs one of the account's points (user "point"; none left: 430; points are bought, nothing here sells them);
 * "person_evaluation" {userId, item1..item4, content}, one per person. Saved candidates are favourites of type 4 (itemId the
 * person, field the post: FavoriteServices). Times go out as yyyyMMddHHmmss (DateUtil format 6, the form the screens parse).
 */
public class EmployServices {

    public static void register(StandInServer server) {
        server.register("employ_position_general", c -> posts(c, (post, answer) -> !"1".equals(c.str("employStatus")) || hired(answer)));
        server.register("employ_position_favorite", c -> posts(c, (post, answer) -> saved(c, post.get("id"), answer.get("userId"))));
        server.register("employ_position_person", c -> persons(c, a -> !"1".equals(c.str("employStatus")) || hired(a)));
        server.register("employ_person_favorite", c -> persons(c, a -> saved(c, c.str("positionId"), a.get("userId"))));
        server.register("employ_success", EmployServices::success);
        server.register("employ_person_vitae", EmployServices::vitae);
        server.register("employ_link_update", EmployServices::linkUpdate);
        server.register("employ_link_query", c -> List.of(Store.map("islink", mine(c, "employ_link", c.str("userId")) == null ? "0" : "1")));
        server.register("attention_add", c -> {
            if (mine(c, "attention", candidate(c).get("userId")) == null) c.server.store.insert("attention", c.account, Store.map("userId", c.str("userId")));
            return List.of();
        });
        server.register("attention_del", c -> {
            Map<String, Object> a = mine(c, "attention", c.str("userId"));
            if (a != null) c.server.store.delete("attention", (String) a.get("id"));
            return List.of();
        });
        server.register("attention_query", c -> c.server.store.owned("attention", c.account).stream().map(a -> Store.map("userId", a.get("userId"))).toList());
        server.register("attention_list", EmployServices::attentionList);
        server.register("person_evaluation_add", EmployServices::evaluationAdd);
        server.register("person_evaluation_my", c -> {
            Map<String, Object> e = mine(c, "person_evaluation", c.str("userId"));
            return e == null ? List.of() : List.of(Store.map("item1", e.get("item1"), "item2", e.get("item2"), "item3", e.get("item3"),
                    "item4", e.get("item4"), "content", e.get("content")));
        });
        server.register("person_evaluation_detail", EmployServices::evaluationDetail);
        server.register("person_evaluation_list", c -> {
            candidate(c, c.str("comId")); // the screen sends the person's userId as comId
            return reviews(c.server.store, Store.page(c.server.store.find("person_evaluation", "userId", c.str("comId")), c.row(), "addTime"));
        });
    }

    private interface Test {
        boolean test(Map<String, Object> post, Map<String, Object> answer);
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static String digits(Object time) {
        return str(time).replaceAll("\\D", "");
    }

    private static boolean hired(Map<String, Object> answer) {
        return "1".equals(str(answer.get("employStatus")));
    }

    private static boolean saved(Call c, Object positionId, Object userId) {
        return FavoriteServices.of(c.server.store, c.account, "4").stream()
                .anyMatch(f -> str(positionId).equals(f.get("field")) && str(userId).equals(f.get("itemId")));
    }

    /** The caller's record of table about the person, or null. */
    private static Map<String, Object> mine(Call c, String table, Object userId) {
        return c.server.store.owned(table, c.account).stream().filter(r -> str(userId).equals(str(r.get("userId")))).findFirst().orElse(null);
    }

    /** The accepting answers to the caller's post. */
    private static List<Map<String, Object>> accepted(Store store, Object positionId) {
        return store.find("position_respond", "positionId", positionId).stream().filter(a -> "1".equals(str(a.get("acceptStatus")))).toList();
    }

    /** The person's latest accepting answer to one of the caller's posts; 441 if there is none. */
    private static Map<String, Object> candidate(Call c, String userId) throws ServiceError {
        Map<String, Object> latest = null;
        for (Map<String, Object> a : c.server.store.find("position_respond", "userId", userId)) {
            Map<String, Object> post = c.server.store.get("position", str(a.get("positionId")));
            if (post != null && c.account.equals(post.get("owner")) && "1".equals(str(a.get("acceptStatus")))) latest = a;
        }
        if (latest == null) throw new ServiceError(441, "not a candidate of " + c.account + ": " + userId);
        return latest;
    }

    private static Map<String, Object> candidate(Call c) throws ServiceError {
        return candidate(c, c.str("userId"));
    }

    /** The person's account merged with the CV's personal data. */
    static Map<String, Object> person(Store store, String userId) {
        Map<String, Object> fields = new LinkedHashMap<>();
        Map<String, Object> user = store.get("user", userId);
        if (user != null) fields.putAll(user);
        Map<String, Object> info = store.first("vitae_info", "owner", userId);
        if (info != null) info.forEach((k, v) -> { if (v != null && !"".equals(v)) fields.put(k, v); });
        fields.put("userId", userId);
        return fields;
    }

    /** A candidate row as the candidate lists read it: the person, the first education and the answer. */
    private static Map<String, Object> row(Store store, Map<String, Object> answer) {
        String userId = str(answer.get("userId"));
        Map<String, Object> p = person(store, userId);
        Map<String, Object> edu = store.first("vitae_education", "owner", userId);
        Map<String, Object> row = Store.map("positionId", answer.get("positionId"), "userId", userId, "name", str(p.get("name")),
                "sex", str(p.get("sex")), "birthdate", str(p.get("birthdate")), "icon", str(p.get("icon")), "workExp", str(p.get("workExp")),
                "mobilephone", str(p.get("phone")), "employStatus", hired(answer) ? "1" : "0", "acceptTime", digits(answer.get("respondTime")),
                "addTime", digits(hired(answer) ? answer.get("employTime") : answer.get("respondTime")));
        for (String f : new String[] {"eduCode", "majorName", "univName"}) row.put(f, edu == null ? "" : str(edu.get(f)));
        return row;
    }

    /** The caller's posts (no drafts) named like searchContent with at least one accepting answer that passes; acceptNum counts those. */
    private static List<Map<String, Object>> posts(Call c, Test test) {
        String search = c.str("searchContent").trim();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> post : c.server.store.owned("position", c.account)) {
            if ("2".equals(str(post.get("status"))) || !str(post.get("positionName")).contains(search)) continue;
            long n = accepted(c.server.store, post.get("id")).stream().filter(a -> test.test(post, a)).count();
            if (n > 0) found.add(Store.map("positionId", post.get("id"), "positionName", str(post.get("positionName")),
                    "positionCode", str(post.get("positionCode")), "positionDesc", str(post.get("positionDesc")), "status", str(post.get("status")),
                    "isBounty", str(post.get("isBounty")), "acceptNum", String.valueOf(n), "addTime", digits(post.get("addTime")),
                    "editTime", digits(post.get("editTime"))));
        }
        return Store.page(found, c.row(), "addTime");
    }

    /** The candidates of the caller's post body.positionId that pass, named like searchContent; 440 if the post is not the caller's. */
    private static List<Map<String, Object>> persons(Call c, java.util.function.Predicate<Map<String, Object>> test) throws ServiceError {
        Map<String, Object> post = c.server.store.get("position", c.str("positionId"));
        if (post == null || !c.account.equals(post.get("owner"))) throw new ServiceError(440, "no position " + c.str("positionId"));
        String search = c.str("searchContent").trim();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : accepted(c.server.store, post.get("id"))) {
            Map<String, Object> row = row(c.server.store, a);
            if (test.test(a) && str(row.get("name")).contains(search)) out.add(row);
        }
        return out;
    }

    /** Hires the person who accepted the caller's post. */
    private static List<Map<String, Object>> success(Call c) throws ServiceError {
        Map<String, Object> post = c.server.store.get("position", c.str("positionId"));
        Map<String, Object> answer = post == null || !c.account.equals(post.get("owner")) ? null : InviteServices.answer(c.server.store, post.get("id"), c.str("userId"));
        if (answer == null || !"1".equals(str(answer.get("acceptStatus")))) throw new ServiceError(440, "no candidate " + c.str("userId"));
        if (!hired(answer)) c.server.store.update("position_respond", (String) answer.get("id"), Store.map("employStatus", "1", "employTime", Store.now()));
        return List.of();
    }

    /** The candidate's CV composite (VitaeServices.vitae) with the personal data as "user". */
    private static List<Map<String, Object>> vitae(Call c) throws ServiceError {
        candidate(c);
        Map<String, Object> p = person(c.server.store, c.str("userId"));
        Map<String, Object> out = VitaeServices.vitae(c.server.store, c.str("userId"));
        Map<String, Object> user = Store.map();
        for (String f : new String[] {"userId", "name", "sex", "birthdate", "phone", "icon", "topEdu", "workExp"}) user.put(f, str(p.get(f)));
        out.put("user", List.of(user));
        return List.of(out);
    }

    /** Unlocks the candidate's contact for one point (once per person). */
    private static List<Map<String, Object>> linkUpdate(Call c) throws ServiceError {
        candidate(c);
        if (mine(c, "employ_link", c.str("userId")) != null) return List.of();
        Map<String, Object> company = c.server.store.get("user", c.account);
        long points = (long) Double.parseDouble("0" + str(company.get("point")).trim());
        if (points < 1) throw new ServiceError(430, "no points left");
        c.server.store.update("user", c.account, Store.map("point", String.valueOf(points - 1)));
        c.server.store.insert("employ_link", c.account, Store.map("userId", c.str("userId")));
        return List.of();
    }

    private static List<Map<String, Object>> attentionList(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : c.server.store.owned("attention", c.account)) {
            Map<String, Object> answer;
            try {
                answer = candidate(c, str(a.get("userId")));
            } catch (ServiceError e) {
                answer = Store.map("userId", a.get("userId"));
            }
            Map<String, Object> row = row(c.server.store, answer);
            row.put("addTime", digits(a.get("addTime")));
            rows.add(row);
        }
        return Store.page(rows, c.row(), "addTime");
    }

    /** The caller's one review of a candidate; 440 if it reviewed the person already. */
    private static List<Map<String, Object>> evaluationAdd(Call c) throws ServiceError {
        candidate(c);
        if (mine(c, "person_evaluation", c.str("userId")) != null) throw new ServiceError(440, "already reviewed " + c.str("userId"));
        c.server.store.insert("person_evaluation", c.account, Store.map("userId", c.str("userId"), "item1", c.str("item1"),
                "item2", c.str("item2"), "item3", c.str("item3"), "item4", c.str("item4"), "content", c.str("content")));
        return List.of();
    }

    /** The reviews as the screens read them: the reviewing company's name, the text and marks, yyyyMMddHHmmss times. */
    private static List<Map<String, Object>> reviews(Store store, List<Map<String, Object>> found) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : found) {
            Map<String, Object> company = store.first("company_info", "owner", e.get("owner"));
            out.add(Store.map("comName", company == null ? "" : str(company.get("comName")), "content", e.get("content"), "item1", e.get("item1"),
                    "item2", e.get("item2"), "item3", e.get("item3"), "item4", e.get("item4"), "addTime", digits(e.get("addTime"))));
        }
        return out;
    }

    /** Each mark's average over the person's reviews (one decimal, 0 before the first) and the reviews, newest first. */
    private static List<Map<String, Object>> evaluationDetail(Call c) throws ServiceError {
        candidate(c);
        List<Map<String, Object>> found = c.server.store.find("person_evaluation", "userId", c.str("userId"));
        Map<String, Object> score = Store.map();
        for (int i = 1; i <= 4; i++) {
            String item = "item" + i;
            double avg = found.stream().mapToDouble(e -> Double.parseDouble("0" + str(e.get(item)))).average().orElse(0);
            score.put(item, String.format(java.util.Locale.ROOT, "%.1f", avg));
        }
        return List.of(Store.map("score", score, "evalContent", reviews(c.server.store, Store.page(found, Store.map("queryType", "1"), "addTime"))));
    }
}
