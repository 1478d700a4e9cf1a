/*
 * Stand-in for the QuickBlox SDK's QBAttachment: a file attached to a chat message, by type
 * ("photo", "video", "audio", "file" ...), the uploaded file's id (QBFile.getId() as text) and URL.
 */
package com.quickblox.chat.model;

import java.io.Serializable;

public class QBAttachment implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String id;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
