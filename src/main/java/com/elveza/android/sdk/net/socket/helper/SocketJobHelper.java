package com.elveza.android.sdk.net.socket.helper;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.server.ServerConnection;
import com.elveza.android.util.log.Logger;

/**
 * Brings the Shanghai/Shenzhen quote connection and the level-2 permission up to date, for
 * example after the user has logged in or activated a permission.
 */
public final class SocketJobHelper {

    private static final String TAG = "SocketJobHelper";

    private SocketJobHelper() {
    }

    /** Opens the connection now, on a worker thread; a new connection checks the permission. */
    public static void refresh() {
        new Job("SocketJobHelper-refresh") {
            @Override
            protected State onExecute() {
                try {
                    EmSocketManager.getInstance().obtain(Nature.ServerType.LINUX);
                    return State.success();
                } catch (Exception e) {
                    Logger.warn(TAG, "refresh failed: " + e);
                    return State.failure();
                }
            }
        }.start();
    }

    /** Asks the permission again on the open connection, or opens one, which asks it. */
    public static void refreshPermission() {
        ServerConnection connection = EmSocketManager.getInstance().getConnection(Nature.ServerType.LINUX);
        if (connection != null && connection.isUsable()) {
            PermissionManager2.sendPermissionRequest(connection);
        } else {
            refresh();
        }
    }

}
