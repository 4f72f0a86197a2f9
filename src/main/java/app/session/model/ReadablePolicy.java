package app.session.model;

/**
 * Marker subtype of Policy with no extra methods; EnabledPolicy implements it.
 */
public interface ReadablePolicy extends Policy {
	// intentionally left blank
}
