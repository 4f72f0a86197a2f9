/*
 * Gives every ServiceStateListener callback an empty body, so subclasses override only the events
 * they need; the class is abstract although it declares no abstract methods.
 */
package app.listener.base;

import app.listener4.ServiceStateListener;

public abstract class ServiceStateAdapter implements ServiceStateListener {

    @Override
    public void onServiceResume() {

    }

    @Override
    public void onAppForeground() {

    }

    @Override
    public void onMessage(final String message) {

    }

    @Override
    public void onData(final Object data) {

    }

    @Override
    public void onServiceStop() {

    }

    @Override
    public void onAppBackground() {

    }
}
