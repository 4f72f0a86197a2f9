package app.session.model;

/**
 * Marker subtype of Policy with no extra methods; TemporaryPolicy implements it.
 */
public interface ActivePolicy extends Policy {
	// intentionally left blank
}
