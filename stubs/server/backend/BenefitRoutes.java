/*
 * Part of the backend stand-in (stubs/server): benefits and time coins (issue 14).
 */
package backend;

public class BenefitRoutes implements Backend.Module {

    @Override
    public void register(Backend b) {
    }
}
