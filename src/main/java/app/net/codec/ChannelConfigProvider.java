/*
 * Supplies a ChannelConfig to whoever asks for the channel settings.
 */
package app.net.codec;

public interface ChannelConfigProvider {

  ChannelConfig getChannelConfig();
}
