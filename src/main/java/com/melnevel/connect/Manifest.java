/*
 * Holds the fully qualified name of the app's custom push-message permission as a constant for
 * code to use.
 */
package com.melnevel.connect;

public final class Manifest {
    public static final class permission {
        /**
         * Позволяет приложению получать пуш-сообщения.
         */
        public static final String C2D_MESSAGE = "com.melnevel.connect.permission.C2D_MESSAGE";
    }
}
