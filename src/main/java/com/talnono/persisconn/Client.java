/*
 * Keeps one TCP connection to a configured server, sends commands as single JSON lines in UTF-8,
 * and reads JSON lines back from it. start() opens the socket, sends the one-time appstart command
 * and launches a reader thread. stop() clears running and closes the socket, which ends that
 * reader. Every outgoing command (appstart, applogin, applogout, appclick, appexit, heartbeat) is
 * built by a get…Msg method from device, app and user values and written by sendString, usually on
 * a short-lived thread of its own. Each incoming line is parsed into a ConnectModel, and doAction
 * turns it into a broadcast, EventBus posts and database inserts.
 */
package com.talnono.persisconn;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.NetUtil;
import com.google.gson.Gson;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.ConnectModel;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.SourceConfig;

import io.rong.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** 长连接客户端
 *
 */
public class Client {

    /**
     * Replaced on every successful start(); reader threads compare the socket they captured with
     * this field to tell whether they still serve the current connection.
     */
    public Socket socket;//socket，用于建立tcp长连接

    private int port;//服务器端口
    private String serverIp;//服务器ip
    private Context context;//上下文

    /**
     * start() checks this so it never opens a second socket while one is live, and stop() checks
     * it so the socket is closed only once.
     */
    private boolean running = false;//连接是否在运行中

    /**
     * Serialized again by getActiveMsg on every call; actString keeps the last serialized
     * heartbeat.
     */
    private ActionModel actionModel = new ActionModel("heartbeat");//心跳
    private String actString;//心跳json

    /**
     * Reset to 5 on every successful start(). Within Client it is otherwise only read, by the log
     * line in reconnect().
     */
    public int connectCount = 5;//长连接重连次数

    /**
     * Static and assigned by each constructor, so all instances share the most recent one, and the
     * static getStartMsg throws NullPointerException if no Client has been constructed yet.
     */
    private static Gson gson;//gson实例
    /**
     * Overwritten by the reader thread for each parsed line, so it holds only the most recently
     * received message.
     */
    ConnectModel model;//根据收到的json转化出来的bean实体类，从中获取push_msg或各种order_check值
    /**
     * Static and shared; while it is null, every command carries an empty mobile and uid 0.
     */
    public static LoginRegBean.UserInfoBean userInfoBean;//用户信息bean实体类



    /** 客户端初始化
     * @param context
     * @param ip
     * @param port
     */
    public Client(Context context, String ip, int port) {
        // Opens no connection; start() must be called before any send.
        this.context = context;
        this.serverIp = ip;
        this.port = port;

        gson = new Gson();//json转换类实例
    }

    /** 开启长连接
     * @throws IOException
     */
    public void start() throws IOException {
        if (running) return;// 不用重复建立连接
        // Connects on the caller's thread and blocks until it is connected; on IOException,
        // running stays false and nothing else changes.
        this.socket = new Socket(serverIp, port);
        // Set only after the socket has connected, so a failed connect leaves start() callable
        // again.
        running = true;
        connectCount = 5;//设置重连次数
        // appstart is written on its own thread, while the reader created next uses the input
        // stream of the same socket.
        startApp();//发送初始化命令
        new Thread(new ReceiveWatchDog()).start();//监听线程接收服务器端返回信息
    }

    /** 停止长连接
     */
    public void stop() {
        // Cleared even when not running, so the next start() sends appstart again.
        ZnmApplication.getInstance().appStartSent = false;//重置初始化命令的发送状态
        if (!running) return;
        LogUtil.e("znm:conn==============", "enter connection stop");
        running = false;
        try {
            // Closing the socket makes a blocked readLine throw; the reader's catch then calls
            // stop(), which returns at once because running is already false.
            if (socket != null) socket.close();//关闭socket，使监听线程退出阻塞
        } catch (IOException e) {
            e.printStackTrace(System.out);
        }
    }


    /**
     * 监听线程
     */
    class ReceiveWatchDog implements Runnable {

