/*
 * Receiver to which AsyncLog hands messages and throwables.
 */
package app.log;

public interface LogSink {
    void handleThrowable(Throwable t);

    void handleMessage(String msg);
}
