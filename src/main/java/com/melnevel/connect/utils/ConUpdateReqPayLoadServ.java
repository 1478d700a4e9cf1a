/*
 * Holds the six string values of a conversation update request that Jackson turns into JSON. Each
 * private field is bound to a fixed key by @JsonProperty, so renaming a field leaves the wire key
 * unchanged. Instances are built through the all-arguments constructor and read back through the
 * getters.
 */
package com.melnevel.connect.utils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * When this class is read from JSON, keys with no matching property are skipped instead of raising
 * an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConUpdateReqPayLoadServ {

    /**
     * The gmt accessors sit above the field declarations but work on the same field as the others.
     */
    public String getGmt() {
        return gmt;
    }

    public void setGmt(String gmt) {
        this.gmt = gmt;
    }

    @JsonProperty("convID")
    private String convID;
    @JsonProperty("recentConv")
    private String recentConv;
    @JsonProperty("convTimeStamp")
    private String convTimeStamp;
    @JsonProperty("recentConvSender")
    private String recentConvSender;
    @JsonProperty("recentConvStatus")
    private String recentConvStatus;
    @JsonProperty("gmt")
    private String gmt;


    /**
     * This is the only constructor and there is no no-argument one, so every instance gets all six
     * values at creation. LastChatUpdateService always passes the literal "GMT" as the last
     * argument.
     */
    public ConUpdateReqPayLoadServ(String convID, String recentConv, String convTimeStamp, String recentConvSender, String recentConvStatus,String gmt)
    {
        this.convID=convID;
        this.recentConv=recentConv;
        this.convTimeStamp=convTimeStamp;
        this.recentConvSender=recentConvSender;
        this.recentConvStatus=recentConvStatus;
        this.gmt=gmt;
    }

    public String getConvID() {
        return convID;
    }

    public void setConvID(String convID) {
        this.convID = convID;
    }

    public String getRecentConv() {
        return recentConv;
    }

    public void setRecentConv(String recentConv) {
        this.recentConv = recentConv;
    }

    public String getConvTimeStamp() {
        return convTimeStamp;
    }

    public void setConvTimeStamp(String convTimeStamp) {
        this.convTimeStamp = convTimeStamp;
    }

    public String getRecentConvSender() {
        return recentConvSender;
    }

    public void setRecentConvSender(String recentConvSender) {
        this.recentConvSender = recentConvSender;
    }

    public String getRecentConvStatus() {
        return recentConvStatus;
    }

    public void setRecentConvStatus(String recentConvStatus) {
        this.recentConvStatus = recentConvStatus;
    }
}
