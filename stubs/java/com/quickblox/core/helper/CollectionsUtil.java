/*
 * Stand-in for the QuickBlox SDK's CollectionsUtil helper.
 */
package com.quickblox.core.helper;

import java.util.Collection;

public class CollectionsUtil {

    private CollectionsUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
