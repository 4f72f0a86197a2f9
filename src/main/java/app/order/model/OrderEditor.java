/*
 * Extends the order contract with fluent setters for enabled, name, code and note, plus a label
 * getter and setter.
 */
package app.order.model;

public interface OrderEditor extends OrderBase {

    OrderEditor withEnabled(boolean following);

    OrderEditor withName(String displayName);

    String getLabel4();

    void setLabel(String photoUrl);

    OrderEditor withCode(String alias);

    OrderEditor withNote(String footer);

}
