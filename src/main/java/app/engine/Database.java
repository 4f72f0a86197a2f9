package app.engine;

/**
 * The engine's database, as AppComponents.getScheduler hands it out. No caller asks anything of it
 * yet.
 */
public interface Database {
}
