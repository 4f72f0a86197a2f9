package app.session.model;

/**
 * Marker subtype of Subscription with no extra methods; TemporarySubscription implements it.
 */
public interface ActiveSubscription extends Subscription {
	// intentionally left blank
}
