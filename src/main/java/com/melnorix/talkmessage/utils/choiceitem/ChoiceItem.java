/*
 * Plain holder for a name, a display label and an integer order; the constructor sets all three
 * and the shown code only reads them back through getters.
 */
package com.melnorix.talkmessage.utils.choiceitem;

public class ChoiceItem {


    private String name;
    private String label;
    private int order;


    public ChoiceItem(String name, String label, int order) {
        this.name = name;
        this.label = label;
        this.order = order;
    }

    public String getLabel() {
        return label;
    }

    public int getOrder() {
        return order;
    }

    public String getName() {
        return name;
    }
}
