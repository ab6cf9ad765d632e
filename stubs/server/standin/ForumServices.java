/*
 * Stand-in for the app's HTTP backend (not the real server): the group forum (server.md 2.5).
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sections come from data.json "forumSections" {sectionId, sectionName, sectionContent, sectionPath1, sectionPath2, sort}.
 * Table "forum_join": the sections a user joined {sectionId}; "forum_topic": {sectionId, topicTitle, topicContent, filePath,
 * link}; "forum_reply": {topicId, sectionId, replyContent, isValid}; each owned by the writer. Favourite topics are table
 * "favorite" type 3. Reply and valid counts are counted from the replies; the writer's account, name and icon come from
 * tables "user" and "vitae_info". Forum times go out as yyyyMMddHHmmss, the form the forum screens parse.
 */
public class ForumServices {

    public static void register(StandInServer server) {
        server.register("forum_section_list", c -> sections(c, null));
        server.register("forum_section", c -> sections(c, joined(c)));
        server.register("forum_section_add", ForumServices::sectionAdd);
        server.register("forum_section_del", ForumServices::sectionDel);
        server.register("forum_topic_add", ForumServices::topicAdd);
        server.register("forum_topic_list", ForumServices::topicList);
        server.register("forum_topic_industry", c -> {
            List<Object> sections = joined(c);
            return topics(c, c.server.store.all("forum_topic").stream().filter(t -> sections.contains(t.get("sectionId"))).toList());
        });
        server.register("forum_topic_favorite", c -> {
            List<Object> ids = FavoriteServices.of(c.server.store, c.account, "3").stream().map(f -> f.get("itemId")).toList();
            return topics(c, c.server.store.all("forum_topic").stream().filter(t -> ids.contains(t.get("id"))).toList());
        });
        server.register("forum_topic_detail", c -> {
            Map<String, Object> t = c.server.store.get("forum_topic", c.str("topicId"));
            return t == null ? List.of() : List.of(topic(c.server.store, t));
        });
        server.register("forum_reply_add", ForumServices::replyAdd);
        server.register("forum_reply_list", ForumServices::replyList);
        server.register("forum_valid_add", ForumServices::validAdd);
        server.register("forum_ranking_list", ForumServices::ranking);
    }

    /** The section ids the caller joined. */
    private static List<Object> joined(Call c) {
        return c.server.store.owned("forum_join", c.account).stream().map(j -> j.get("sectionId")).toList();
    }

