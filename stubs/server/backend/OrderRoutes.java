/*
 * Part of the backend stand-in (stubs/server): orders, tracking, reviews and after-sales (issue 16).
 */
package backend;

public class OrderRoutes implements Backend.Module {

    @Override
    public void register(Backend b) {
    }
}
