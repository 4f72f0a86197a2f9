package app.chat.codes;

import app.session.ObserverAdapter;

/**
 * The app-info link of the session chain (ServiceFactoryContract.createAppInfo), between the
 * message numbering and the signing links. The app adds nothing to a message here, so every
 * message passes it unchanged in both directions.
 */
public final class AllowedCodes extends ObserverAdapter {
}
