/*
 * Part of the backend stand-in (stubs/server): goods, cart, addresses, invoices, checkout (issue 15).
 */
package backend;

public class StoreRoutes implements Backend.Module {

    @Override
    public void register(Backend b) {
    }
}
