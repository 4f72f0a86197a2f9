package app.settings3;

/**
 * The data store AppConfig hands on to AppComponents. No caller asks anything of it yet.
 */
public interface Repository {
}
