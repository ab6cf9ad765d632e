/*
 * Stand-in for the app's HTTP backend (not the real server): the records its services share, in memory.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Named tables of records (Map<String,Object>). Each record carries "id", "owner" (the account it belongs to, or absent),
 * "addTime" and "editTime" ("yyyy-MM-dd HH:mm:ss"). Records returned are the stored maps themselves.
 */
public class Store {

    public static final int PAGE = 20;

    private final Map<String, Map<String, Map<String, Object>>> tables = new LinkedHashMap<>();
    private long nextId = 10000;

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A new map of the given keys and values: map("isUsed", "1"). */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private Map<String, Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** Stores a copy of fields owned by owner (may be null) and returns its new id (unique over all tables). */
    public synchronized String insert(String table, String owner, Map<String, Object> fields) {
        String id = String.valueOf(nextId++);
        Map<String, Object> rec = new LinkedHashMap<>(fields);
        rec.put("id", id);
        if (owner != null) rec.put("owner", owner);
        rec.put("addTime", now());
        rec.put("editTime", rec.get("addTime"));
        table(table).put(id, rec);
        return id;
    }

    public synchronized Map<String, Object> get(String table, String id) {
        return table(table).get(id);
    }

    /** Puts fields into the record (its id and owner stay) and stamps editTime; false if there is no such record. */
    public synchronized boolean update(String table, String id, Map<String, Object> fields) {
        Map<String, Object> rec = get(table, id);
        if (rec == null) return false;
        Object owner = rec.get("owner");
        rec.putAll(fields);
        rec.put("id", id);
        if (owner != null) rec.put("owner", owner);
        rec.put("editTime", now());
        return true;
    }

    /** Updates the owner's first record that match accepts with the fields, or stores them as a new record of the owner. */
    public synchronized void putOwned(String table, String owner, Predicate<Map<String, Object>> match, Map<String, Object> fields) {
        for (Map<String, Object> rec : owned(table, owner)) {
            if (match.test(rec)) {
                update(table, (String) rec.get("id"), fields);
                return;
            }
        }
        insert(table, owner, fields);
    }

    public synchronized boolean delete(String table, String id) {
        return table(table).remove(id) != null;
    }

    /** The records whose field, as text, equals value as text; in insertion order. */
    public synchronized List<Map<String, Object>> find(String table, String field, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : table(table).values()) {
            if (rec.get(field) != null && String.valueOf(rec.get(field)).equals(String.valueOf(value))) out.add(rec);
        }
        return out;
    }

    /** The first record whose field equals value, or null. */
    public Map<String, Object> first(String table, String field, Object value) {
        List<Map<String, Object>> found = find(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public List<Map<String, Object>> owned(String table, String owner) {
        return find(table, "owner", owner);
    }

    public synchronized List<Map<String, Object>> all(String table) {
        return new ArrayList<>(table(table).values());
    }

    /**
     * One page (server.md 1.5): records sorted by timeField, newest first; queryType 1 takes those newer than
     * queryTime, 2 those older; at most 20. Times compare on their digits, so both time formats work.
     */
    public static List<Map<String, Object>> page(List<Map<String, Object>> records, Map<String, Object> query, String timeField) {
        boolean older = "2".equals(String.valueOf(query.get("queryType")));
        String time = digits(query.get("queryTime"));
        List<Map<String, Object>> sorted = new ArrayList<>(records);
        sorted.sort((a, b) -> digits(b.get(timeField)).compareTo(digits(a.get(timeField))));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : sorted) {
            int c = digits(rec.get(timeField)).compareTo(time);
            if ((older ? c < 0 : c > 0) && out.size() < PAGE) out.add(rec);
        }
        return out;
    }

    private static String digits(Object time) {
        return ((time == null ? "" : String.valueOf(time)).replaceAll("\\D", "") + "00000000000000").substring(0, 14);
    }
}
