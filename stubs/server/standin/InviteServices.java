/*
 * Stand-in for the app's HTTP backend (not the real server): the companies' posts as a person sees them (invitations,
 * recommendations, favourites, answers, complaints), bounty posts and the hunters' recommendations and ranking, news
 * articles, and a person's reviews of a post's company (server.md 2.3 to 2.6).
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts are table "position" (PositionServices: status 1 published, owner the company's userId); the company's name and
 * logo come from "company_info". A person's invitations are the published posts that one of the person's objectives
 * matches (PositionServices.matches). Tables kept here:
 * "position_respond" {positionId, userId (the person), acceptStatus 1 accepted / 2 rejected, respondTime}, one per person
 * and post, read by the company's candidate services (which may add employStatus 1 when the person is hired);
 * "position_complain" {positionId, complainCode, complainContent} owned by the person;
 * "hunter_recommend" {positionId, comId, name, email, status 1, payStatus 0} owned by the hunter. The person it names is
 * the one whose account e-mail is email or whose CV name is name; it succeeded (status 3) once that person is hired for
 * the post, failed (4) once that person rejected it; a success earns the hunter the post's bounty, its pay;
 * "company_evaluation" {comId, positionId, item1..item4, content} owned by the person, one per post;
 * "info_mark" {infoId, plateId} owned by the person.
 * Articles are data.json "articles" {infoId, plateId, infoTitle, infoGeneral, infoPath, infoUrl, infoTime yyyyMMddHHmmss}.
 * The invitation lists' edittime is the answer's time once the person answered, else the post's editTime, as
 * yyyy-MM-dd HH:mm:ss (the form they page from); bounty posts, recommendations and reviews go out with yyyyMMddHHmmss
 * times (the form those screens parse). A bounty post's details and recommending need a VIP account (user "vip" 1): 441.
 */
public class InviteServices {

    private static final String[] POST_FIELDS = {"positionName", "positionCode", "positionType", "positionDesc", "address",
            "cityCode", "cityName", "pay", "feature", "teamEvalName"};

