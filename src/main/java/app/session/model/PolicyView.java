package app.session.model;

/**
 * Marker subtype of Policy with no extra methods; DisabledPolicy implements it.
 */
public interface PolicyView extends Policy {
	// intentionally left blank
}
