/*
 * Serializable pairing of a mobileNo and isScratched flag with one ScratchCard.
 */
package com.tt.tr.tapp.model.scratch;

import java.io.Serializable;

public class UserScratchNotify implements Serializable{
    public String mobileNo;
    public Boolean isScratched;
    public ScratchCard scratchCard;
}
