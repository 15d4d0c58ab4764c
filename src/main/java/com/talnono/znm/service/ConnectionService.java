/*
 * Keeps one push connection open through a static Client shared by the whole app. startClient
 * looks up the push server address on a background thread and starts a new Client, while the
 * static helpers pass login, logout and click events to it only if it exists. Each start of the
 * service stops the old client, interrupts the old heartbeat thread and starts a new heartbeat
 * that probes the socket once a minute. When a probe fails, the heartbeat stops the client and
 * reconnects, using up one of the client's connectCount each time, and ends once that count is
 * zero.
 */
package com.talnono.znm.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.talnono.persisconn.Client;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.util.PostErrorUtils;
import com.talnono.znm.util.ServerConfig;

public class ConnectionService extends Service {
    /**
     * Server port given to every Client built in startClient; the host is read from ServerConfig
     * each time.
     */
    static int port = 9501;
    boolean started = false;
    static String pushIp;
    /**
     * Static so that a later onStartCommand can reach and replace the thread and client made by an
     * earlier one.
     */
    static Thread serviceThread;
    static Client client;

    public ConnectionService() {

    }

    public static void startClient(final Context context) {
        // The old connection is stopped first; the new client is only assigned later on the
        // background thread, so until then client still refers to the stopped one.
        stopClient();
        UserManager.getInstance(ZnmApplication.getInstance());
        Client.userInfoBean = UserManager.localUserInfo;
        new Thread(new Runnable() {
            @Override
            public void run() {
                pushIp = ServerConfig.getPushIP();
                // With no push address the thread returns and client keeps whatever value it had
                // before.
                if(TextUtils.isEmpty(pushIp)) return;
                client = new Client(context, pushIp, port);
                try {
                    client.start();
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                    stopClient();
                }
            }
        }).start();
    }

    /**
     * 登录状态变化后重新启动长连接服务（服务启动时重建客户端）
     */
    public static void restart() {
        Context context = ZnmApplication.getInstance();
        // Starting the service again runs onStartCommand, which rebuilds both the client and the
        // heartbeat.
        context.startService(new Intent(context, ConnectionService.class));
    }

    public static void stopClient() {
        if (client != null) client.stop();
    }

    public static void exitClient() {
        if (client != null) client.exit();
    }

    public static void loginClient() {
        if (client != null) client.login();
    }

    public static void logoutClient() {
        if (client != null) client.logout();
    }

    public static void clickInviteCustom(int circleId) {
        if (client != null) client.doClickInviteCustom(circleId);
    }

    public static void clickDesignerDetail(int designerId, int circleId) {
        if (client != null) client.doClickDesignerDetail(designerId,circleId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Interrupting the old heartbeat makes its sleep throw, which reaches the outer catch and
        // ends that thread.
        if(serviceThread != null) {
            try{
                serviceThread.interrupt();
            }catch(Exception e){
                e.printStackTrace(System.out);
            }
        }
        startClient(ConnectionService.this);
        serviceThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while(true) {
                        try {
                            // Sends one byte of urgent data as a liveness probe; a broken socket,
                            // or a client or socket not yet created, throws and lands in the
                            // reconnect branch.
                            client.socket.sendUrgentData(0xFF);
                        } catch (Exception e) {
                            try {
                                if (client != null) {
                                    client.stop();
                                    // Example: with connectCount at 3, the first failure lowers it
                                    // to 2 and also posts a connection error report. Later
                                    // failures only reconnect, and at 0 the thread returns.
                                    if (client.connectCount > 0) {
                                        client.connectCount--;

                                        if (client.connectCount == 2) {
                                            PostErrorUtils.doPostConnectError(ConnectionService.this);
                                        }

                                        client.reconnect();
                                    } else {
                                        // 重连次数用完，结束心跳线程
                                        return;
                                    }
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace(System.out);
                            }
                        } finally {
                            // Runs after every probe, so checks come about once a minute; on the
                            // return path the sleep still runs before the thread ends.
                            Thread.sleep(1000*60);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                }
            }
        });
        serviceThread.start();
        return super.onStartCommand(intent, flags, startId);
    }
}
