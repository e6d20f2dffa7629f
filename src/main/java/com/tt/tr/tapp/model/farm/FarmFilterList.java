/*
 * Wraps a list of farm filter entries, initialised empty rather than null.
 */
package com.tt.tr.tapp.model.farm;

import java.util.ArrayList;
import java.util.List;

public class FarmFilterList {
    public List<FarmFilterListItem> farmFiltersList = new ArrayList<>();
}
