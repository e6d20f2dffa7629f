/*
 * Wraps a list of NtsData entries that starts empty rather than null.
 */
package com.tt.tr.tapp.model.notification;

import java.util.ArrayList;
import java.util.List;

public class NtsDataList {

    public List<NtsData> ntsDataList = new ArrayList<>();


}
