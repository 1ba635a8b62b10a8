/*
 * Part of the backend stand-in (stubs/server): shifts, swap requests and preferred shifts (issue 7).
 */
package backend;

public class ShiftRoutes implements Backend.Module {

    @Override
    public void register(Backend b) {
    }
}
