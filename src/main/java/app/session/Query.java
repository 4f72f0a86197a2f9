package app.session;

/**
 * What Clock.buildLayout takes. No caller asks anything of it yet.
 */
public interface Query {
}
