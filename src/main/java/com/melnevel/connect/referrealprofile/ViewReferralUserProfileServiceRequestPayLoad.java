/*
 * Request body for the referral profile lookup: Jackson writes the two constructor arguments under
 * the keys "referalID" and "regId".
 */
package com.melnevel.connect.referrealprofile;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ViewReferralUserProfileServiceRequestPayLoad {
    public ViewReferralUserProfileServiceRequestPayLoad(String referalId,String regId){
        this.referalID=referalId;
        this.regId =regId;
    }
    @JsonProperty("referalID")
    private String referalID;
    @JsonProperty("regId")
    private String regId;
}
