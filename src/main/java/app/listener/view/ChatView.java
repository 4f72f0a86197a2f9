/*
 * Display operations a presenter calls to render one chat's header, presence status, contact name,
 * self profile, a placeholder or a long value.
 */
package app.listener.view;

import app.message.paging.LoadState;
import app.privacy.OnlineStatus;

public interface ChatView {

    void showPlaceholder();

    void showUserId(long userId);

    void showHeader(LoadState state);

    void showPresenceStatus(OnlineStatus status);

    void showSelfProfile();

    void showContactName(String name);

}
