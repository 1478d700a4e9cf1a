package com.melnevel.connect.world.newpost.pojos;

/**
 * Request body of the channel search call. No screen calls it yet, so it has no members.
 */
public class ChannelSearchReqPojo {
}
