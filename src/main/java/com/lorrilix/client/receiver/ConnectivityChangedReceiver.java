/*
 * On a connectivity change, starts XMPPConnectionService when NetworkControl reports a network and
 * the shared XMPPConnectionManager is not online. With no network, or when the manager is already
 * online, it does nothing.
 */
package com.lorrilix.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorrilix.client.chat.XMPPConnectionManager;
import com.lorrilix.client.chat.XMPPConnectionService;
import com.lorrilix.client.utils.NetworkControl;

public class ConnectivityChangedReceiver extends BroadcastReceiver {

	public ConnectivityChangedReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (NetworkControl.getNetworkState(context)) {
			XMPPConnectionManager xmppConnectionManager = XMPPConnectionManager.getInstance();
			if(!xmppConnectionManager.isOnline()){
				Intent i = new Intent(context, XMPPConnectionService.class);
				context.startService(i);
			}

		}
	}

}
