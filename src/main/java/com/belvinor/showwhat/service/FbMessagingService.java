package com.belvinor.showwhat.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives push messages while the app runs and broadcasts their data in-app as
 * "ForehandNotification", which the screen in front (BaseActivity) acts on.
 */
public class FbMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Intent intent = new Intent("ForehandNotification");
        intent.putExtra("type", data.get("type"));
        intent.putExtra("concert_code", data.get("concert_code"));
        intent.putExtra("url", data.get("url"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
