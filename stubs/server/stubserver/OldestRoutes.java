/* Stand-in server routes: the old island's (com.briritra) feedback, register and login forms and picture backup on its fixed host. */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OldestRoutes {
    /** the feedback texts received, "feedback|contact" */
    public static final List<String> FEEDBACK = new ArrayList<>();
    /** the registered user names (the register form's XML, user_name) */
    public static final Set<String> USERS = new HashSet<>();
    /** the password of each registered user */
    static final Map<String, String> PASSWORDS = new HashMap<>();
    /** the backed-up invoice pictures, "uid/type/imagename" -> the picture */
    public static final Map<String, byte[]> BACKUP_IMAGES = new HashMap<>();
    private static final Pattern USER_NAME = Pattern.compile("<user_name>([^<]*)</user_name>");

    static {
        USERS.add("zhangsan");
        PASSWORDS.put("zhangsan", UserRoutes.PASSWORD);
    }

    /** the text of a tag of the posted XML, or "" */
    static String tag(String body, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(body == null ? "" : body);
        return m.find() ? m.group(1) : "";
    }

    static void register(StubServer s) {
        s.on("POST", "/203\\.0\\.113\\.10/app/userfeedback/userfeedback", req -> {
            String feedback = req.form.get("feedback");
            if (feedback == null || feedback.isEmpty()) return StubServer.raw(400, "empty");
            synchronized (FEEDBACK) {
                FEEDBACK.add(feedback + "|" + req.form.getOrDefault("contact", ""));
            }
            return StubServer.raw(200, "success");
        });
        s.on("POST", "/203\\.0\\.113\\.10/XCFH/usermanager/register", req -> {
            Matcher m = USER_NAME.matcher(req.body == null ? "" : req.body);
            if (!m.find()) return StubServer.raw(400, "error");
            synchronized (USERS) {
                if (!USERS.add(m.group(1))) return StubServer.raw(200, "exist");
                PASSWORDS.put(m.group(1), tag(req.body, "user_password"));
                return StubServer.raw(200, "success");
            }
        });
        // the online information the main screen posts at start (XML): taken when it names the system
        s.on("POST", "/203\\.0\\.113\\.10/XCFH/onlineinfo/onlineinfoaction",
                req -> tag(req.body, "online_system_type").isEmpty() ? StubServer.raw(400, "error") : StubServer.raw(200, "success"));
        // an invoice picture's backup: the picture is the body, kept under the query's uid, type (its table) and imagename
        s.on("POST", "/203\\.0\\.113\\.10/(?:app|XCFH)/usermanager/backupimage\\.action", req -> {
            String uid = req.query.getOrDefault("uid", "");
            if (uid.isEmpty() || req.raw.length == 0) return StubServer.raw(400, "error");
            synchronized (BACKUP_IMAGES) {
                BACKUP_IMAGES.put(uid + "/" + req.query.get("type") + "/" + req.query.get("imagename"), req.raw);
            }
            return StubServer.raw(200, "success");
        });
        // the login form's XML: the user's server id (uid) when name and password match, else "error"
        s.on("POST", "/203\\.0\\.113\\.10/app/login/login", req -> {
            String name = tag(req.body, "login_name");
            synchronized (USERS) {
                if (!USERS.contains(name) || !tag(req.body, "login_password").equals(PASSWORDS.get(name))) return StubServer.raw(200, "error");
                return StubServer.raw(200, "uid-" + name);
            }
        });
    }
}