    public static void register(StandInServer server) {
        server.register("person_position_list", c -> invites(c, posts(c.server.store, p -> PositionServices.matches(c.server.store, c.account, p))));
        server.register("person_position_recommend", c -> invites(c, posts(c.server.store, p -> recommended(c.server.store, p, c.account))));
        server.register("person_position_favorite", InviteServices::favorites);
        server.register("person_position_respond", InviteServices::respond);
        server.register("position_complain", InviteServices::complain);
        server.register("hunter_position_list", InviteServices::hunterList);
        server.register("hunter_position_detail", InviteServices::hunterDetail);
        server.register("hunter_position_recommend", InviteServices::hunterRecommend);
        server.register("hunter_recommend_list", InviteServices::recommendList);
        server.register("hunter_ranking", InviteServices::ranking);
        server.register("info_list", c -> articles(c, a -> "0".equals(c.str("plateId")) || c.str("plateId").isEmpty()
                || c.str("plateId").equals(String.valueOf(a.get("plateId")))));
        server.register("info_favorite", c -> {
            List<Object> ids = FavoriteServices.of(c.server.store, c.account, "1").stream().map(f -> f.get("itemId")).toList();
            return articles(c, a -> ids.contains(String.valueOf(a.get("infoId"))));
        });
        server.register("info_favorite_mark", c -> {
            c.server.store.insert("info_mark", c.account, Store.map("infoId", c.str("infoId"), "plateId", c.str("plateId")));
            return List.of();
        });
        server.register("company_evaluation_add", InviteServices::evaluationAdd);
        server.register("company_evaluation_list", InviteServices::evaluationList);
        server.register("company_score_query", InviteServices::score);
        server.register("company_myeval_query", c -> {
            Map<String, Object> e = evaluation(c.server.store, c.account, c.str("positionId"));
            return e == null ? List.of() : List.of(Store.map("score", Store.map("item1", e.get("item1"), "item2", e.get("item2"),
                    "item3", e.get("item3"), "item4", e.get("item4")), "content", Store.map("content", e.get("content"))));
        });
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static String digits(Object time) {
        return str(time).replaceAll("\\D", "");
    }

    /** The published posts that pass the test. */
    private static List<Map<String, Object>> posts(Store store, java.util.function.Predicate<Map<String, Object>> test) {
        return store.find("position", "status", "1").stream().filter(test).toList();
    }

    /** The person's answer to the post, or null. */
    static Map<String, Object> answer(Store store, Object positionId, Object userId) {
        for (Map<String, Object> r : store.find("position_respond", "positionId", positionId)) {
            if (str(userId).equals(r.get("userId"))) return r;
        }
        return null;
    }

    /** Whether the recommendation names the person: by the account's e-mail or the CV's name. */
    private static boolean names(Store store, Map<String, Object> rec, Object userId) {
        Map<String, Object> user = store.get("user", str(userId)), info = store.first("vitae_info", "owner", userId);
        String email = str(rec.get("email")), name = str(rec.get("name"));
        return user != null && (!email.isEmpty() && email.equalsIgnoreCase(str(user.get("email")))
                || !name.isEmpty() && info != null && name.equals(info.get("name")));
    }

    private static boolean recommended(Store store, Map<String, Object> post, String userId) {
        return store.find("hunter_recommend", "positionId", post.get("id")).stream().anyMatch(r -> names(store, r, userId));
    }

    /**
     * The posts as the invitation lists read them, with the caller's answer: acceptStatus 0 those not answered, 3 those
     * answered, else all; searchContent (searchType 1 post name, 2 company name, 3 place) narrows them; a page of 20.
     */
    private static List<Map<String, Object>> invites(Call c, List<Map<String, Object>> posts) {
        String accept = c.str("acceptStatus"), type = c.str("searchType"), search = c.str("searchContent").trim();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> post : posts) {
            Map<String, Object> a = answer(c.server.store, post.get("id"), c.account);
            if ("0".equals(accept) && a != null || "3".equals(accept) && a == null) continue;
            Map<String, Object> row = invite(c.server.store, post, a);
            String where = str("2".equals(type) ? row.get("comName") : "3".equals(type) ? str(row.get("cityName")) + row.get("address") : row.get("positionName"));
            if (where.contains(search)) rows.add(row);
        }
        // The client formats its paging time with "kk" (hours 1-24): hour 24 is hour 0.
        Map<String, Object> query = new LinkedHashMap<>(c.row());
        query.put("queryTime", c.str("queryTime").replaceAll("^(\\d{8})24", "$100"));
        return Store.page(rows, query, "edittime");
    }

    private static Map<String, Object> invite(Store store, Map<String, Object> post, Map<String, Object> answer) {
        Map<String, Object> company = store.first("company_info", "owner", post.get("owner"));
        Map<String, Object> row = Store.map("positionId", post.get("id"), "comId", post.get("owner"),
                "comName", company == null ? "" : str(company.get("comName")), "logo", company == null ? "" : str(company.get("logo")),
                "addTime", post.get("addTime"), "edittime", answer == null ? post.get("editTime") : answer.get("respondTime"),
                "isRead", answer == null ? "0" : str(answer.getOrDefault("isRead", "0")),
                "acceptStatus", answer == null ? "0" : answer.get("acceptStatus"), "respondTime", answer == null ? "" : answer.get("respondTime"));
        for (String f : POST_FIELDS) row.put(f, str(post.get(f)));
        return row;
    }

