/*
 * Wraps a list of subscription summaries that starts empty, not null.
 */
package com.tt.tr.tapp.model.subscription;

import java.util.ArrayList;

public class SubSummaryList {
    public ArrayList<SubSummary> subSummaryList = new ArrayList<>();
}
