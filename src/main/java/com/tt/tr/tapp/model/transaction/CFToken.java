/*
 * Holds status, message and token strings, each defaulting to empty, not null.
 */
package com.tt.tr.tapp.model.transaction;

import java.io.Serializable;

public class CFToken implements Serializable {
    public String status = "";
    public String message = "";
    public String cftoken = "";
}
