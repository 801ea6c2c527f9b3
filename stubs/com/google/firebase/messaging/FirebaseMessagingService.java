// Stand-in for com.google.firebase.messaging.FirebaseMessagingService of Google's Firebase Cloud
// Messaging library (the served AAR is AndroidX-based and needs a Firebase project and Play
// services). A plain Service: whoever delivers a push calls onMessageReceived, a new token
// onNewToken, as the library does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	public void onNewToken(String token) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
