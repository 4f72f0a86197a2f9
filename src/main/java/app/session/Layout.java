package app.session;

/**
 * What Clock.buildLayout gives. No caller asks anything of it yet.
 */
public interface Layout {
}
