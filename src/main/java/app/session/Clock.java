package app.session;

/**
 * Builds the layout of a session query; AppConfig and AppComponents hold one.
 */
public interface Clock {
    Layout buildLayout(Query query);
}
