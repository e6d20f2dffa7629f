/*
 * Carries a secret, a trill id and a status together with the user's payment flags.
 */
package com.tt.tr.tapp.model.user;

import java.io.Serializable;

public class TrillUserSecret implements Serializable {
    public String secret;
    public String trillId;
    public String status;
    public UserPaymentMap userPaymentMap;
}