        @Override
        public void run() {

            // Capturing the socket lets this reader notice that start() has replaced it, and exit
            // without stopping the newer connection.
            final Socket s = socket;//本线程监听的socket
            BufferedReader read = null;
            try {
                // If getInputStream fails, read stays null and the first readLine throws
                // NullPointerException, which the loop catches and answers by stopping.
                read = new BufferedReader(
                        new InputStreamReader(s.getInputStream(), "UTF-8"));//以utf-8编码读取服务器端返回信息
            } catch (IOException e) {
                e.printStackTrace();
            }

            while (running && s == socket) {//循环接收服务器端返回信息
                try {
                    String msg = read.readLine();//读取服务器端返回信息
                    if (msg != null) {//接收推送结果
                        // Each line must be one JSON object. Malformed JSON throws and stops the
                        // connection, while an empty line gives a null model and is skipped.
                        model = gson.fromJson(msg, ConnectModel.class);
                        // Lines that carry none of the four fields are dropped.
                        if (model != null && (model.push_msg != null || model.order_check != null || model.order_check_designer != null || model.order_check_demand != null)) {//消息类型不为空时进行处理
                            doAction(model);//针对各种消息类型做出响应
                        }
                    } else {
                        // readLine returns null at end of stream, meaning the server closed its
                        // side.
                        if (s == socket) stop();//服务器端已关闭连接
                    }
                } catch (Exception e) {
                    e.printStackTrace(System.out);//打印异常信息
                    // The identity check keeps a stale reader from stopping a connection that
                    // start() opened later.
                    if (s == socket) stop();//失败时停止连接
                }
            }
        }
    }

    /** 初始化发送的json内容
     * @return
     */
    public static String getStartMsg() {
        // Static, and reads userInfoBean without refreshing it, unlike getLoginMsg.
        String msg = "";
        String mfr = AndroidPlatformUtil.getManufacturer();//获取手机制造商
        // The one-argument encode uses the platform default charset, so a name such as "A B"
        // becomes "A+B".
        String encode = URLEncoder.encode(mfr);//url需要转码

        String mobile="";
        int uid=0;

        if(userInfoBean!=null){
            mobile=Client.userInfoBean.mobile;
            if (!TextUtils.isEmpty(Client.userInfoBean.uid)) {
                // A uid that is not numeric throws NumberFormatException out of this method.
                uid=Integer.parseInt(Client.userInfoBean.uid);
            }
        }

        // Positional arguments; their order must match the PersisConnModel constructor, with the
        // action name first and mobile and uid last.
        PersisConnModel startModel = new PersisConnModel("appstart", "android", AndroidPlatformUtil.getSysVersion(), 1,
                AndroidPlatformUtil.getAppVersionName(ZnmApplication.getInstance()), SourceConfig.getSourceId(ZnmApplication.getInstance()), ZnmApplication.getToken(), AndroidPlatformUtil.getDeviceID(ZnmApplication.getInstance()),
                NetUtil.getCarrier(ZnmApplication.getInstance()), NetUtil.getNetWork(ZnmApplication.getInstance()), AndroidPlatformUtil.getMacAddress(ZnmApplication.getInstance()), encode, AndroidPlatformUtil.getDeviceRes(ZnmApplication.getInstance()),mobile,uid);//构造实体类

        LogUtil.e("znm:conn==============", "==========action appstart");


        msg = gson.toJson(startModel); //json转化
        // The line terminator frames each command as one line, the same line-based framing the
        // reader uses on incoming data.
        msg = msg + "\r\n";//加入结束符
        return msg;
    }

    /** 根据消息类型做出相应的响应
     * @param model
     */
    public void doAction(ConnectModel model) {
        try {
            LogUtil.i("out", "doAction msg===========" + model.toString());
            LogUtil.e("doAction msg===========" + model.toString());
            if (model != null) {
                LogUtil.e("doAction msg===========model!=null");
                // Broadcasts push_msg under the extra "pushMessage" to receivers registered for
                // this action.
                if (model.push_msg != null) {//接到推送内容发广播
                    LogUtil.e("doAction msg===========push");
                    Intent intent = new Intent("com.talnono.action.push.PUSH_MESSAGE");
                    intent.putExtra("pushMessage", model.push_msg);
                    context.sendBroadcast(intent);

                }
                // Each list is checked on its own, so one message can trigger several of these
                // responses, and an empty list triggers none.
                if (model.order_check != null && model.order_check.size() > 0) {//首页找设计师下单红点提示
                    // Only the first element is logged; none of the list's contents go into the
                    // posted events.
                    LogUtil.e("order_check =========" + model.order_check.get(0).toString());
                    EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));//找设计师下单成功 更新本地数据 再次刷新
                    EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder());//首页找设计师下单刷新我的订单

                }

