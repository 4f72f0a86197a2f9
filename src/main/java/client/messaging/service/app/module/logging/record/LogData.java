package client.messaging.service.app.module.logging.record;

/**
 * The server's answer to a request for the log.
 */
public class LogData {
}
