/*
 * Part of the backend stand-in (stubs/server): the home tab, cities, job postings, applications, recommendations and bounty jobs (issue 4).
 */
package backend;

public class HomeRoutes implements Backend.Module {

    @Override
    public void register(Backend b) {
    }
}
