/*
 * Contract for a message's identity, timing, status, direction, body, text and optional
 * attachment. Two nested enums map integer codes to constants and back.
 */
package app.model.message;

import app.model.text.Attachment;
import app.user.model.User;

import com.google.common.base.Optional;

public interface MessageModel
{
    void setTimestamp(long ts);

    long getSortTimestamp();

    Direction getDirection();

    void setServerId(long serverId);

    void setStatus(Status status);

    String getBody();

    void setUuid(String id);

    void setDirection(Direction direction);

    User.UserType getDeliveryState();

    Optional<Attachment> findAttachment();

    String getText();

    long getServerId();

    Status getStatus();

    long getTimestamp();

    String getUuid();


    /**
     * Delivery states with integer codes. toString prints the code, so READ prints "2"; name()
     * still gives the constant name.
     */
    enum Status
    {
        UNKNOWN(-1), SENDING(0), SERVER_RECEIVED(1), READ(2), FAILED(3), SENDING_ATTACHMENT(4);

        private final int value;

        Status(int val)
        {
            this.value = val;
        }

        public int getValue()
        {
            return value;
        }

        @Override
        public String toString()
        {
            return Integer.toString(getValue());
        }

        /**
         * Returns the first match, or UNKNOWN when none matches, so from(9) and from(-1) both give
         * UNKNOWN.
         */
        public static Status from(int val)
        {
            Status r = UNKNOWN;

            for (final Status s : Status.values())
            {
                if (val == s.getValue())
                {
                    r = s;
                    break;
                }
            }

            return r;
        }
    }

    /**
     * Direction codes. As with Status, toString prints the code, so OUT prints "0".
     */
    enum Direction
    {
        UNKNOWN(-1), OUT(0), IN(1);

        private final int value;

        Direction(int val)
        {
            this.value = val;
        }

        /**
         * Unmatched codes such as 2 give UNKNOWN.
         */
        public static Direction from(int val)
        {
            Direction r = UNKNOWN;

            for (final Direction d : Direction.values())
            {
                if (d.getValue() == val)
                {
                    r = d;
                    break;
                }

            }

            return r;
        }

        public int getValue()
        {
            return value;
        }

        @Override
        public String toString()
        {
            return Integer.toString(value);
        }
    }
}
