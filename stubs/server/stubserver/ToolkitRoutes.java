/* Stand-in server routes: the toolkit (check-in, invoices, OCR), travellers. */
package stubserver;

public class ToolkitRoutes {
    static void register(StubServer s) {
    }
}
