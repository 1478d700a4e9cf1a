package com.melnevel.connect.world.newpost.pojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply to a new or updated post. The screens only check that the HTTP call succeeded, so no
 * key is read and all are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewPostRespPojo {
}
