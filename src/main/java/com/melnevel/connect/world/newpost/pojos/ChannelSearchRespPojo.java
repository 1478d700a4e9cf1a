package com.melnevel.connect.world.newpost.pojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of the channel search call. No screen reads it yet, so it has no members and every key
 * is ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChannelSearchRespPojo {
}
