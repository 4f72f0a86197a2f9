/*
 * Parameterless single-callback contract; with one abstract method it can be the target of a
 * lambda.
 */
package app.chat.core.listener;

public interface EventListener2 {

    void onEvent();
}
