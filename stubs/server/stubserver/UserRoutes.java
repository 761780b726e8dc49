/* Stand-in server routes: log in, tokens, the user, register, reset the password, bound accounts, the data loaded after login. */
package stubserver;

public class UserRoutes {
    static void register(StubServer s) {
    }
}
