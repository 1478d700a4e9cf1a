/*
 * Link-preview callback: onPre runs first, then onPos gets the SourceContent and isNull.
 */
package com.melnevel.connect.utils.linktoimage;

public interface LinkPreviewCallback {
    abstract public void onPre();

    abstract public void onPos(SourceContent sourceContent, boolean isNull);
}