    /** The sections (only those in ids, if given) in their sort order. */
    private static List<Map<String, Object>> sections(Call c, List<Object> ids) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : c.server.dataList("forumSections")) {
            if (ids == null || ids.contains(s.get("sectionId"))) out.add(s);
        }
        out.sort((a, b) -> Integer.compare(Integer.parseInt(String.valueOf(a.get("sort"))), Integer.parseInt(String.valueOf(b.get("sort")))));
        return out;
    }

    private static List<Map<String, Object>> sectionAdd(Call c) throws ServiceError {
        for (Map<String, Object> row : c.rows) {
            String id = String.valueOf(row.get("sectionId"));
            if (sections(c, List.of(id)).isEmpty()) throw new ServiceError(440, "no section " + id);
            if (!joined(c).contains(id)) c.server.store.insert("forum_join", c.account, Store.map("sectionId", id));
        }
        return List.of();
    }

    private static List<Map<String, Object>> sectionDel(Call c) {
        for (Map<String, Object> j : c.server.store.find("forum_join", "sectionId", c.str("sectionId"))) {
            if (c.account.equals(j.get("owner"))) c.server.store.delete("forum_join", (String) j.get("id"));
        }
        return List.of();
    }

    private static List<Map<String, Object>> topicAdd(Call c) {
        String id = c.server.store.insert("forum_topic", c.account, Store.map("sectionId", c.str("sectionId"), "topicTitle", c.str("topicTitle"),
                "topicContent", c.str("topicContent"), "filePath", c.str("filePath"), "link", c.str("link")));
        Map<String, Object> writer = writer(c.server.store, c.account);
        return List.of(Store.map("topicId", id, "account", writer.get("account"), "addTime", time(c.server.store.get("forum_topic", id)),
                "icon_url", writer.get("icon")));
    }

    /** status 10: all topics of the section; 1: the caller's; 2: those the caller replied to; content: a text to search for. */
    private static List<Map<String, Object>> topicList(Call c) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> t : c.server.store.find("forum_topic", "sectionId", c.str("sectionId"))) {
            boolean replied = c.server.store.find("forum_reply", "topicId", t.get("id")).stream().anyMatch(r -> c.account.equals(r.get("owner")));
            String status = c.str("status");
            if ((status.equals("1") && !c.account.equals(t.get("owner"))) || (status.equals("2") && !replied)) continue;
            if (!String.valueOf(t.get("topicContent")).contains(c.str("content"))) continue;
            found.add(t);
        }
        return topics(c, found);
    }

    /** A page of topics (queryType, queryTime) as the lists read them. */
    private static List<Map<String, Object>> topics(Call c, List<Map<String, Object>> found) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : Store.page(found, c.row(), "addTime")) out.add(topic(c.server.store, t));
        return out;
    }

    private static Map<String, Object> topic(Store store, Map<String, Object> t) {
        List<Map<String, Object>> replies = store.find("forum_reply", "topicId", t.get("id"));
        Map<String, Object> out = writer(store, (String) t.get("owner"));
        out.putAll(Store.map("topicId", t.get("id"), "sectionId", t.get("sectionId"), "topicContent", t.get("topicContent"),
                "filePath", t.get("filePath"), "link", t.get("link"), "addTime", time(t), "replayAmount", replies.size(),
                "validAmount", replies.stream().filter(r -> "1".equals(r.get("isValid"))).count()));
        return out;
    }

    /** The writer's userId, account, name, icon, vip and shutup (no one is muted here). */
    private static Map<String, Object> writer(Store store, String userId) {
        Map<String, Object> user = store.get("user", userId), info = store.first("vitae_info", "owner", userId);
        Map<String, Object> out = new LinkedHashMap<>();
        Object name = info != null && info.get("name") != null ? info.get("name") : user.get("name");
        Object icon = info != null && info.get("icon") != null ? info.get("icon") : user.get("icon");
        out.putAll(Store.map("userId", userId, "account", user.get("account"), "name", name == null ? user.get("account") : name,
                "icon", icon == null ? "" : icon, "vip", user.get("vip"), "shutup", "0"));
        return out;
    }

    private static String time(Map<String, Object> rec) {
        return String.valueOf(rec.get("addTime")).replaceAll("\\D", "");
    }

    private static List<Map<String, Object>> replyAdd(Call c) throws ServiceError {
        if (c.server.store.get("forum_topic", c.str("topicId")) == null) throw new ServiceError(440, "no topic " + c.str("topicId"));
        String id = c.server.store.insert("forum_reply", c.account, Store.map("topicId", c.str("topicId"), "sectionId", c.str("sectionId"),
                "replyContent", c.str("replyContent"), "isValid", "0"));
        return List.of(Store.map("replyId", id, "addTime", time(c.server.store.get("forum_reply", id)), "icon_url", writer(c.server.store, c.account).get("icon")));
    }

    /** status 10: all replies of the topic; 1: the valid ones. */
    private static List<Map<String, Object>> replyList(Call c) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> r : c.server.store.find("forum_reply", "topicId", c.str("topicId"))) {
            if (!c.str("status").equals("1") || "1".equals(r.get("isValid"))) found.add(r);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : Store.page(found, c.row(), "addTime")) {
            Map<String, Object> row = writer(c.server.store, (String) r.get("owner"));
            row.putAll(Store.map("replyId", r.get("id"), "topicId", r.get("topicId"), "replyContent", r.get("replyContent"),
                    "isValid", r.get("isValid"), "addTime", time(r)));
            out.add(row);
        }
        return out;
    }

    /** Only the topic's writer marks a reply of it valid. */
    private static List<Map<String, Object>> validAdd(Call c) throws ServiceError {
        Map<String, Object> topic = c.server.store.get("forum_topic", c.str("topicId")), reply = c.server.store.get("forum_reply", c.str("replyId"));
        if (topic == null || reply == null || !topic.get("id").equals(reply.get("topicId"))) throw new ServiceError(440, "no such reply");
        if (!c.account.equals(topic.get("owner"))) throw new ServiceError(441, "not the topic's writer");
        c.server.store.update("forum_reply", (String) reply.get("id"), Store.map("isValid", "1"));
        return List.of();
    }

    /** Users with valid replies, most first; sort is the place. */
    private static List<Map<String, Object>> ranking(Call c) {
        Map<Object, Long> counts = new LinkedHashMap<>();
        for (Map<String, Object> r : c.server.store.find("forum_reply", "isValid", "1")) counts.merge(r.get("owner"), 1L, Long::sum);
        List<Map<String, Object>> out = new ArrayList<>();
        counts.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(e -> {
            Map<String, Object> w = writer(c.server.store, (String) e.getKey());
            out.add(Store.map("userId", e.getKey(), "account", w.get("account"), "validAmount", e.getValue(), "sort", out.size() + 1, "vip", w.get("vip")));
        });
        return out;
    }
}
