/*
 * Anything that can report a label.
 */
package app.user.model;

public interface Labeled {

  String getLabel();
}
