/*
 * Stand-in for the app's HTTP backend (not the real server): one decrypted request, as a service sees it.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The request's head (service, account, role), the key that decrypted it and its decrypted body rows. */
public class Call {

    public final StandInServer server;
    public final String service;
    public final String account;
    public final String role;
    public final String key;
    public final List<Map<String, Object>> rows;

    public Call(StandInServer server, String service, String account, String role, String key, List<Map<String, Object>> rows) {
        this.server = server;
        this.service = service;
        this.account = account;
        this.role = role;
        this.key = key;
        this.rows = rows;
    }

    /** The first body row, or an empty map. */
    public Map<String, Object> row() {
        return rows.isEmpty() ? new LinkedHashMap<>() : rows.get(0);
    }

    /** The first row's field as text, "" if absent. */
    public String str(String field) {
        Object value = row().get(field);
        return value == null ? "" : String.valueOf(value);
    }
}
