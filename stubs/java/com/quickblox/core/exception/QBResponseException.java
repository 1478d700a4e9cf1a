/*
 * Stand-in for the QuickBlox SDK's QBResponseException: a failed request, with the HTTP-like status
 * the in-memory server gives (401 bad credentials or no session, 403 not allowed, 404 not found,
 * 422 invalid or taken) and its error texts.
 */
package com.quickblox.core.exception;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QBResponseException extends Exception {

    private final int httpStatusCode;
    private final ArrayList<String> errors;

    public QBResponseException(int httpStatusCode, String error) {
        super(error);
        this.httpStatusCode = httpStatusCode;
        this.errors = new ArrayList<>(Collections.singletonList(error));
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public List<String> getErrors() {
        return errors;
    }
}
