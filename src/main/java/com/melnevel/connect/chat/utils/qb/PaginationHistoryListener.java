package com.melnevel.connect.chat.utils.qb;

/**
 * Called by ChatAdapter when the list reaches its oldest message, so that the next page of the
 * chat history is loaded.
 */
public interface PaginationHistoryListener {

    void downloadMore();
}
