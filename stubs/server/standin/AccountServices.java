/*
 * Stand-in for the app's HTTP backend (not the real server): accounts, login, register, codes, binding,
 * upgrade and ad url (server.md 2.1).
 */
package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Table "user": one record per account; its id is the userId. Fields: account (phone, e-mail or openid), role ("1" person,
 * "2" company), password (md5 hex), active ("1"/"0"), key (from the last login), oldKeys (those of earlier logins),
 * phone (bound phone), email, thirdType, name, sex, icon, vip, signStatus, endTime, point. Table "securityCode": {account, code}. Login also reads the
 * records owned by the userId in vitae_info / company_info, vitae_intention and student.
 */
public class AccountServices {

    /**
     * Source of both the six-digit security codes and the 16-character login keys.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The only fields a person's login reply carries; loginReply sends each one that is missing or
     * null as an empty string.
     */
    private static final List<String> PERSON_LOGIN = Arrays.asList("userId", "key", "email", "name", "sex", "birthdate",
            "IDNumber", "phone", "addr", "icon", "vip", "workExp", "isCheck", "topEdu", "officeTime", "hasIntention", "isStudent");

    /**
     * The same list for a company account (role "2"); password and oldKeys are in neither list, so
     * they never leave the server.
     */
    private static final List<String> COMPANY_LOGIN = Arrays.asList("userId", "key", "email", "name", "phone", "mobilephone",
            "address", "areaCode", "cityCode", "cityName", "comName", "comPic", "comType", "industryCode", "industryName", "logo",
            "bussLic", "taxLic", "product", "profile", "scale", "extension", "point", "signStatus", "endTime");

    /**
     * Maps each service name to its handler; the two isUsed names share one handler.
     */
    public static void register(StandInServer server) {
        server.register("user_isUsed", AccountServices::isUsed);
        server.register("user_isUsed_password", AccountServices::isUsed);
        server.register("user_securityCode", AccountServices::securityCode);
        server.register("user_register", AccountServices::register);
        server.register("user_activation", AccountServices::activation);
        server.register("user_login", AccountServices::login);
        server.register("user_login_thirdparty", AccountServices::loginThirdparty);
        server.register("user_resetPassword", AccountServices::resetPassword);
        server.register("user_binding_query", AccountServices::bindingQuery);
        server.register("user_binding", AccountServices::binding);
        server.register("upgrade_query", c -> List.of(c.server.dataMap("upgrade")));
        server.register("util_advertisement_url", c -> List.of(Store.map("", c.server.data.get("advertisementUrl"))));
        server.register("push_user_edit", AccountServices::pushEdit);
        server.register("push_user_del", AccountServices::pushDel);
    }

    /** The account of the role whose name or bound phone is name, or null. */
    static Map<String, Object> find(Store store, String name, String role) {
        // Linear scan over every account: the first record whose role matches and whose account or
        // bound phone equals name wins, so a phone bound to one person and registered as another's
        // account returns whichever comes first.
        for (Map<String, Object> user : store.all("user")) {
            if (role.equals(user.get("role")) && (name.equals(user.get("account")) || name.equals(user.get("phone")))) return user;
        }
        return null;
    }

    private static List<Map<String, Object>> isUsed(Call c) {
        // A number counts as used when it is either an account name or a bound phone of that role.
        return List.of(Store.map("isUsed", find(c.server.store, c.account, c.role) == null ? 0 : 1));
    }

    private static List<Map<String, Object>> securityCode(Call c) throws ServiceError {
        Map<String, Object> user = find(c.server.store, c.account, c.role);
        // An unknown account still gets a code, which registering needs; only an existing account
        // that is not active is refused.
        if (user != null && !"1".equals(user.get("active"))) throw new ServiceError(403, "account not activated");
        // nextInt gives 0 to 999999 and %06d pads it, so 4217 becomes "004217".
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        // At most one code per account: a new request drops the old one, so only the latest code
        // passes checkCode.
        Map<String, Object> old = c.server.store.first("securityCode", "account", c.account);
        if (old != null) c.server.store.delete("securityCode", (String) old.get("id"));
        c.server.store.insert("securityCode", null, Store.map("account", c.account, "code", code));
        // Nothing delivers the code; it is only printed to standard error, where a tester reads
        // it.
        System.err.println("standin: security code for " + c.account + ": " + code);
        return List.of();
    }

