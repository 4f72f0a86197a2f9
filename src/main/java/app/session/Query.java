package app.session;

/**
 * What a Clock builds a Layout for.
 */
public interface Query {
}
