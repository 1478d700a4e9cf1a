/*
 * Stand-in for the QuickBlox SDK's QBFile: an uploaded file as the in-memory server keeps it: numeric
 * id, unique uid, name, size in bytes and a URL it can be read back from (a file:// URL of the stored
 * copy).
 */
package com.quickblox.content.model;

import java.io.Serializable;

public class QBFile implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String uid;
    private String name;
    private long size;
    private String publicUrl;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPublicUrl() {
        return publicUrl;
    }

    public void setPublicUrl(String publicUrl) {
        this.publicUrl = publicUrl;
    }
}
