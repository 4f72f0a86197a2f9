/*
 * Subclass of UploadParams that adds no fields or methods.
 */
package app.ticket.model;

import app.upload2.UploadParams;

public final class EmptyTicket extends UploadParams
{
}
