/*
 * Request body pairing a registration_id with a topic_name. Both are fixed at construction, and
 * Jackson writes them from the annotated private fields because no getters exist.
 */
package com.melnevel.connect.profile;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CMSTopicInsertRequestPayLoad {
    @JsonProperty("registration_id")
    private String registration_id;
    @JsonProperty("topic_name")
    private String topic_name;

    public CMSTopicInsertRequestPayLoad(String registration_id, String topic_name) {
        this.registration_id = registration_id;
        this.topic_name = topic_name;
    }
}
