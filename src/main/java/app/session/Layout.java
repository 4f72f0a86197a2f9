package app.session;

/**
 * The layout a Clock builds for a Query.
 */
public interface Layout {
}
