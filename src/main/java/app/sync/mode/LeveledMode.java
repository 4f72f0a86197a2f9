/*
 * A mode that can report itself empty and exposes an integer level.
 */
package app.sync.mode;

import app.util.Emptiable;

public interface LeveledMode extends Emptiable {

    int getLevel();
}
