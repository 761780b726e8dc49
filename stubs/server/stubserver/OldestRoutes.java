/* Stand-in server routes: the old island's (com.briritra) feedback and register forms on its fixed host. */
package stubserver;

import java.util.ArrayList;
import java.util.List;

public class OldestRoutes {
    /** the feedback texts received, "feedback|contact" */
    public static final List<String> FEEDBACK = new ArrayList<>();

    static void register(StubServer s) {
        s.on("POST", "/203\\.0\\.113\\.10/app/userfeedback/userfeedback", req -> {
            String feedback = req.form.get("feedback");
            if (feedback == null || feedback.isEmpty()) return StubServer.raw(400, "empty");
            synchronized (FEEDBACK) {
                FEEDBACK.add(feedback + "|" + req.form.getOrDefault("contact", ""));
            }
            return StubServer.raw(200, "success");
        });
    }
}
