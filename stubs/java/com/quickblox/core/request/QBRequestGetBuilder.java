/*
 * Stand-in for the QuickBlox SDK's QBRequestGetBuilder: paging (skip, limit) and sorting of a list
 * request. The in-memory server sorts dialogs by "last_message_date_sent" (default, newest first) or
 * "created_at", and messages by "date_sent" (default, oldest first). Limit 100 when not set.
 */
package com.quickblox.core.request;

public class QBRequestGetBuilder {

    public static final int DEFAULT_LIMIT = 100;

    private int skip;
    private int limit = DEFAULT_LIMIT;
    private String sortField;
    private boolean sortAscending;

    public QBRequestGetBuilder setSkip(int skip) {
        this.skip = Math.max(0, skip);
        return this;
    }

    public QBRequestGetBuilder setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public QBRequestGetBuilder sortAsc(String field) {
        sortField = field;
        sortAscending = true;
        return this;
    }

    public QBRequestGetBuilder sortDesc(String field) {
        sortField = field;
        sortAscending = false;
        return this;
    }

    public int getSkip() {
        return skip;
    }

    public int getLimit() {
        return limit;
    }

    /** the field to sort by, or null for the server's default order */
    public String getSortField() {
        return sortField;
    }

    public boolean isSortAscending() {
        return sortAscending;
    }
}
