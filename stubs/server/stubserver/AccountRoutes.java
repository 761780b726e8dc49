/* Stand-in server routes: expense entries, invoice OCR, the pickers' data (dicts, currencies, pay accounts). */
package stubserver;

public class AccountRoutes {
    static void register(StubServer s) {
    }
}
