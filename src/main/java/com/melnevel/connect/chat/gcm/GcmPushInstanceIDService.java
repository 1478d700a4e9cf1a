/*
 * Supplies the sender ID string that the inherited QuickBlox instance-ID service reads through its
 * getSenderId hook.
 */
package com.melnevel.connect.chat.gcm;

import com.quickblox.sample.core.gcm.CoreGcmPushInstanceIDService;

public class GcmPushInstanceIDService extends CoreGcmPushInstanceIDService {
    @Override
    protected String getSenderId() {
        return "YOUR_GCM_SENDER_ID";
    }
}
