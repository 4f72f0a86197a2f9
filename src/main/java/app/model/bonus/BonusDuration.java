package app.model.bonus;

/**
 * The period of a group's activity trend.
 */
public enum BonusDuration {
    SEVEN_DAYS,
    FOURTEEN_DAYS,
    THIRTY_DAYS
}
