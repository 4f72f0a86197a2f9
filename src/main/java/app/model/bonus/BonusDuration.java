package app.model.bonus;

/**
 * The range of a group's activity trend chart.
 */
public enum BonusDuration {
    SEVEN_DAYS,
    FOURTEEN_DAYS,
    THIRTY_DAYS
}
