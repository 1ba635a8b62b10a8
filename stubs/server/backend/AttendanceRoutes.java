/*
 * Part of the backend stand-in (stubs/server): attendance sites, clock-in records, monthly counts and appeals (issue 6).
 */
package backend;

public class AttendanceRoutes implements Backend.Module {

    @Override
    public void register(Backend b) {
    }
}
