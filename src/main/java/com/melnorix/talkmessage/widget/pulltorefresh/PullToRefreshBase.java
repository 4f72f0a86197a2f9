package com.melnorix.talkmessage.widget.pulltorefresh;

/**
 * The pull-to-refresh directions the loading indicators are laid out for.
 */
public final class PullToRefreshBase {

    private PullToRefreshBase() {
    }

    /**
     * Which end of the list is pulled.
     */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }
}
