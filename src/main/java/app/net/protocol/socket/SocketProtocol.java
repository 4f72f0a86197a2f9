/*
 * Builds an outgoing packet as a one-entry Config whose key is the protocol name and whose value
 * is the subclass's payload.
 */
package app.net.protocol.socket;

import app.meta.Code;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.util.collect.ReflectionUtils;

/**
 * Wraps the payload under the protocol name declared by the subclass's {@link Code} annotation.
 */
public abstract class SocketProtocol {

  /**
   * Reads the name from the Code annotation on the runtime subclass and throws if that annotation
   * is absent.
   */
  private String getProtocolName() {
    Class clazz = getClass();

    if(!ReflectionUtils.hasAnnotation(clazz, Code.class)) {
      throw new RuntimeException("Socket protocol name not defined.");
    }

    return ReflectionUtils.getAnnotation(clazz, Code.class).value();
  }

  /**
   * The name is evaluated before buildPayload, so a missing annotation throws before any payload
   * is built. With Code("ping"), the packet maps "ping" to the payload.
   */
  public final Config buildPacket() {
    ConfigBuilder builder = new ConfigBuilder();

    builder.put(getProtocolName(), buildPayload());
    return builder.build();
  }

  protected abstract Config buildPayload();
}
