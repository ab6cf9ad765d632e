/*
 * Stand-in for the app's HTTP backend (not the real server): the company's profile, its audit and its headhunter
 * signing (server.md 2.4: company_info_mod, company_info_detail, company_info_query, company_hunter_renew,
 * audit_company_submit, audit_company_query).
 */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Table "company_info": one record owned by the company's userId, the fields company_info_mod sent (user_login merges
 * it into its reply). Table "audit": the company's one record {auditType "1", auditStatus 0 none, 1 passed, 2 failed,
 * 3 in review, reason}; only a test's own call decides an audit in review (decide). The headhunter signing lives on the
 * account (table "user"): signStatus 1 unsigned, 2 signed, 3 expired, endTime yyyyMMdd. A renewal is a purchase with no
 * payment provider here: company_hunter_renew answers 430 (unpaid) unless a test's own call paid for it (markRenewPaid);
 * a paid renewal signs the company for a year from its end (or today, if later).
 */
public class CompanyServices {

    public static void register(StandInServer server) {
        server.register("company_info_mod", CompanyServices::infoMod);
        server.register("company_info_detail", CompanyServices::infoDetail);
        server.register("company_info_query", CompanyServices::infoQuery);
        server.register("company_hunter_renew", CompanyServices::hunterRenew);
        server.register("audit_company_submit", c -> {
            c.server.store.update("audit", (String) audit(c.server.store, c.account).get("id"), Store.map("auditStatus", "3", "reason", ""));
            return List.of();
        });
        server.register("audit_company_query", c -> {
            Map<String, Object> a = audit(c.server.store, c.account);
            return List.of(Store.map("auditType", a.get("auditType"), "auditStatus", a.get("auditStatus"), "reason", a.get("reason")));
        });
    }

    // ---- for a test's own calls only

    /** Pays for the company's next headhunter renewal (what a paid order would do). */
    public static void markRenewPaid(StandInServer server, String userId) {
        server.store.update("user", userId, Store.map("renewPaid", "1"));
    }

    /** Decides the company's audit: passed, or failed for the reason. */
    public static void decide(StandInServer server, String userId, boolean passed, String reason) {
        server.store.update("audit", (String) audit(server.store, userId).get("id"), Store.map("auditStatus", passed ? "1" : "2", "reason", reason));
    }

    // ---- services

    /** The company's audit record, made (status 0) if missing. */
    private static Map<String, Object> audit(Store store, String userId) {
        List<Map<String, Object>> mine = store.owned("audit", userId);
        if (!mine.isEmpty()) return mine.get(0);
        return store.get("audit", store.insert("audit", userId, Store.map("auditType", "1", "auditStatus", "0", "reason", "")));
    }

    private static List<Map<String, Object>> infoMod(Call c) {
        Map<String, Object> fields = new LinkedHashMap<>(c.row());
        fields.remove("comId");
        c.server.store.putOwned("company_info", c.account, r -> true, fields);
        return List.of();
    }

    /** The profile of the company body.comId names; 440 if no company has that id. */
    private static List<Map<String, Object>> infoDetail(Call c) throws ServiceError {
        Map<String, Object> company = c.server.store.get("user", c.str("comId"));
        if (company == null || !"2".equals(company.get("role"))) throw new ServiceError(440, "no company " + c.str("comId"));
        Map<String, Object> out = new LinkedHashMap<>();
        Map<String, Object> info = c.server.store.first("company_info", "owner", c.str("comId"));
        if (info != null) out.putAll(info);
        for (String k : new String[] {"id", "owner", "addTime", "editTime"}) out.remove(k);
        out.put("comId", c.str("comId"));
        return List.of(out);
    }

    private static List<Map<String, Object>> infoQuery(Call c) throws ServiceError {
        Map<String, Object> user = company(c);
        return List.of(Store.map("signStatus", String.valueOf(user.getOrDefault("signStatus", "1")),
                "endTime", String.valueOf(user.getOrDefault("endTime", ""))));
    }

    private static List<Map<String, Object>> hunterRenew(Call c) throws ServiceError {
        Map<String, Object> user = company(c);
        if (!"1".equals(user.get("renewPaid"))) throw new ServiceError(430, "renewal not paid");
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        Calendar end = Calendar.getInstance();
        try {
            Date old = day.parse(String.valueOf(user.get("endTime")));
            if (old.after(end.getTime())) end.setTime(old);
        } catch (ParseException e) {
            // no end yet: a year from today
        }
        end.add(Calendar.YEAR, 1);
        c.server.store.update("user", c.account, Store.map("signStatus", "2", "endTime", day.format(end.getTime()), "renewPaid", "0"));
        return List.of();
    }

    private static Map<String, Object> company(Call c) throws ServiceError {
        Map<String, Object> user = c.server.store.get("user", c.account);
        if (user == null || !"2".equals(user.get("role"))) throw new ServiceError(430, "not a company account");
        return user;
    }
}
