/*
 * Lazily builds the one ListenerRegistry, obtained from the application engine on the first
 * getInstance call.
 */
package app.event.registry;

import app.util.collect.AppComponents;

public final class RegistryProvider {

  private static ListenerRegistry createRegistry() {
    return AppComponents.getInstance().getEngine().createListenerRegistry();
  }

  public static ListenerRegistry getInstance() {
    return LazyHolder.INSTANCE;
  }

  // Created on first access to getInstance().
  private static class LazyHolder {

    static final ListenerRegistry INSTANCE = createRegistry();
  }
}
