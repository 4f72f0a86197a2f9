/*
 * An Identified entity with an about text, a name and a status string, implemented here by
 * NamedItem and NullUser.
 */
package app.privacy;

import app.util.Identified;

public interface NamedEntity extends Identified {
  String getAbout();

  String getName();

  String getStatus();
}
