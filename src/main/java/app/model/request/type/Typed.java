/*
 * Contract for objects that report which DataChangeType they carry through one getter.
 */
package app.model.request.type;

import app.im.code.DataChangeType;

public interface Typed {
    DataChangeType getType();
}
