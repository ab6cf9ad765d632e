/*
 * Stand-in for the app's HTTP backend (not the real server): the person's CV (vitae_*), its attachments (file_*), the
 * tag dictionaries users propose (collect_*) and the skill list offered for a position (server.md 2.2, 2.3).
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tables, each owned by the userId: "vitae_intention" (intentionId), "vitae_education" (eduId), "vitae_work" (workId) as the
 * generic services store them; "vitae_skill" {skillId, skillCode, skillName, degree}, "vitae_language" {langId, langCode,
 * langName, degree} and "vitae_certification" {certId, certCode, certName}, each replaced as a whole by its _mod; "file"
 * {filePath, fileUse, fileType}, one record per filePath. Proposed tags go to "collect_skill" {positionId (the position code),
 * skillName}, "collect_cert" {certName} and "collect_position" {positionName} through the generic add.
 */
public class VitaeServices {

    public static void register(StandInServer server) {
        server.register("vitae_general", c -> List.of(vitae(c.server.store, user(c))));
        server.register("vitae_intention_mod", VitaeServices::intentionMod);
        server.register("vitae_work_query", c -> work(c.server.store, user(c)));
        server.register("vitae_skill_query", c -> List.of(Store.map("skill", replaced(c.server.store, user(c), "vitae_skill"),
                "language", replaced(c.server.store, user(c), "vitae_language"))));
        server.register("vitae_skill_mod", VitaeServices::skillMod);
        server.register("vitae_certification_query", c -> replaced(c.server.store, user(c), "vitae_certification"));
        server.register("vitae_certification_mod", c -> replace(c.server.store, c.account, "vitae_certification", "certId", c.rows));
        server.register("vitae_training_query", c -> new ArrayList<>());
        server.register("vitae_honour_query", c -> new ArrayList<>());
        server.register("vitae_assessment_query", c -> new ArrayList<>());
        server.register("file_add", VitaeServices::fileAdd);
        server.register("file_edit", VitaeServices::fileEdit);
        server.register("file_del", VitaeServices::fileDel);
        server.register("base_skill_query", VitaeServices::baseSkills);
    }

    /** The user a call is about: body.userId when a company reads a CV, else the caller. */
    private static String user(Call c) {
        return c.str("userId").isEmpty() ? c.account : c.str("userId");
    }

    /**
     * The user's whole CV as vitae_general answers it (and employ_person_vitae, with its "user" added): intention,
     * education, work, skill, language, certification and file, every key present, each a list.
     */
    public static Map<String, Object> vitae(Store store, String userId) {
        return Store.map("intention", records(store, userId, "vitae_intention", "intentionId"),
                "education", records(store, userId, "vitae_education", "eduId"),
                "work", work(store, userId),
                "skill", replaced(store, userId, "vitae_skill"),
                "language", replaced(store, userId, "vitae_language"),
                "certification", replaced(store, userId, "vitae_certification"),
                "file", records(store, userId, "file", "fileId"));
    }

