package app.model.bonus;

/**
 * What a group's activity ranking is sorted by: active value, active days, rounds played or wins.
 */
public enum BonusMetric {
    ACTIVE_VALUE,
    ACTIVE_DAYS,
    ROUNDS,
    WINS
}
