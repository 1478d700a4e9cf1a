package com.melnevel.connect.profile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of the CMS topic/insert call. No caller reads it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CMSTopicInsertResponsePayLoad {
}
