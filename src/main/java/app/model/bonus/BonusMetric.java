package app.model.bonus;

/**
 * What a group's member ranking is sorted by: activity value, active days, rounds played or wins.
 */
public enum BonusMetric {
    ACTIVE_VALUE,
    ACTIVE_DAYS,
    ROUNDS,
    WINS
}
