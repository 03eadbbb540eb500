package com.lorrilix.client.chat;

import com.lorrilix.client.utils.MyLog;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * Brings the XMPP connection back after it was lost. While the manager is not online it waits,
 * then connects again; each failed try waits longer (10 s for the first tries, then 30 s, then
 * 60 s). A connection that was logged in before logs in again as part of connecting. It ends once
 * the manager is online or setStop() is called.
 */
public class ReconnectionThread extends Thread {

	private XMPPConnectionManager connectionManager;
	private volatile boolean running = false;
	private volatile boolean stop = false;
	private int attempts = 0;

	public ReconnectionThread(XMPPConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Ends the thread, also while it is waiting for the next try.
	 */
	public void setStop() {
		stop = true;
		interrupt();
	}

	private int timeDelay() {
		attempts++;
		if (attempts > 10) {
			return 60;
		}
		if (attempts > 5) {
			return 30;
		}
		return 10;
	}

	@Override
	public void run() {
		running = true;
		try {
			while (!stop && !connectionManager.isOnline()) {
				int seconds = timeDelay();
				MyLog.log("The xmpp reconnecting in " + seconds);
				try {
					Thread.sleep(seconds * 1000L);
				} catch (InterruptedException e) {
					continue;
				}
				if (stop) {
					break;
				}
				connectionManager.connectXMPP(connectionManager.getmConnectionListener());
				XMPPTCPConnection connection = connectionManager.getConnection();
				// Connected but not logged in (the login during connect failed): log in again
				// with the name and password used before.
				if (connection != null && connection.isConnected() && !connection.isAuthenticated()) {
					try {
						connection.login();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} finally {
			running = false;
		}
	}
}
