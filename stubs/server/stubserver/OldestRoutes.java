/* Stand-in server routes: the old island's (com.briritra) feedback and register forms on its fixed host. */
package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OldestRoutes {
    /** the feedback texts received, "feedback|contact" */
    public static final List<String> FEEDBACK = new ArrayList<>();
    /** the registered user names (the register form's XML, user_name) */
    public static final Set<String> USERS = new HashSet<>();
    private static final Pattern USER_NAME = Pattern.compile("<user_name>([^<]*)</user_name>");

    static {
        USERS.add("zhangsan");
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
                return StubServer.raw(200, USERS.add(m.group(1)) ? "success" : "exist");
            }
        });
    }
}
