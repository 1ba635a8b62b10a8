/*
 * Part of the backend stand-in (stubs/server): onboarding: basic info, identity, education, statement, bank card, documents, submission (issues 11, 12).
 */
package backend;

public class OnboardRoutes implements Backend.Module {

    @Override
    public void register(Backend b) {
    }
}
