package app.entity;

import app.util.Emptiable;

/**
 * Base of the placeholder entities: it holds nothing, so it is empty.
 */
public abstract class Entity implements Emptiable {

    @Override
    public boolean isEmpty() {
        return true;
    }
}
