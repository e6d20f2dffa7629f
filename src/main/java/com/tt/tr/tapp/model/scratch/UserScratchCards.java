/*
 * Pairs a UserScratchPoints summary with a list of ScratchCard that starts empty.
 */
package com.tt.tr.tapp.model.scratch;

import java.util.ArrayList;

public class UserScratchCards {
    public UserScratchPoints userScratchPoints;
    public ArrayList<ScratchCard> scratchCardList = new ArrayList<>();
}
