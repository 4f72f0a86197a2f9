package com.melnorix.talkmessage.chat.bottombar.input;

/**
 * Allows a message to be intercepted.
 */
public interface MessageInterceptor {
    /**
     * Returns true when this interceptor should handle the input.
     */
    public boolean accepts(String input);

    /**
     * Extracts the URL to show from the input.
     */
    public String extractUrl(String input);
}
