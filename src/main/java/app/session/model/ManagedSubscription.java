package app.session.model;

/**
 * Marker subtype of Subscription with no extra methods; EnabledSubscription implements it.
 */
public interface ManagedSubscription extends Subscription {
	// intentionally left blank
}
