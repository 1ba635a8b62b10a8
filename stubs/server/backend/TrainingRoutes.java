/*
 * Part of the backend stand-in (stubs/server): training materials and their files (issue 13).
 */
package backend;

public class TrainingRoutes implements Backend.Module {

    @Override
    public void register(Backend b) {
    }
}
