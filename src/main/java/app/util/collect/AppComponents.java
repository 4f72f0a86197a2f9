/*
 * Process-wide singleton holding the clock, engine and repository, each set through its setter and
 * null until then. Layout building delegates to the clock. The database and text converter are
 * obtained from the engine's create methods on each call, so calling them before setEngine throws
 * NullPointerException; hasEngine reports whether an engine has been set.
 */
package app.util.collect;

import app.db.Database;
import app.engine.Engine;
import app.session.Clock;
import app.session.Layout;
import app.session.Query;
import app.settings3.Repository;
import app.text.convert.TextConverterImpl;

public final class AppComponents {
    private static final AppComponents instance = new AppComponents();
    private Clock clock;
    private Engine engine;
    private Repository repository;

    private AppComponents() {
    }

    public static AppComponents getInstance() {
        return instance;
    }

    public Layout buildLayout(Query query) {
        return this.clock.buildLayout(query);
    }

    public Engine getEngine() {
        return this.engine;
    }

    /**
     * Returns a Database obtained from engine.createDatabase() on each call.
     */
    public Database getScheduler() {
        return this.engine.createDatabase();
    }

    public Repository getRepository() {
        return this.repository;
    }

    public Clock getClock() {
        return this.clock;
    }

    public TextConverterImpl getConverter() {
        return this.engine.createTextConverter();
    }

    public boolean hasEngine() {
        return this.engine != null;
    }

    public void setClock(Clock clock2) {
        this.clock = clock2;
    }

    public void setEngine(Engine engine2) {
        this.engine = engine2;
    }

    public void setRepository(Repository repository2) {
        this.repository = repository2;
    }
}
