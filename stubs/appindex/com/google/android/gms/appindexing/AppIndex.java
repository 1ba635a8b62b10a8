// Stand-in for Google Play services' App Indexing entry point
// (com.google.android.gms.appindexing.AppIndex, not served on Maven Central): only the API token
// that the app adds to its GoogleApiClient.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {
    public static final Api API = new Api("AppIndex.API");

    private AppIndex() {
    }
}
