package com.tt.tr.tapp.model.farm;

import java.util.List;

public class FarmFilterListItem {
    public String farmId;
    public String farmName;
    public List<String> items;
    // Client-side state: ticked in the filter list
    public transient boolean checked;
}
