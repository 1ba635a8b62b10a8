// Stand-in for Google Play services' com.google.android.gms.common.api.Api (not served on Maven
// Central): a named API that a GoogleApiClient can be built with.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
