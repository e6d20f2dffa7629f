/*
 * Wraps a list of FarmNatureItem entries, initialised empty so it starts non-null.
 */
package com.tt.tr.tapp.model.farm;

import java.util.ArrayList;
import java.util.List;

public class FarmNatureList {
    public List<FarmNatureItem> natureList = new ArrayList<>();
}
