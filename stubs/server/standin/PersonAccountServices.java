/*
 * Stand-in for the app's HTTP backend (not the real server): the person account's audits, VIP opening and
 * identity data (server.md 2.1 user_vip_open; 2.2 audit_personal_query, audit_identity_submit, user_extra_add).
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Table "person_audit" owned by the userId: {auditType "1" CV | "2" identity (VIP), auditStatus 0 none, 1 passed, 2 failed,
 * 3 in review, reason}. Table "user_extra" (the generic storage of user_extra_edit / _query): {IDNbr, IDPath, bankCardNbr,
 * bankName}. VIP is a purchase with no payment provider here: user_vip_open answers 430 (unpaid) unless a test's own
 * call marked the account VIP (markVip); only a test's own call decides an audit in review (decide).
 */
public class PersonAccountServices {

    public static void register(StandInServer server) {
        server.register("user_vip_open", PersonAccountServices::vipOpen);
        server.register("audit_personal_query", PersonAccountServices::auditQuery);
        server.register("audit_identity_submit", c -> review(c.server.store, c.account));
        server.register("user_extra_add", PersonAccountServices::extraAdd);
    }

    // ---- for a test's own calls only

    /** Marks the account VIP (what a paid VIP order would do). */
    public static void markVip(StandInServer server, String userId) {
        server.store.update("user", userId, Store.map("vip", "1"));
    }

    /** Decides the account's identity audit: passed, or failed for the reason. */
    public static void decide(StandInServer server, String userId, boolean passed, String reason) {
        Map<String, Object> audit = audit(server.store, userId, "2");
        server.store.update("person_audit", (String) audit.get("id"), Store.map("auditStatus", passed ? "1" : "2", "reason", reason));
    }

    // ---- services

    private static List<Map<String, Object>> vipOpen(Call c) throws ServiceError {
        Map<String, Object> user = c.server.store.get("user", c.account);
        if (user == null || !"1".equals(user.get("vip"))) throw new ServiceError(430, "VIP not paid");
        return List.of();
    }

    /** The account's audit of the type, made (status 0) if missing. */
    private static Map<String, Object> audit(Store store, String userId, String type) {
        for (Map<String, Object> a : store.owned("person_audit", userId)) {
            if (type.equals(a.get("auditType"))) return a;
        }
        return store.get("person_audit", store.insert("person_audit", userId, Store.map("auditType", type, "auditStatus", "0", "reason", "")));
    }

    private static List<Map<String, Object>> auditQuery(Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String type : new String[] {"1", "2"}) {
            Map<String, Object> a = audit(c.server.store, c.account, type);
            out.add(Store.map("auditType", type, "auditStatus", a.get("auditStatus"), "reason", a.get("reason")));
        }
        return out;
    }

    /** Puts the identity audit in review. */
    private static List<Map<String, Object>> review(Store store, String userId) {
        store.update("person_audit", (String) audit(store, userId, "2").get("id"), Store.map("auditStatus", "3", "reason", ""));
        return List.of();
    }

    /** Stores the identity data and submits it for review (the app shows it in review after an add). */
    private static List<Map<String, Object>> extraAdd(Call c) throws ServiceError {
        List<Map<String, Object>> out = GenericServices.add(c, "user_extra");
        review(c.server.store, c.account);
        return out;
    }
}
