/*
 * Holds a list of search suggestions, each a text and an integer type.
 */
package com.tt.tr.tapp.model;

import java.util.List;

public class SearchSuggModel{
    private List<SearchSuggestionItem> searchSuggestionItems;

    /**
     * The accessor names end in List while the field does not; both refer to the same list, which
     * is null until set.
     */
    public List<SearchSuggestionItem> getSearchSuggestionItemList() {
        return searchSuggestionItems;
    }

    public void setSearchSuggestionItemList(List<SearchSuggestionItem> searchSuggestionItems) {
        this.searchSuggestionItems = searchSuggestionItems;
    }

    public static class SearchSuggestionItem {

        private String searchItem;
        private int searchType;


        public String getSearchItem() {
            return searchItem;
        }

        public void setSearchItem(String searchItem) {
            this.searchItem = searchItem;
        }

        /**
         * Returns 0 when the type was never set.
         */
        public int getSearchType() {
            return searchType;
        }

        public void setSearchType(int searchType) {
            this.searchType = searchType;
        }

    }
}
