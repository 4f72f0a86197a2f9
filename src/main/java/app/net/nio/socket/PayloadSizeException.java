/*
 * Signals a frame length outside the accepted range; because it is an IOException, it unwinds
 * through the read path.
 */
package app.net.nio.socket;

import java.io.IOException;

/**
 * 消息长度超出上限时抛出
 */
public class PayloadSizeException extends IOException {
    public PayloadSizeException(String message) {
        super(message);
    }
}
