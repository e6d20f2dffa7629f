/*
 * Describes one search entry by category, name, consumerContext and an int searchType.
 */
package com.tt.tr.tapp.model.search;

public class SearchItem {
    public String category;
    public String name;
    public String consumerContext;
    /**
     * Only the no-arg constructor keeps this default of 2; the four-argument one overwrites it.
     */
    public int searchType = 2;

    public SearchItem(){}

    /**
     * Argument order (name, consumerContext, category, searchType) differs from field declaration
     * order.
     */
    public SearchItem(String name, String consumerContext, String category, int searchType) {
        this.name = name;
        this.consumerContext = consumerContext;
        this.category = category;
        this.searchType = searchType;
    }
}
