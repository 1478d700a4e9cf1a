/*
 * Callback set on WorldAdapter; fragments answer it by fetching the next page.
 */
package com.melnevel.connect.world.worldhome;

public interface OnLoadMoreListener {
    void onLoadMore();
}
