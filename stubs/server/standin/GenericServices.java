/*
 * Stand-in for the app's HTTP backend (not the real server): services whose work is plain storage (server.md 4,
 * "generic handler from the suffix"), for any service no family registers itself.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * family_add / _save insert each body row into table "family" (owned by the caller) and answer its id; _mod / _edit / _update
 * put the row into the record its id field names (or, without one, into the caller's record of that family, made if
 * missing); _del deletes the record its id field names; _query / _list answer the records owned by body.userId if sent,
 * else by the caller, a page of 20 when queryType is sent. A record's id goes out under the family's id field.
 */
public class GenericServices {

    /** Id field names that are not "last word of the family + Id" (vitae_work: workId). */
    static final Map<String, Object> ID_FIELDS = Store.map("vitae_education", "eduId", "vitae_certification", "certId");

    static String idField(String family) {
        Object id = ID_FIELDS.get(family);
        return id != null ? (String) id : family.substring(family.lastIndexOf('_') + 1) + "Id";
    }

    /** The generic handler for service, or null if its name ends in no storage verb. */
    static Service forName(String service) {
        int cut = service.lastIndexOf('_');
        if (cut <= 0) return null;
        String family = service.substring(0, cut);
        switch (service.substring(cut + 1)) {
            case "add": case "save": return c -> add(c, family);
            case "mod": case "edit": case "update": return c -> mod(c, family);
            case "del": return c -> del(c, family);
            case "query": case "list": return c -> query(c, family);
            default: return null;
        }
    }

    static List<Map<String, Object>> add(Call c, String family) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : c.rows) {
            out.add(Store.map(idField(family), c.server.store.insert(family, c.account, row)));
        }
        return out;
    }

    static List<Map<String, Object>> mod(Call c, String family) throws ServiceError {
        for (Map<String, Object> row : c.rows) {
            Object id = row.get(idField(family));
            if (id != null && !String.valueOf(id).isEmpty()) {
                if (!c.server.store.update(family, String.valueOf(id), row)) throw new ServiceError(440, "no " + family + " " + id);
            } else {
                c.server.store.putOwned(family, c.account, r -> true, row);
            }
        }
        return new ArrayList<>();
    }

    static List<Map<String, Object>> del(Call c, String family) {
        for (Map<String, Object> row : c.rows) c.server.store.delete(family, String.valueOf(row.get(idField(family))));
        return new ArrayList<>();
    }

    static List<Map<String, Object>> query(Call c, String family) {
        String owner = c.str("userId").isEmpty() ? c.account : c.str("userId");
        List<Map<String, Object>> records = c.server.store.owned(family, owner);
        if (c.row().containsKey("queryType")) records = Store.page(records, c.row(), "editTime");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : records) {
            Map<String, Object> copy = new LinkedHashMap<>(rec);
            copy.put(idField(family), rec.get("id"));
            out.add(copy);
        }
        return out;
    }
}
