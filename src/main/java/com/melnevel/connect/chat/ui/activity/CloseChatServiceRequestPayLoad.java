/*
 * Holds the four values that close a chat conversation. They are set once through the constructor
 * and written by Jackson under the snake_case keys in the annotations.
 */
package com.melnevel.connect.chat.ui.activity;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CloseChatServiceRequestPayLoad {


    @JsonProperty("conv_id")
    private String conv_id;
    @JsonProperty("conv_status")
    private String conv_status;
    @JsonProperty("conv_end_time")
    private String conv_end_time;
    /**
     * The message count is kept as a String, so it is serialized as JSON text rather than as a
     * number.
     */
    @JsonProperty("msg_count")
    private String msg_count;


    public CloseChatServiceRequestPayLoad(String conv_id, String conv_status, String conv_end_time, String msg_count) {
        super();
        this.conv_id = conv_id;
        this.conv_status = conv_status;
        this.conv_end_time = conv_end_time;
        this.msg_count = msg_count;
    }
}
