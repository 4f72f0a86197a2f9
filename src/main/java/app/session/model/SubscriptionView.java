package app.session.model;

/**
 * Marker subtype of Subscription with no extra methods; DisabledSubscription implements it.
 */
public interface SubscriptionView extends Subscription {
	// intentionally left blank
}
