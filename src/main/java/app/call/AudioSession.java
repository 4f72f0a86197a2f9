/*
 * Audio stream control: start with parameters and a callback, mute, unmute, stop.
 */
package app.call;

public interface AudioSession {
    void unmute();

    void start(CallParams params, CallCallback callback);

    void mute();

    void stop();
}
