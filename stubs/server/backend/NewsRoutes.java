/*
 * Part of the backend stand-in (stubs/server): messages with read state (issue 5).
 */
package backend;

public class NewsRoutes implements Backend.Module {

    @Override
    public void register(Backend b) {
    }
}
