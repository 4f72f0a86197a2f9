package app.device.config;

/**
 * The type of the request settings (RequestConfig).
 */
public interface ConfigOptions {
}