    /** Uses up the security code last made for account; 423 if code is not it. */
    private static void checkCode(Store store, String account, String code) throws ServiceError {
        Map<String, Object> made = store.first("securityCode", "account", account);
        // A null or wrong code throws before the delete, so the made code stays usable; a right
        // one is deleted and cannot pass twice.
        if (made == null || !made.get("code").equals(code)) throw new ServiceError(423, "invalid security code");
        store.delete("securityCode", (String) made.get("id"));
    }

    private static List<Map<String, Object>> register(Call c) throws ServiceError {
        Store store = c.server.store;
        // Uniqueness is per role: the same account name may exist once as a person and once as a
        // company.
        if (find(store, c.account, c.role) != null) throw new ServiceError(421, "already registered");
        // A company needs no code and starts inactive (active "0"), so login answers 403 until it
        // is activated; its reply names the id "userid", the person branch "userId".
        if ("2".equals(c.role)) {
            String id = store.insert("user", null, Store.map("account", c.account, "role", "2", "email", c.account,
                    "password", c.str("password"), "active", "0", "vip", "0", "signStatus", "1", "point", "0"));
            logActivation(c.account);
            return List.of(Store.map("userid", id));
        }
        // The code is checked before the insert, so a bad code leaves no record; a person is
        // active at once with the account as bound phone.
        checkCode(store, c.account, c.str("securityCode"));
        String id = store.insert("user", null, Store.map("account", c.account, "role", "1", "phone", c.account,
                "password", c.str("password"), "active", "1", "vip", "0"));
        return List.of(Store.map("userId", id));
    }

    private static void logActivation(String account) {
        System.err.println("standin: activation mail for " + account + " (a test activates it with StandInServer.activate)");
    }

    private static List<Map<String, Object>> activation(Call c) throws ServiceError {
        // Activation here only logs; nothing in this method changes the record.
        if (find(c.server.store, c.account, c.role) == null) throw new ServiceError(401, "unknown account");
        logActivation(c.account);
        return List.of();
    }

    private static List<Map<String, Object>> login(Call c) throws ServiceError {
        // Checks run in this order, so an inactive account with a wrong password gets 402, not
        // 403; the password is compared as sent, with no hashing here.
        Map<String, Object> user = find(c.server.store, c.account, c.role);
        if (user == null) throw new ServiceError(401, "unknown account");
        if (!c.str("password").equals(user.get("password"))) throw new ServiceError(402, "wrong password");
        if (!"1".equals(user.get("active"))) throw new ServiceError(403, "account not activated");
        return List.of(loginReply(c.server.store, user));
    }

    private static List<Map<String, Object>> loginThirdparty(Call c) {
        Store store = c.server.store;
        Map<String, Object> user = null;
        // Matches on account and thirdType only, with no role check; if several records match, the
        // last one wins.
        for (Map<String, Object> u : store.find("user", "account", c.account)) {
            if (c.str("type").equals(u.get("thirdType"))) user = u;
        }
        if (user == null) {
            // A first sign-in creates an active person with no password or phone; the new record
            // is read back by its id because loginReply takes the id from the record.
            user = store.get("user", store.insert("user", null, Store.map("account", c.account, "role", "1", "thirdType", c.str("type"),
                    "name", c.str("name"), "sex", c.str("sex"), "icon", c.str("icon"), "active", "1", "vip", "0")));
        }
        return List.of(loginReply(store, user));
    }

