/*
 * Holds a category name, its SearchItem list and paging values kept as Strings.
 */
package com.tt.tr.tapp.model.search;

import java.util.ArrayList;
import java.util.List;

public class SearchedCategoryItems {
    public String categoryName;
    public List<SearchItem> itemName = new ArrayList<>();
    public String pageNo;
    public String pageLimit;
}