    private static List<Map<String, Object>> favorites(Call c) {
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Map<String, Object> f : FavoriteServices.of(c.server.store, c.account, "2")) {
            Map<String, Object> post = c.server.store.get("position", str(f.get("itemId")));
            if (post != null) posts.add(post);
        }
        return invites(c, posts);
    }

    /** A published post named by body.positionId; 440 if there is none. */
    private static Map<String, Object> published(Call c) throws ServiceError {
        Map<String, Object> post = c.server.store.get("position", c.str("positionId"));
        if (post == null || !"1".equals(post.get("status"))) throw new ServiceError(440, "no published position " + c.str("positionId"));
        return post;
    }

    /** Accepts (1) or rejects (2) the invitation: the caller's answer row, made or changed. */
    private static List<Map<String, Object>> respond(Call c) throws ServiceError {
        Map<String, Object> post = published(c);
        String accept = c.str("acceptStatus");
        if (!"1".equals(accept) && !"2".equals(accept)) throw new ServiceError(400, "acceptStatus " + accept);
        String time = Store.now();
        Map<String, Object> fields = Store.map("positionId", post.get("id"), "userId", c.account, "acceptStatus", accept, "respondTime", time);
        Map<String, Object> old = answer(c.server.store, post.get("id"), c.account);
        if (old == null) c.server.store.insert("position_respond", c.account, fields);
        else c.server.store.update("position_respond", (String) old.get("id"), fields);
        return List.of(Store.map("respondTime", time));
    }

    private static List<Map<String, Object>> complain(Call c) throws ServiceError {
        published(c);
        if (c.str("complainContent").trim().isEmpty()) throw new ServiceError(400, "empty complaint");
        c.server.store.insert("position_complain", c.account, Store.map("positionId", c.str("positionId"),
                "complainCode", c.str("complainCode"), "complainContent", c.str("complainContent")));
        return List.of();
    }

    private static void vip(Call c) throws ServiceError {
        Map<String, Object> user = c.server.store.get("user", c.account);
        if (user == null || !"1".equals(str(user.get("vip")))) throw new ServiceError(441, "not a VIP");
    }

    /** A bounty post as the hunter screens read it: its company, its id as positionId, times as yyyyMMddHHmmss. */
    private static Map<String, Object> bounty(Store store, Map<String, Object> post) {
        Map<String, Object> row = new LinkedHashMap<>(post);
        Map<String, Object> company = store.first("company_info", "owner", post.get("owner"));
        row.putAll(Store.map("positionId", post.get("id"), "comId", post.get("owner"), "comName", company == null ? "" : str(company.get("comName")),
                "logo", company == null ? "" : str(company.get("logo")), "addTime", digits(post.get("addTime")), "editTime", digits(post.get("editTime"))));
        return row;
    }

    private static List<Map<String, Object>> hunterList(Call c) {
        String search = c.str("searchContent").trim();
        List<Map<String, Object>> found = posts(c.server.store, p -> "1".equals(str(p.get("isBounty"))) && str(p.get("positionName")).contains(search));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> post : Store.page(found, c.row(), "addTime")) out.add(bounty(c.server.store, post));
        return out;
    }

    private static Map<String, Object> bountyPost(Call c) throws ServiceError {
        Map<String, Object> post = published(c);
        if (!"1".equals(str(post.get("isBounty")))) throw new ServiceError(440, "no bounty on " + c.str("positionId"));
        return post;
    }

    private static List<Map<String, Object>> hunterDetail(Call c) throws ServiceError {
        vip(c);
        return List.of(bounty(c.server.store, bountyPost(c)));
    }

    private static List<Map<String, Object>> hunterRecommend(Call c) throws ServiceError {
        vip(c);
        Map<String, Object> post = bountyPost(c);
        c.server.store.insert("hunter_recommend", c.account, Store.map("positionId", post.get("id"), "comId", post.get("owner"),
                "name", c.str("name"), "email", c.str("email"), "status", "1", "payStatus", "0"));
        return List.of();
    }

    /** The recommendation's status: 3 once the person it names was hired for the post, 4 once that person rejected it, else as stored. */
    private static String status(Store store, Map<String, Object> rec) {
        for (Map<String, Object> a : store.find("position_respond", "positionId", rec.get("positionId"))) {
            if (!names(store, rec, a.get("userId"))) continue;
            if ("1".equals(str(a.get("employStatus")))) return "3";
            if ("2".equals(str(a.get("acceptStatus")))) return "4";
        }
        return str(rec.get("status"));
    }

    /** The caller's recommendations of the status sent (10: all). */
    private static List<Map<String, Object>> recommendList(Call c) {
        Store store = c.server.store;
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> rec : store.owned("hunter_recommend", c.account)) {
            if ("10".equals(c.str("status")) || c.str("status").equals(status(store, rec))) found.add(rec);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : Store.page(found, c.row(), "editTime")) {
            Map<String, Object> post = store.get("position", str(rec.get("positionId")));
            Map<String, Object> company = store.first("company_info", "owner", rec.get("comId"));
            out.add(Store.map("positionId", rec.get("positionId"), "positionName", post == null ? "" : str(post.get("positionName")),
                    "positionCode", post == null ? "" : str(post.get("positionCode")), "comId", rec.get("comId"),
                    "comName", company == null ? "" : str(company.get("comName")), "name", rec.get("name"), "status", status(store, rec),
                    "payStatus", rec.get("payStatus"), "editTime", digits(rec.get("editTime"))));
        }
        return out;
    }

    /** Hunters with successful recommendations, most first; bonusTotal is the sum of those posts' bounties (their pay). */
    private static List<Map<String, Object>> ranking(Call c) {
        Store store = c.server.store;
        Map<Object, Long> counts = new LinkedHashMap<>();
        for (Map<String, Object> rec : store.all("hunter_recommend")) {
            Map<String, Object> post = store.get("position", str(rec.get("positionId")));
            String pay = post == null ? "" : str(post.get("pay")).replaceAll("(?s)^\\D*(\\d{0,15}).*$", "$1"); // its first number
            if ("3".equals(status(store, rec))) counts.merge(rec.get("owner"), pay.isEmpty() ? 0L : Long.parseLong(pay), Long::sum);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        counts.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(e -> out.add(Store.map("userId", e.getKey(),
                "account", store.get("user", str(e.getKey())).get("account"), "bonusTotal", e.getValue())));
        return out;
    }

    /** The articles that pass the test and whose title or summary holds searchContent; a page of 20. */
    private static List<Map<String, Object>> articles(Call c, java.util.function.Predicate<Map<String, Object>> test) {
        String search = c.str("searchContent").trim();
        List<Map<String, Object>> found = c.server.dataList("articles").stream().filter(test)
                .filter(a -> (str(a.get("infoTitle")) + str(a.get("infoGeneral"))).contains(search)).toList();
        return Store.page(found, c.row(), "infoTime");
    }

    private static Map<String, Object> evaluation(Store store, String userId, String positionId) {
        for (Map<String, Object> e : store.owned("company_evaluation", userId)) {
            if (positionId.equals(e.get("positionId"))) return e;
        }
        return null;
    }

    /** One review per person and post: body [{score: {comId, positionId, item1..4}, content: {comId, positionId, content}}]. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> evaluationAdd(Call c) throws ServiceError {
        Map<String, Object> score = (Map<String, Object>) c.row().get("score"), content = (Map<String, Object>) c.row().get("content");
        if (score == null || content == null) throw new ServiceError(400, "score and content expected");
        String positionId = str(score.get("positionId"));
        Map<String, Object> post = c.server.store.get("position", positionId);
        if (post == null || !str(post.get("owner")).equals(str(score.get("comId")))) throw new ServiceError(440, "no position " + positionId);
        if (evaluation(c.server.store, c.account, positionId) != null) throw new ServiceError(440, "already reviewed " + positionId);
        c.server.store.insert("company_evaluation", c.account, Store.map("comId", str(score.get("comId")), "positionId", positionId,
                "item1", str(score.get("item1")), "item2", str(score.get("item2")), "item3", str(score.get("item3")),
                "item4", str(score.get("item4")), "content", str(content.get("content"))));
        return List.of();
    }

    private static List<Map<String, Object>> evaluationList(Call c) {
        Store store = c.server.store;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : Store.page(store.find("company_evaluation", "comId", c.str("comId")), c.row(), "addTime")) {
            Map<String, Object> user = store.get("user", str(e.get("owner")));
            out.add(Store.map("evalId", e.get("id"), "userId", e.get("owner"), "account", user.get("account"), "vip", str(user.get("vip")),
                    "shutup", "0", "evalContent", e.get("content"), "addTime", digits(e.get("addTime"))));
        }
        return out;
    }

    /** The company's average of each of the four marks (one decimal); nothing before its first review. */
    private static List<Map<String, Object>> score(Call c) {
        List<Map<String, Object>> reviews = c.server.store.find("company_evaluation", "comId", c.str("comId"));
        if (reviews.isEmpty()) return List.of();
        Map<String, Object> out = Store.map();
        for (int i = 1; i <= 4; i++) {
            String item = "item" + i;
            double avg = reviews.stream().mapToDouble(e -> Double.parseDouble(str(e.get(item)))).average().orElse(0);
            out.put(item, String.format(java.util.Locale.ROOT, "%.1f", avg));
        }
        return List.of(out);
    }
}
