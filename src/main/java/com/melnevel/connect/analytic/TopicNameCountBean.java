/*
 * Holds one topic's name and count as strings, both empty by default, as a row of the analytics
 * topics list.
 */
package com.melnevel.connect.analytic;

public class TopicNameCountBean {
    private String topicName="";
    private String topicCount="";

    public String getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(String topicCount) {
        this.topicCount = topicCount;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

}
