package com.lorrilix.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorrilix.client.LoginActivity;
import com.lorrilix.client.data.UserInforData;

public class LogoutReceiver extends BroadcastReceiver {

	public LogoutReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		UserInforData userInforData;
		userInforData = new UserInforData(context);
		// The login state is cleared and saved before the login screen opens, so the next start
		// sees the user as logged out.
		userInforData.setIsreg(false);
		userInforData.logoff();
		userInforData.SaveUserData();

		Intent it = new Intent(context, LoginActivity.class);
		// With NO_HISTORY, the login screen is not kept in the back stack once the user leaves it.
		// A receiver has no task of its own, so the screen opens in a new one.
		it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}

}
