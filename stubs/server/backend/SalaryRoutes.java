/*
 * Part of the backend stand-in (stubs/server): payslips, salary appeals and working hours (issue 9).
 */
package backend;

public class SalaryRoutes implements Backend.Module {

    @Override
    public void register(Backend b) {
    }
}
