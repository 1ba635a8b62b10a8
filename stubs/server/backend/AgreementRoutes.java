/*
 * Part of the backend stand-in (stubs/server): agreements, contracts, certificates and help pages (issue 10).
 */
package backend;

public class AgreementRoutes implements Backend.Module {

    @Override
    public void register(Backend b) {
    }
}
