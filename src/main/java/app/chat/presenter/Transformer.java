/*
 * Single-method contract that maps one arbitrary object to another.
 */
package app.chat.presenter;

public interface Transformer {
  Object transform(Object value);
}
