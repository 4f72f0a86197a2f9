/*
 * Serializable holder for an integer id, a name and a data string, set once in the constructor and
 * read afterwards through getters.
 */
package com.melnorix.talkmessage.chat.search.item;

import java.io.Serializable;

public class SearchEntry implements Serializable {

    private int id;
    private String name;
    private String data;

    public SearchEntry(int id, String name, String data) {
        this.id = id;
        this.name = name;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }
}
