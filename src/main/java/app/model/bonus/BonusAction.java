package app.model.bonus;

/**
 * The kind of a member bind query: a bomb, or the cancelling of one.
 */
public enum BonusAction {
    BOMB,
    CANCEL
}