    /** A new key for the account and the fields the login screens read, from the account and the records it owns. */
    private static Map<String, Object> loginReply(Store store, Map<String, Object> user) {
        String id = (String) user.get("id");
        boolean company = "2".equals(user.get("role"));
        StringBuilder key = new StringBuilder();
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        while (key.length() < 16) key.append(chars.charAt(RANDOM.nextInt(chars.length())));
        // Copied into a new list so the stored list is not changed before update replaces it.
        List<Object> oldKeys = new ArrayList<>(user.get("oldKeys") == null ? List.of() : (List<?>) user.get("oldKeys"));
        if (user.get("key") != null) oldKeys.add(user.get("key")); // a device still using it gets 413 (StandInServer.call)
        store.update("user", id, Store.map("key", key.toString(), "oldKeys", oldKeys));
        // A copy, so merging the owned info below never alters the stored account; it was taken
        // before the update and still holds the old key, which the put below replaces.
        Map<String, Object> fields = new java.util.LinkedHashMap<>(user);
        Map<String, Object> info = store.first(company ? "company_info" : "vitae_info", "owner", id);
        // Only non-empty info values override: an account sex "1" with a vitae_info sex "" keeps
        // "1".
        if (info != null) info.forEach((k, v) -> { if (v != null && !"".equals(v)) fields.put(k, v); });
        // Set after the merge so an info record's own userId or key cannot override them.
        fields.put("userId", id);
        fields.put("key", key.toString());
        if (!company) {
            // A third-party account has no bound phone until binding, so it reads "0".
            fields.put("isCheck", user.get("phone") == null ? "0" : "1");
            fields.put("hasIntention", store.owned("vitae_intention", id).isEmpty() ? "0" : "1");
            fields.put("isStudent", store.owned("student", id).isEmpty() ? "0" : "1");
        }
        Map<String, Object> reply = Store.map();
        // Keys not in the chosen list are dropped; a listed key without a value is sent as "".
        for (String field : company ? COMPANY_LOGIN : PERSON_LOGIN) reply.put(field, fields.get(field) == null ? "" : fields.get(field));
        return reply;
    }

    private static List<Map<String, Object>> resetPassword(Call c) throws ServiceError {
        Map<String, Object> user = find(c.server.store, c.account, c.role);
        // Unknown accounts fail with 401 before any code is used up; the code here comes in
        // "authCode" and the password in "newpassword".
        if (user == null) throw new ServiceError(401, "unknown account");
        checkCode(c.server.store, c.account, c.str("authCode"));
        c.server.store.update("user", (String) user.get("id"), Store.map("password", c.str("newpassword")));
        return List.of();
    }

    /**
     * status (PersonBundingControl's RESULT_*) 1: no other account uses the phone; 2: an account registered with it;
     * 3: another account has bound it (binding moves it here).
     */
    private static List<Map<String, Object>> bindingQuery(Call c) throws ServiceError {
        // Here c.account is the user id, read with store.get, not the account name find matches.
        Map<String, Object> self = c.server.store.get("user", c.account);
        if (self == null) throw new ServiceError(413, "unknown account");
        Map<String, Object> other = find(c.server.store, c.str("mobile"), "1");
        // Example: mobile is self's own phone gives 1; another person registered with it gives 2;
        // another person only bound it gives 3.
        int status = other == null || other == self ? 1 : c.str("mobile").equals(other.get("account")) ? 2 : 3;
        return List.of(Store.map("status", status));
    }

    private static List<Map<String, Object>> binding(Call c) throws ServiceError {
        Store store = c.server.store;
        Map<String, Object> self = store.get("user", c.account);
        if (self == null) throw new ServiceError(413, "unknown account");
        Map<String, Object> other = find(store, c.str("mobile"), "1");
        // The 421 refusal comes before checkCode, so a refused request does not use up the phone's
        // code.
        if (other != null && other != self && c.str("mobile").equals(other.get("account"))) throw new ServiceError(421, "registered phone");
        // The code is the one made for the phone, not the account, and is used up before any
        // record changes, so a bad code changes nothing.
        checkCode(store, c.str("mobile"), c.str("securityCode"));
        // Binding moves the phone: the other person loses it, so find by that phone then returns
        // this account.
        if (other != null && other != self) store.update("user", (String) other.get("id"), Store.map("phone", null));
        store.update("user", c.account, Store.map("phone", c.str("mobile"), "password", c.str("password")));
        return List.of();
    }

    /** Table "push_user": one record per account {channelId, deviceType, userId}. */
    private static List<Map<String, Object>> pushEdit(Call c) {
        // Deleting first keeps one push record per account; the insert makes c.account its owner,
        // which pushDel's owned lookup finds.
        pushDel(c);
        c.server.store.insert("push_user", c.account, c.row());
        return List.of();
    }

    private static List<Map<String, Object>> pushDel(Call c) {
        // Removes every record the account owns; with none it does nothing and still answers an
        // empty list.
        for (Map<String, Object> push : c.server.store.owned("push_user", c.account)) c.server.store.delete("push_user", (String) push.get("id"));
        return List.of();
    }
}
