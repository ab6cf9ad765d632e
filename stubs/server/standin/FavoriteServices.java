/*
 * Stand-in for the app's HTTP backend (not the real server): favourites (server.md 2.5).
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Table "favorite": one record per (owner, type, itemId, field); type 1 news item, 2 position, 3 group topic, 4 person CV
 * (field: the position it was saved for). favorite_query answers the caller's favourites of the type sent.
 */
public class FavoriteServices {

    public static void register(StandInServer server) {
        server.register("favorite_add", FavoriteServices::add);
        server.register("favorite_del", FavoriteServices::del);
        server.register("favorite_query", FavoriteServices::query);
    }

    /** The caller's favourites of type (all types if type is ""). */
    public static List<Map<String, Object>> of(Store store, String owner, String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : store.owned("favorite", owner)) {
            if (type.isEmpty() || type.equals(f.get("type"))) out.add(f);
        }
        return out;
    }

    private static Map<String, Object> find(Call c, Map<String, Object> row) {
        for (Map<String, Object> f : of(c.server.store, c.account, String.valueOf(row.get("type")))) {
            if (String.valueOf(row.get("itemId")).equals(f.get("itemId")) && String.valueOf(row.get("field")).equals(f.get("field"))) return f;
        }
        return null;
    }

    private static List<Map<String, Object>> add(Call c) {
        for (Map<String, Object> row : c.rows) {
            if (find(c, row) == null) c.server.store.insert("favorite", c.account, Store.map("type", String.valueOf(row.get("type")),
                    "itemId", String.valueOf(row.get("itemId")), "field", String.valueOf(row.get("field"))));
        }
        return new ArrayList<>();
    }

    private static List<Map<String, Object>> del(Call c) {
        for (Map<String, Object> row : c.rows) {
            Map<String, Object> f = find(c, row);
            if (f != null) c.server.store.delete("favorite", (String) f.get("id"));
        }
        return new ArrayList<>();
    }

    private static List<Map<String, Object>> query(Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : of(c.server.store, c.account, c.str("type"))) {
            out.add(Store.map("itemId", f.get("itemId"), "type", f.get("type"), "field", f.get("field")));
        }
        return out;
    }
}
