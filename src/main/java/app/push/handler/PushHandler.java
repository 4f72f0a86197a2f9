/*
 * Push handlers form a CommandHandler subtype that adds no members.
 */
package app.push.handler;

import app.command.dispatch.handler.CommandHandler;

public abstract class PushHandler extends CommandHandler {

}
