/*
 * Holds seal, verifier and timestamp strings, each starting empty, not null.
 */
package com.tt.tr.tapp.model.skuchain;

public class SkuChainItemVerf {
    public String verfSeal = "";
    public String verfBy = "";
    public String verfTS = "";
}
