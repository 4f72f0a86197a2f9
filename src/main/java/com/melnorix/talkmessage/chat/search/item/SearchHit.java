/*
 * Serializable search result with the same id, name and data as SearchEntry, plus a
 * SearchQuery.Kind kept as its type. The constructor sets all four values, and nothing shown
 * changes them afterwards.
 */
package com.melnorix.talkmessage.chat.search.item;

import app.session.model.SearchQuery;

import java.io.Serializable;

public class SearchHit implements Serializable {

    private int id;
    private String name;
    private String data;

    private SearchQuery.Kind type;


    public SearchHit(int id, String name, String data,SearchQuery.Kind type) {
        this.id = id;
        this.name = name;
        this.data = data;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public SearchQuery.Kind getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }
}
