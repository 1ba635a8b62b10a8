/*
 * Part of the backend stand-in (stubs/server): leave, overtime, resignation and evaluations (issue 8).
 */
package backend;

public class LeaveRoutes implements Backend.Module {

    @Override
    public void register(Backend b) {
    }
}
