/*
 * Part of the backend stand-in (stubs/server): the personal area: settings, account, applications, resume (issue 17).
 */
package backend;

public class MineRoutes implements Backend.Module {

    @Override
    public void register(Backend b) {
    }
}
