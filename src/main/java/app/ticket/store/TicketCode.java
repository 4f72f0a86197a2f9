/*
 * Immutable holder of one string code, stored without null or empty checks.
 */
package app.ticket.store;

public final class TicketCode
{
    public TicketCode(final String code)
    {
        this.code = code;
    }

    public String getCode()
    {
        return code;
    }

    private final String code;
}
