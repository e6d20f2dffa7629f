/*
 * Serializable display data: name, description, terms list, message, two image strings and offer
 * text.
 */
package com.tt.tr.tapp.model.scratch;

import java.io.Serializable;
import java.util.ArrayList;

public class SCMetaData implements Serializable{
    public String scName;
    public String scDscp;
    public ArrayList<String> scTc = new ArrayList<>();
    public String scMessage;
    public String scImage;
    public String sImage;
    public String scOffer;
}
