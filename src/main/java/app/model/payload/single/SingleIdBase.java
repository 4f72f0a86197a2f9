/*
 * Package-private abstract base constructed from one long id and holding no fields.
 */
package app.model.payload.single;

abstract class SingleIdBase {
    SingleIdBase(long id) {

    }
}
