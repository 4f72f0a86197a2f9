/*
 * Message content that names, through a RequestType code, the way a join request was made. Its
 * codes from -1 to 4 line up one to one with JoinType's numbers, so the same integer selects
 * matching constants in both enums.
 */
package app.group.request;

import app.message.model.MessageContent;

public interface JoinMethodHolder extends MessageContent {
    RequestType getRequestType();

    enum RequestType {
        UNKNOWN(-1),
        INVITE(0),
        QR_CODE(1),
        GROUP_NUMBER_SEARCH(2),
        GROUP_NAME_SEARCH(3),
        RECOMMEND_MESSAGE(4);

        private final int value;

        RequestType(int value) {
            this.value = value;
        }

        /**
         * Linear search for an exact match; any code outside -1 to 4, such as 5, maps to UNKNOWN,
         * so the result is never null.
         */
        public static RequestType from(int value) {
            for (RequestType type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }

        public int getValue() {
            return value;
        }
    }
}
