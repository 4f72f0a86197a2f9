/*
 * Binds the HSKN tag to SubmitCommandHandler's behaviour without adding anything.
 */
package app.handler.result;

import app.command.dispatch.handler.SubmitCommandHandler;
import app.meta.Tag;

@Tag("HSKN")
public final class SkinRequestHandler extends SubmitCommandHandler {
}
