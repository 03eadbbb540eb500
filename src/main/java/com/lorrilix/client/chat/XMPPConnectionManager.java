/*
 * Keeps one shared XMPP connection over TCP and tracks its state in an integer status that callers
 * read directly. The connection is built by initXMPP, opened by connectXMPP (which also attaches
 * an optional listener and takes the chat manager) and then authenticated by loginXMPP, in that
 * order. isOnline rechecks the live connection and rewrites status. closeConnection undoes the
 * setup and stops the reconnection thread.
 */
package com.lorrilix.client.chat;

import android.os.Handler;

import com.lorrilix.client.utils.MyLog;

import java.io.IOException;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

public class XMPPConnectionManager {
    /**
     * SINGLE_DOMAIN is appended to a sender ID to build the From address of outgoing chat
     * messages.
     */
    public static final String MULTI_DOMAIN = "@broadcast.friend.messenger.example";
    public static final String SINGLE_DOMAIN = "@friend.messenger.example";
    /**
     * Read only when initXMPP builds its configuration, so a change takes effect at the next
     * initXMPP call.
     */
    public static String SERVER_HOST = "friend.messenger.example";
    public static int SERVER_PORT = 5222;
    private static XMPPConnectionManager connManager = null;
    /**
     * Values of status: 0 while connecting or after close, 1 after a good connect, login or online
     * check, 2 after a failed check or an XMPP error.
     */
    public static int CONNECT_SUCCESS = 1;
    public static int CONNECT_ERROR = 2;
    public static int CONNECIING = 0;

    public XMPPTCPConnection connection = null;
    public int status = CONNECIING;

    public ChatManager chatManager;

    ReconnectionThread mReconnectionThread;
    /**
     * The no-argument constructor binds it to the looper of the thread that first calls
     * getInstance, which must have one.
     */
    private Handler handler = new Handler();

    static {
        // Class.forName initializes each named class, running its static initializers; a failure
        // for either name is caught, so loading this manager continues.
        try {
            Class.forName("org.***.javax.***.ReconnectionManager");
        } catch (Exception e) {
        }
        try {
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private XMPPConnectionManager() {

    }

    /**
     * Created lazily on the first call; later calls return the same object, even after
     * closeConnection.
     */
    public static XMPPConnectionManager getInstance() {
        if (connManager == null) {
            connManager = new XMPPConnectionManager();
        }
        return connManager;
    }

    /**
     * Disconnects only if still connected, but removes the listener and drops the reference in
     * either case.
     */
    public void closeConnection() {
        if (connection != null) {
            if (connection.isConnected()) {
                connection.disconnect();
            }
            if (mConnectionListener != null && connection != null) {
                connection.removeConnectionListener(mConnectionListener);
            }
            MyLog.log("The xmpp close connection");
            connection = null;
        }
        if (mReconnectionThread != null) {
            mReconnectionThread.setStop();
        }
        status = CONNECIING;
    }

    /**
     * Builds a fresh, unconnected configuration that requires encryption; it never connects and
     * always returns true.
     */
    public boolean initXMPP() {

        if (connection != null) {
            connection.disconnect();
        }

        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                .setServiceName("friend.messenger.example")
                .setHost(SERVER_HOST)
                .setPort(SERVER_PORT)
                .setSendPresence(true)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).build();

        connection = new XMPPTCPConnection(config);
        MyLog.log("The xmpp init");

        return true;
    }

    public XMPPTCPConnection getConnection() {
        return connection;
    }

    /**
     * Calling this changes status as a side effect: 1 when connected and authenticated, otherwise
     * 2.
     */
    public boolean isOnline() {
        if (getConnection() != null && getConnection().isConnected() && getConnection().isAuthenticated()) {
            status = CONNECT_SUCCESS;
            return true;
        }
        status = CONNECT_ERROR;
        return false;
    }

    /**
     * Returns 0 without trying when there is no connection or it is already authenticated. Only
     * IllegalStateException returns -1; an XMPPException sets status 2 but returns 0, and
     * SmackException or IOException return 0 with status left at 0.
     */
    public int loginXMPP(String userID, String token) {
        int error = 0;
        if (connection != null && !connection.isAuthenticated()) {
            try {
                status = CONNECIING;
                connection.login(userID, token);
                Roster.getInstanceFor(connection);
                MyLog.log("The xmpp login");
                status = CONNECT_SUCCESS;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                status = CONNECT_ERROR;
                error = -1;
            } catch (XMPPException e) {
                status = CONNECT_ERROR;
            } catch (SmackException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return error;
    }

    /**
     * Already connected returns true at once without attaching the given listener. The listener is
     * attached and remembered only after connect succeeds. SmackException and IOException fall
     * through to the failure log with status still 0.
     */
    public boolean connectXMPP(ConnectionListener connectionListener) {

        if (connection != null) {
            if (connection.isConnected()) {
                MyLog.log("The xmpp connect already connected");
                return true;
            } else {
                try {
                    status = CONNECIING;
                    connection.connect();
                    if (connectionListener != null) {
                        connection.addConnectionListener(connectionListener);
                        mConnectionListener = connectionListener;
                    }
                    chatManager = ChatManager.getInstanceFor(connection);
                    MyLog.log("The xmpp connect successed");
                    status = CONNECT_SUCCESS;
                    return true;
                } catch (XMPPException e) {
                    status = CONNECT_ERROR;
                    return false;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return false;
                } catch (SmackException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        MyLog.log("The xmpp connect failed");
        return false;
    }

    public Handler getHandler() {
        return handler;
    }

    ConnectionListener mConnectionListener;

    public ConnectionListener getmConnectionListener() {
        return mConnectionListener;
    }


    public void startReconnectionThread() {
        // Because && binds tighter than ||, a new thread starts when none exists or the old one is
        // neither alive nor running.
        if (mReconnectionThread == null || !mReconnectionThread.isAlive() && !mReconnectionThread.isRunning()) {
            mReconnectionThread = new ReconnectionThread(this);
            mReconnectionThread.setName("Xmpp Reconnection Thread");
            mReconnectionThread.start();
        }
    }
}
