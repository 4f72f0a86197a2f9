/*
 * Source of AudioSession instances, requested through getSession.
 */
package app.call;

public interface SessionProvider {
    AudioSession getSession();
}
