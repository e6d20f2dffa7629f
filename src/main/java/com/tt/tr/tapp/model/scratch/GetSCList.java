/*
 * Groups trillId, mobileNo and a location as one holder.
 */
package com.tt.tr.tapp.model.scratch;

import com.tt.tr.tapp.model.common.TrillLocation;

public class GetSCList {
    public String trillId;
    public String mobileNo;
    public TrillLocation trillLocation;
}
