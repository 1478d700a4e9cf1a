/*
 * Stand-in for the QuickBlox SDK's QBPushNotifications: the signed-in user's push subscriptions (one
 * per device registration token), kept per user by the in-memory server, and the pushes (events) the
 * user sends to other users' subscribed devices.
 */
package com.quickblox.messages;

import android.os.Bundle;

import com.quickblox.core.InMemoryServer;
import com.quickblox.core.Performer;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.model.QBSubscription;

import java.util.ArrayList;

public class QBPushNotifications {

    private QBPushNotifications() {
    }

    /** Subscribes the signed-in user's device (subscription.getRegistrationId()); an existing one is reused. */
    public static Performer<QBSubscription> createSubscription(final QBSubscription subscription) {
        return new Performer<QBSubscription>() {
            @Override
            protected QBSubscription run(Bundle params) throws QBResponseException {
                return InMemoryServer.getInstance().createSubscription(subscription.getRegistrationId());
            }
        };
    }

    /** Sends the event's message to its users' subscribed devices; the answer tells how many it reached. */
    public static Performer<QBEvent> createEvent(final QBEvent event) {
        return new Performer<QBEvent>() {
            @Override
            protected QBEvent run(Bundle params) throws QBResponseException {
                int reached = InMemoryServer.getInstance().createEvent(event.getUserIds(), event.getMessage());
                QBEvent sent = new QBEvent();
                sent.setUserIds(event.getUserIds());
                sent.setMessage(event.getMessage());
                sent.setDevicesReached(reached);
                return sent;
            }
        };
    }

    public static Performer<ArrayList<QBSubscription>> getSubscriptions() {
        return new Performer<ArrayList<QBSubscription>>() {
            @Override
            protected ArrayList<QBSubscription> run(Bundle params) throws QBResponseException {
                return InMemoryServer.getInstance().getSubscriptions();
            }
        };
    }

    public static Performer<Void> deleteSubscription(final int subscriptionId) {
        return new Performer<Void>() {
            @Override
            protected Void run(Bundle params) throws QBResponseException {
                InMemoryServer.getInstance().deleteSubscription(subscriptionId);
                return null;
            }
        };
    }
}
