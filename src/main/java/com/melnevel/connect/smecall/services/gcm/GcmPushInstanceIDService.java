/*
 * Supplies the sender id that the shared instance ID service registers push tokens against.
 */
package com.melnevel.connect.smecall.services.gcm;

import com.quickblox.sample.core.gcm.CoreGcmPushInstanceIDService;

public class GcmPushInstanceIDService extends CoreGcmPushInstanceIDService {
    @Override
    protected String getSenderId() {
        return "YOUR_GCM_SENDER_ID";
    }
}
