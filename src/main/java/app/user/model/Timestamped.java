/*
 * Anything that exposes a long entity id.
 */
package app.user.model;

public interface Timestamped {

  long getEntityId();
}
