/*
 * Handles Firebase Cloud Messaging callbacks: an incoming message changes no state, while each
 * newly issued registration token is passed straight to TokenUploader.uploadToken.
 */
package com.milavia.sticker.maker.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.network.api.TokenUploader;

import java.util.Map;

public final class FunMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Sender, payload and notification are read here but not used any further.
        remoteMessage.getFrom();
        Map<String, String> data = remoteMessage.getData();
        data.isEmpty();
        String payloadText = "Message data payload: " + remoteMessage.getData();
        remoteMessage.getNotification();
    }

    /**
     * Firebase calls this whenever the device token is created or rotated; the true flag's meaning
     * is defined in TokenUploader.
     */
    @Override
    public void onNewToken(String token) {
        TokenUploader.uploadToken(token, true);
    }
}
