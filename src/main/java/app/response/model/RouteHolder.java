/*
 * Holds one ListingHolder.Listing, which is null until setRoute is called; the class has only the
 * default constructor.
 */
package app.response.model;

import app.upload2.UploadParams;

public class RouteHolder extends UploadParams {

    private ListingHolder.Listing route;

    // GETTERS

    public ListingHolder.Listing getRoute() {
        return route;
    }

    // SETTERS

    public void setRoute(ListingHolder.Listing route) {
        this.route = route;
    }
}