                if (model.order_check_designer != null && model.order_check_designer.size() > 0) {//首页找设计师下单红点提示
                    LogUtil.e("order_check_designer =========" + model.order_check_designer.get(0).toString());
                    EventBus.getDefault().post(new EventBusModel.RefreShDesignerNewOrderData());//找设计师   设计师接新单
                    EventBus.getDefault().post(new EventBusModel.RefreshDesignerMyOrder());//找设计师   设计师接新单
                }
                if (model.order_check_demand != null && model.order_check_demand.size() > 0) {//旅行计划下单红点提示
                    LogUtil.i("out", "推送了:" + model.order_check_demand.toString());

                    // Every order id is stored through dbManager before the event is posted, so
                    // subscribers get exactly the ids that were stored.
                    List<String> list = new ArrayList<>();
                    for (ConnectModel.Order order : model.order_check_demand) {
                        list.add(order.order_id);
                        ZnmApplication.dbManager.InsertDemandOrderId(order.order_id);
                    }
                    EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder(list));
                }
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Runs on a separate thread because sendString does blocking socket I/O.
     */
    class StartApp implements Runnable {
        @Override
        public void run() {
            sendString(getStartMsg());//发送初始化命令
        }
    }

    /**登陆命令
     * @return
     */
    public String getLoginMsg() {
        // User info is refreshed only if userInfoBean was already non-null; if it is null,
        // applogin goes out with an empty mobile and uid 0, and userInfoBean stays null.
        String msg = "";
        String mobile="";
        int uid=0;
        if(userInfoBean!=null){
            UserManager.refreshUserInfo(context);//重新获取最新的用户信息，然后与服务器端进行交互
            // Assigns the static field through this, so the refreshed user is seen by every
            // instance and by getStartMsg.
            this.userInfoBean= UserManager.localUserInfo;

            mobile=Client.userInfoBean.mobile;
            if (!TextUtils.isEmpty(Client.userInfoBean.uid)) {
                uid=Integer.parseInt(Client.userInfoBean.uid);
            }
        }
        String mfr = AndroidPlatformUtil.getManufacturer();//获取手机制造商
        String encode = URLEncoder.encode(mfr);//url需要转码
        PersisConnModel startModel = new PersisConnModel("applogin", "android", AndroidPlatformUtil.getSysVersion(), 1,
                AndroidPlatformUtil.getAppVersionName(ZnmApplication.getInstance()), SourceConfig.getSourceId(ZnmApplication.getInstance()), ZnmApplication.getToken(), AndroidPlatformUtil.getDeviceID(ZnmApplication.getInstance()),
                NetUtil.getCarrier(ZnmApplication.getInstance()), NetUtil.getNetWork(ZnmApplication.getInstance()), AndroidPlatformUtil.getMacAddress(ZnmApplication.getInstance()), encode, AndroidPlatformUtil.getDeviceRes(ZnmApplication.getInstance()),mobile,uid);

        LogUtil.e("znm:conn==============", "==========action applogin");

        msg = gson.toJson(startModel); //json转化
        msg = msg + "\r\n";//加入结束符
        return msg;
    }

    /** 登陆线程
     */
    class Login implements Runnable {
        @Override
        public void run() {
            sendString(getLoginMsg());//发送登陆命令
        }
    }

    /** 登陆方法
     */
    public void login() {
        new Thread(new Login()).start();
    }

    /**
     * The message is built from the current userInfoBean first, and the refresh happens
     * afterwards, so applogout carries the user being logged out.
     */
    public String getLogoutMsg() {
        String msg = "";
        String mobile="";
        int uid=0;
        if(userInfoBean!=null){
            mobile=Client.userInfoBean.mobile;
            if (!TextUtils.isEmpty(Client.userInfoBean.uid)) {
                uid=Integer.parseInt(Client.userInfoBean.uid);
            }
        }
        String mfr = AndroidPlatformUtil.getManufacturer();//获取手机制造商
        String encode = URLEncoder.encode(mfr);//url需要转码
        PersisConnModel startModel = new PersisConnModel("applogout", "android", AndroidPlatformUtil.getSysVersion(), 1,
                AndroidPlatformUtil.getAppVersionName(ZnmApplication.getInstance()), SourceConfig.getSourceId(ZnmApplication.getInstance()), ZnmApplication.getToken(), AndroidPlatformUtil.getDeviceID(ZnmApplication.getInstance()),
                NetUtil.getCarrier(ZnmApplication.getInstance()), NetUtil.getNetWork(ZnmApplication.getInstance()), AndroidPlatformUtil.getMacAddress(ZnmApplication.getInstance()), encode, AndroidPlatformUtil.getDeviceRes(ZnmApplication.getInstance()),mobile,uid);

        LogUtil.e("znm:conn==============", "==========action applogout");

        // The refresh comes after the message is built, so later commands use whatever UserManager
        // holds after it.
        UserManager.refreshUserInfo(context);//重新获取最新的用户信息，然后与服务器端进行交互
        this.userInfoBean= UserManager.localUserInfo;


        msg = gson.toJson(startModel); //json转化
        msg = msg + "\r\n";//加入结束符
        return msg;
    }


    /** 登出线程
     */
    class Logout implements Runnable {
        @Override
        public void run() {
            sendString(getLogoutMsg());//发送登出命令
        }
    }

    /** 登出方法
     */
    public void logout() {
        new Thread(new Logout()).start();
    }
    //金刚区点击
    public String getInviteCustom(int way) {
        // Uses the same user fields as the other commands, but builds a PersisConnClickModel that
        // adds the click name "invite_custom" and the caller's way after uid.
        String msg = "";
        String mobile="";
        int uid=0;
        if(userInfoBean!=null){
            mobile=Client.userInfoBean.mobile;
            if (!TextUtils.isEmpty(Client.userInfoBean.uid)) {
                uid=Integer.parseInt(Client.userInfoBean.uid);
            }
        }
        String mfr = AndroidPlatformUtil.getManufacturer();//获取手机制造商
        String encode = URLEncoder.encode(mfr);//url需要转码
        PersisConnClickModel startModel = new PersisConnClickModel("appclick", "android", AndroidPlatformUtil.getSysVersion(), 1,
                AndroidPlatformUtil.getAppVersionName(ZnmApplication.getInstance()), SourceConfig.getSourceId(ZnmApplication.getInstance()), ZnmApplication.getToken(), AndroidPlatformUtil.getDeviceID(ZnmApplication.getInstance()),
                NetUtil.getCarrier(ZnmApplication.getInstance()), NetUtil.getNetWork(ZnmApplication.getInstance()), AndroidPlatformUtil.getMacAddress(ZnmApplication.getInstance()), encode, AndroidPlatformUtil.getDeviceRes(ZnmApplication.getInstance()),mobile,uid,"invite_custom",way);

        LogUtil.e("znm:conn==============", "==========action appclick");


        msg = gson.toJson(startModel); //json转化
        msg = msg + "\r\n";//加入结束符
        return msg;
    }
    //逛首页点击
    public String getDesignerDetail( int way,int uid) {
        // The uid comes from the parameter, not from userInfoBean; only mobile is taken from the
        // stored user.
        String msg = "";
        String mobile="";

        if(userInfoBean!=null){
            mobile=Client.userInfoBean.mobile;
        }
        String mfr = AndroidPlatformUtil.getManufacturer();//获取手机制造商
        String encode = URLEncoder.encode(mfr);//url需要转码
        PersisConnClickModel startModel = new PersisConnClickModel("appclick", "android", AndroidPlatformUtil.getSysVersion(), 1,
                AndroidPlatformUtil.getAppVersionName(ZnmApplication.getInstance()), SourceConfig.getSourceId(ZnmApplication.getInstance()), ZnmApplication.getToken(), AndroidPlatformUtil.getDeviceID(ZnmApplication.getInstance()),
                NetUtil.getCarrier(ZnmApplication.getInstance()), NetUtil.getNetWork(ZnmApplication.getInstance()), AndroidPlatformUtil.getMacAddress(ZnmApplication.getInstance()), encode, AndroidPlatformUtil.getDeviceRes(ZnmApplication.getInstance()),mobile,uid,"designer_detail",way);

        LogUtil.e("znm:conn==============", "==========action appclick");


        msg = gson.toJson(startModel); //json转化
        msg = msg + "\r\n";//加入结束符
        return msg;
    }

    //退出APP
    public String getExitMsg() {
        // Same fields as appstart, but under "appexit"; exit() sends it on a thread of its own.
        String msg = "";
        String mobile="";
        int uid=0;
        if(userInfoBean!=null){
            mobile=Client.userInfoBean.mobile;
            if (!TextUtils.isEmpty(Client.userInfoBean.uid)) {
                uid=Integer.parseInt(Client.userInfoBean.uid);
            }
        }

        String mfr = AndroidPlatformUtil.getManufacturer();//获取手机制造商
        String encode = URLEncoder.encode(mfr);//url需要转码
        PersisConnModel startModel = new PersisConnModel("appexit", "android", AndroidPlatformUtil.getSysVersion(), 1,
                AndroidPlatformUtil.getAppVersionName(ZnmApplication.getInstance()), SourceConfig.getSourceId(ZnmApplication.getInstance()), ZnmApplication.getToken(), AndroidPlatformUtil.getDeviceID(ZnmApplication.getInstance()),
                NetUtil.getCarrier(ZnmApplication.getInstance()), NetUtil.getNetWork(ZnmApplication.getInstance()), AndroidPlatformUtil.getMacAddress(ZnmApplication.getInstance()), encode, AndroidPlatformUtil.getDeviceRes(ZnmApplication.getInstance()),mobile,uid);

        LogUtil.e("znm:conn==============", "==========action appexit");


        msg = gson.toJson(startModel); //json转化
        msg = msg + "\r\n";//加入结束符
        return msg;
    }


    /** 心跳
     * @return
     */
    public String getActiveMsg() {
        // Returns one heartbeat line; the caller must pass it to sendString, since nothing is
        // written here.
        actString = gson.toJson(actionModel);
        return actString + "\r\n";//加入结束符
    }

    /** 重新连接
     */
    public void reconnect() {
        // Only calls start(), so it does nothing while the connection is still marked running.
        LogUtil.e("znm:conn==============", "enter ====================reconnect==" + connectCount);
        try {
            this.start();
        } catch (IOException e) {
            e.printStackTrace(System.out);
            LogUtil.e("znm:conn==============", "====================exception3");
            // running is still false after a failed start, so stop() only clears appStartSent.
            this.stop();
        } catch (Exception e) {
            e.printStackTrace(System.out);
            LogUtil.e("znm:conn==============", "====================exceptio4");
            this.stop();
        }
    }

    /** 向服务器端发送命令
     * @param msg
     */
    public void sendString(final String msg) {
        try {
            // A new writer wraps the socket stream on each call and is never closed, because
            // closing it would close the socket's output stream.
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "utf-8"));
            writer.write(msg);
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace(System.out);
            LogUtil.e("znm:conn==============", "====================exception5");
            this.stop();
        }
    }
    //初始化命令尚未发送时才发送
    public void startApp() {
        // appStartSent belongs to the application, so appstart is sent once per connection cycle
        // even across reconnects; stop() and exit() clear it.
        if (!ZnmApplication.getInstance().appStartSent) {
            new Thread(new StartApp()).start();
            // Set as soon as the thread is launched, before the write happens. If the write fails,
            // sendString calls stop(), which clears the flag again.
            ZnmApplication.getInstance().appStartSent = true;
        }
    }

    class InviteCustom implements Runnable {
        /**
         * Passed to getInviteCustom when the thread runs.
         */
        int way;
        public InviteCustom(int way){
            this.way=way;
        }
        @Override
        public void run() {
            sendString(getInviteCustom(way));//发送金刚区点击
        }
    }

    class DesignerDetail implements Runnable {
        int way;
        int uid;
        public DesignerDetail(int way,int uid){
            this.way=way;
            this.uid=uid;
        }
        @Override
        public void run() {
            sendString(getDesignerDetail(way,uid));//发送首页点击
        }
    }

    /**
     * Each click starts its own thread, so sends from rapid clicks run concurrently.
     */
    public void doClickInviteCustom(int way){
        new Thread(new InviteCustom(way)).start();
    }
    public void doClickDesignerDetail(int way,int uid){
        new Thread(new DesignerDetail(way,uid)).start();
    }
    class Exit implements Runnable {
        @Override
        public void run() {
            sendString(getExitMsg());
        }
    }
    public void exit() {
        // Cleared before appexit is sent, so the next start() sends appstart again.
        ZnmApplication.getInstance().appStartSent = false;
        new Thread(new Exit()).start();//发送退出APP
    }
}
