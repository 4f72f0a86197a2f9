package app.session;

/**
 * Lays out a query for display, as AppComponents.buildLayout asks.
 */
public interface Clock {

    Layout buildLayout(Query query);
}