    /** Copies of the user's records of table, each with its id under idField. */
    private static List<Map<String, Object>> records(Store store, String userId, String table, String idField) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : store.owned(table, userId)) {
            Map<String, Object> copy = new LinkedHashMap<>(rec);
            copy.put(idField, rec.get("id"));
            out.add(copy);
        }
        return out;
    }

    /** Work history; the job text goes out as jobContent (person screens) and content (company screens). */
    private static List<Map<String, Object>> work(Store store, String userId) {
        List<Map<String, Object>> out = records(store, userId, "vitae_work", "workId");
        for (Map<String, Object> w : out) w.put("content", w.get("jobContent"));
        return out;
    }

    /** Copies of the user's records of a replace-all table: they keep the id field they were saved with. */
    private static List<Map<String, Object>> replaced(Store store, String userId, String table) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : store.owned(table, userId)) out.add(new LinkedHashMap<>(rec));
        return out;
    }

    /** Replaces the owner's records of table by rows; a row without an id gets its record's id. */
    private static List<Map<String, Object>> replace(Store store, String owner, String table, String idField, List<Map<String, Object>> rows) {
        for (Map<String, Object> rec : store.owned(table, owner)) store.delete(table, (String) rec.get("id"));
        for (Map<String, Object> row : rows) {
            String id = store.insert(table, owner, row);
            if (row.get(idField) == null || String.valueOf(row.get(idField)).isEmpty()) store.update(table, id, Store.map(idField, id));
        }
        return new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> skillMod(Call c) {
        Object skill = c.row().get("skill"), language = c.row().get("language");
        replace(c.server.store, c.account, "vitae_skill", "skillId", skill instanceof List ? (List<Map<String, Object>>) skill : new ArrayList<>());
        replace(c.server.store, c.account, "vitae_language", "langId", language instanceof List ? (List<Map<String, Object>>) language : new ArrayList<>());
        return new ArrayList<>();
    }

    private static Map<String, Object> file(Call c, Object filePath) {
        for (Map<String, Object> f : c.server.store.owned("file", c.account)) {
            if (String.valueOf(f.get("filePath")).equals(String.valueOf(filePath))) return f;
        }
        return null;
    }

    /** Registers uploaded files (one record per filePath). */
    private static List<Map<String, Object>> fileAdd(Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : c.rows) {
            Map<String, Object> f = file(c, row.get("filePath"));
            String id = f == null ? c.server.store.insert("file", c.account, row) : (String) f.get("id");
            if (f != null) c.server.store.update("file", id, row);
            out.add(Store.map("fileId", id));
        }
        return out;
    }

    /** The text attachments (the work links, 22, and the video, 23) are sent as a whole: they replace the stored ones. */
    private static List<Map<String, Object>> fileEdit(Call c) {
        for (Map<String, Object> f : c.server.store.owned("file", c.account)) {
            if ("22".equals(f.get("fileUse")) || "23".equals(f.get("fileUse"))) c.server.store.delete("file", (String) f.get("id"));
        }
        return fileAdd(c);
    }

    private static List<Map<String, Object>> fileDel(Call c) {
        for (Map<String, Object> row : c.rows) {
            Map<String, Object> f = file(c, row.get("filePath"));
            if (f != null) c.server.store.delete("file", (String) f.get("id"));
        }
        return new ArrayList<>();
    }

    /**
     * The skills known for the position codes sent (one row each): the reference skills of data.json ("skills":
     * {positionCode, skillCode, skillName}), those proposed for the position (collect_skill_add; the code is the record id)
     * and those saved in the CVs of the users whose intention names the position; each name once.
     */
    private static List<Map<String, Object>> baseSkills(Call c) {
        Store store = c.server.store;
        Map<String, Map<String, Object>> byName = new LinkedHashMap<>();
        for (Map<String, Object> row : c.rows) {
            String code = String.valueOf(row.get("positionCode"));
            for (Map<String, Object> s : c.server.dataList("skills")) {
                if (code.equals(s.get("positionCode"))) byName.putIfAbsent(String.valueOf(s.get("skillName")), skill(s.get("skillCode"), s.get("skillName")));
            }
            for (Map<String, Object> s : store.find("collect_skill", "positionId", code)) {
                byName.putIfAbsent(String.valueOf(s.get("skillName")), skill(s.get("id"), s.get("skillName")));
            }
            Set<Object> users = new LinkedHashSet<>();
            for (Map<String, Object> i : store.all("vitae_intention")) {
                if (Arrays.asList(String.valueOf(i.get("positionCode")).split(",")).contains(code)) users.add(i.get("owner"));
            }
            for (Object user : users) {
                for (Map<String, Object> s : store.owned("vitae_skill", String.valueOf(user))) {
                    byName.putIfAbsent(String.valueOf(s.get("skillName")), skill(s.get("skillCode"), s.get("skillName")));
                }
            }
        }
        return new ArrayList<>(byName.values());
    }

    private static Map<String, Object> skill(Object code, Object name) {
        return Store.map("skillCode", String.valueOf(code), "skillName", name);
    }

    /** The objective: stored as the generic services do; a changed position (positionChange 1) drops the core skills saved for the old one. */
    private static List<Map<String, Object>> intentionMod(Call c) throws ServiceError {
        List<Map<String, Object>> out = GenericServices.mod(c, "vitae_intention");
        if ("1".equals(c.str("positionChange"))) replace(c.server.store, c.account, "vitae_skill", "skillId", new ArrayList<>());
        return out;
    }
}
