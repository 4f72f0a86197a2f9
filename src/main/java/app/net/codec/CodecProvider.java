/*
 * Pairs an Encoder with a Decoder; CodecDispatcher fetches them on each message.
 */
package app.net.codec;

public interface CodecProvider {

  Encoder getEncoder();

  Decoder getDecoder();
}
