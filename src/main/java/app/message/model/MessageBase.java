/*
 * Base for content that never reports empty; the final isEmpty fixes this for every subclass.
 */
package app.message.model;

public abstract class MessageBase implements MessageContent {

    @Override
    public final boolean isEmpty() {
        return false;
    }

}
