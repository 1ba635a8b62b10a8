/*
 * Part of the backend stand-in (stubs/server): a plain face-compare endpoint for the WeBank request (issue 18).
 */
package backend;

public class FaceRoutes implements Backend.Module {

    @Override
    public void register(Backend b) {
    }
}
