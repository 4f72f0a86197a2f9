/*
 * Implements ConfigOptions without declaring any members of its own.
 */
package app.net;

import app.device.config.ConfigOptions;

public class RequestConfig implements ConfigOptions{
}
