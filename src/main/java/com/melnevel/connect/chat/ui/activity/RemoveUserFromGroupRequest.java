/*
 * Asks for members to be removed from a conversation, given the conversation id and a list of
 * entries that each carry one advice_given_id.
 */
package com.melnevel.connect.chat.ui.activity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class RemoveUserFromGroupRequest {

    @JsonProperty("conv_id")
    private String convId;
    @JsonProperty("removeMembers")
    private List<RemoveMember> removeMembers = null;

    @JsonProperty("conv_id")
    public String getConvId() {
        return convId;
    }

    @JsonProperty("conv_id")
    public void setConvId(String convId) {
        this.convId = convId;
    }

    @JsonProperty("removeMembers")
    public List<RemoveMember> getRemoveMembers() {
        return removeMembers;
    }

    @JsonProperty("removeMembers")
    public void setRemoveMembers(List<RemoveMember> removeMembers) {
        this.removeMembers = removeMembers;
    }
    /**
     * It is static so that Jackson can create it without an enclosing request instance.
     */
    public static class RemoveMember {

        @JsonProperty("advice_given_id")
        private String adviceGivenId;

        @JsonProperty("advice_given_id")
        public String getAdviceGivenId() {
            return adviceGivenId;
        }

        @JsonProperty("advice_given_id")
        public void setAdviceGivenId(String adviceGivenId) {
            this.adviceGivenId = adviceGivenId;
        }
    }
}
