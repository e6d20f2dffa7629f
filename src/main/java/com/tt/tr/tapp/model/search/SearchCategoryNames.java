/*
 * Wraps a list of category name strings, starting empty.
 */
package com.tt.tr.tapp.model.search;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list of SearchItem, starting empty.
 */
public class SearchCategoryNames {
    public List<String> categoryName = new ArrayList<>();
}
