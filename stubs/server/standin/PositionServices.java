/*
 * Stand-in for the app's HTTP backend (not the real server): the company's job posts and how many persons match one
 * (server.md 2.3: position_save, _add, _cancel, _query, _list, _matching).
 */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Table "position": one record per post, owned by the company's userId, holding the fields position_save sent as they
 * were sent, and "status": 2 draft (position_save), 1 published (position_add, addTime then), 4 cancelled
 * (position_cancel), 3 timed out (nothing in the client says when a post times out, so no call makes it). A record's id
 * goes out as positionId. position_list answers the caller's posts of the status sent (0 or 10: every post but drafts)
 * whose positionName holds searchContent, a page of 20 by editTime. position_matching counts the persons whose objective
 * (table vitae_intention, its comma-joined positionCode / cityCode / industryCode) names the post's position, and its
 * city and the company's industry (company_info) where the objective names any, and whose match switch (table
 * util_match, matchSwitch) is not "0".
 */
public class PositionServices {

    public static void register(StandInServer server) {
        server.register("position_save", PositionServices::save);
        server.register("position_add", PositionServices::add);
        server.register("position_cancel", PositionServices::cancel);
        server.register("position_query", c -> Arrays.asList(out(own(c))));
        server.register("position_list", PositionServices::list);
        server.register("position_matching", c -> Arrays.asList(Store.map("number", String.valueOf(matching(c.server.store, own(c))))));
    }

    private static List<Map<String, Object>> save(Call c) {
        Map<String, Object> fields = new LinkedHashMap<>(c.row());
        fields.put("status", "2");
        return Arrays.asList(Store.map("positionId", c.server.store.insert("position", c.account, fields)));
    }

    private static List<Map<String, Object>> add(Call c) throws ServiceError {
        Map<String, Object> post = set(c, "1");
        return Arrays.asList(Store.map("positionId", post.get("id"), "addTime", digits(post.get("addTime"))));
    }

    /** The cancel reply's editTime is read as a number (CompanyIssueDetailControl): milliseconds. */
    private static List<Map<String, Object>> cancel(Call c) throws ServiceError {
        Map<String, Object> post = set(c, "4");
        try {
            return Arrays.asList(Store.map("editTime", String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((String) post.get("editTime")).getTime())));
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The caller's post that body.positionId names; 440 if there is none. */
    private static Map<String, Object> own(Call c) throws ServiceError {
        Map<String, Object> post = c.server.store.get("position", c.str("positionId"));
        if (post == null || !c.account.equals(post.get("owner"))) throw new ServiceError(440, "no position " + c.str("positionId"));
        return post;
    }

    /** Gives the caller's post the status; publishing stamps addTime. */
    private static Map<String, Object> set(Call c, String status) throws ServiceError {
        Map<String, Object> post = own(c);
        if (!status.equals(post.get("status"))) {
            c.server.store.update("position", (String) post.get("id"), Store.map("status", status));
            if ("1".equals(status)) post.put("addTime", post.get("editTime"));
        }
        return post;
    }

    /** A post as the client reads it: its id as positionId, its times as yyyyMMddHHmmss (DateUtil format 6). */
    private static Map<String, Object> out(Map<String, Object> post) {
        Map<String, Object> copy = new LinkedHashMap<>(post);
        copy.put("positionId", post.get("id"));
        copy.put("addTime", digits(post.get("addTime")));
        copy.put("editTime", digits(post.get("editTime")));
        return copy;
    }

    private static String digits(Object time) {
        return String.valueOf(time).replaceAll("\\D", "");
    }

    private static List<Map<String, Object>> list(Call c) {
        String status = c.str("status"), search = c.str("searchContent").trim();
        boolean any = status.isEmpty() || "0".equals(status) || "10".equals(status);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> post : c.server.store.owned("position", c.account)) {
            boolean shown = any ? !"2".equals(post.get("status")) : status.equals(post.get("status"));
            if (shown && String.valueOf(post.get("positionName")).contains(search)) mine.add(post);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        // The client formats its paging time with "kk" (hours 1-24): hour 24 is hour 0.
        Map<String, Object> query = new LinkedHashMap<>(c.row());
        query.put("queryTime", c.str("queryTime").replaceAll("^(\\d{8})24", "$100"));
        for (Map<String, Object> post : Store.page(mine, query, "editTime")) out.add(out(post));
        return out;
    }

    /** How many persons' objectives match the post, counting those whose match switch is off out. */
    static int matching(Store store, Map<String, Object> post) {
        List<Object> persons = new ArrayList<>();
        for (Map<String, Object> intention : store.all("vitae_intention")) {
            Object person = intention.get("owner");
            if (!persons.contains(person) && matches(store, person, post)) persons.add(person);
        }
        return persons.size();
    }

    /** Whether one of the person's objectives matches the post and the person's match switch is not off. */
    static boolean matches(Store store, Object person, Map<String, Object> post) {
        Map<String, Object> company = store.first("company_info", "owner", post.get("owner"));
        Object industry = company == null ? null : company.get("industryCode");
        Map<String, Object> match = store.first("util_match", "owner", person);
        if (match != null && "0".equals(String.valueOf(match.get("matchSwitch")))) return false;
        for (Map<String, Object> intention : store.owned("vitae_intention", String.valueOf(person))) {
            if (names(intention.get("positionCode"), post.get("positionCode"), false) && names(intention.get("cityCode"), post.get("cityCode"), true)
                    && names(intention.get("industryCode"), industry, true)) return true;
        }
        return false;
    }

    /** Whether the comma-joined codes hold code; an empty list or code counts as a match where open is true. */
    private static boolean names(Object codes, Object code, boolean open) {
        String list = codes == null ? "" : String.valueOf(codes).trim(), one = code == null ? "" : String.valueOf(code).trim();
        if (open && (list.isEmpty() || one.isEmpty())) return true;
        return !one.isEmpty() && Arrays.asList(list.split("\\s*,\\s*")).contains(one);
    }
}
