/*
 * Shows the trip-fund introduction and the user's personal QR code, and lets the user save or
 * share that code. initData requests the intro text, and initActivity renders it and starts
 * loadQrcode. loadQrcode fetches the code over OkHttp with the stored cookies and posts the result
 * to mHandler, so views change on the main thread. The handler's message codes double as the
 * states passed to setCurrentStatus, which rewires the status row's click listener: no-op while
 * loading, retry after a failure, and the save/share dialog once the image is shown. When a retry
 * gets a code-0 reply, the handler constructs WxAuthInit, and a LoginAuthEvent received over
 * EventBus then binds the account through StartBindLoginOauth, which reloads the code on success.
 */
package com.talnono.znm.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talnono.app.R;
import com.talnono.app.wxapi.WxAuthInit;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.GetTripFundBean;
import com.talnono.znm.bean.QRcodeBean;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PersistentCookieStore;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommonChooseDialog;
import com.talnono.znm.view.CommonDialog;
import com.talnono.znm.view.MixedTextImageLayout;
import com.talnono.znm.widget.ProgressDialog;

import io.rong.eventbus.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetTripFundDescActivity extends BaseProgressActivityTemp {

    /**
     * Receives the intro text from the trip-fund response in initActivity.
     */
    private MixedTextImageLayout tv_desc;
    private TextView tv_status;
    private ImageView tv_qrcode;
    private LinearLayout linear_code;
    private LinearLayout linear_get_code;
    /**
     * Holds the intro request; initActivity reads its result, so this must be created and answered
     * in initData first.
     */
    ProtocolRequest<GetTripFundBean> query;

    /**
     * Joined cookie text sent as the Cookie header of the QR request.
     */
    StringBuilder sbCookie;
    /**
     * Each value is used twice: as an mHandler message code (0 failed load, 1 image ready, 2
     * construct WxAuthInit) and as a state for setCurrentStatus (0 loading, 1 retry, 2
     * save/share).
     */
    static final int GETTING_CODE = 0;
    static final int ACTION_GET_CODE = 1;
    static final int ACTION_SAVE_CODE = 2;
    private RelativeLayout relate_qrcode;
    private SimpleDraweeView image_bg;
    /**
     * Created on the main thread and bound to its looper, so messages sent from the OkHttp
     * callback thread are handled where views may be touched.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Success: the decoded bitmap is shown, even when decoding gave null, and the row
            // switches to save/share.
            if (msg.what == ACTION_GET_CODE) {
                Bitmap o = (Bitmap) msg.obj;
                tv_qrcode.setImageBitmap(o);
                linear_code.setVisibility(View.VISIBLE);
                setCurrentStatus(ACTION_SAVE_CODE);
            }
            if (msg.what == GETTING_CODE) {
                //failure
                linear_code.setVisibility(View.GONE);
                // A failure moves the row to the retry state, whose tap calls loadQrcode(true).
                setCurrentStatus(ACTION_GET_CODE);
            }
            // Sent only by loadQrcode(true) on a code-0 reply; binding then happens in onEvent
            // when a LoginAuthEvent arrives.
            if (msg.what == 2) {
                WxAuthInit wxAuthInit = new WxAuthInit(GetTripFundDescActivity.this);
            }
        }
    };


    private String stringDeviceToken;
    /**
     * Type of the pending bind. It is set before the request is sent, so onFinish can pick the
     * follow-up; only "wx" triggers a QR reload.
     */
    private String bindType;

    /**
     * 调用后台接口绑定第三方授权账号
     *
     * @param openid
     * @param type
     * @param unionid
     */
    public void StartBindLoginOauth(String openid, final String type, String unionid) {
        // Any error is reported as the WeChat account already being bound to another account; the
        // dialog has only an OK button, and its listener does nothing.
        ProtocolRequest query = new ProtocolRequest<BaseProtocolBean>(GetTripFundDescActivity.this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onError(int i, String s) {
                ProgressDialog.hideMe();
                CommonDialog confirmDialog = new CommonDialog(GetTripFundDescActivity.this, "", "该微信已绑定其他账号，请更换星游账号或使用其他微信账号授权");
                confirmDialog.show();
                confirmDialog.setCancelTextHide();
                confirmDialog.setOkButtonText("知道了");
                confirmDialog.setOkButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

            }

            @Override
            public void onFinish(BaseProtocolBean data) {
                ProgressDialog.hideMe();
                ToastUtil.show(GetTripFundDescActivity.this, data.msg);
                switch (bindType) {
                    case "wx":
                        loadQrcode(false);
                        break;
                }
                LogUtil.i("out", "绑定成功");
            }
        });
        // The device token goes along with the third-party ids; unionid is sent even when empty,
        // since onEvent checks only openid, nickname and type.
        stringDeviceToken = ZnmApplication.getDeviceToken();
        HashMap map = new HashMap();
        map.put("token", stringDeviceToken);
        map.put("openid", openid);
        map.put("type", type);
        map.put("unionid", unionid);
        bindType = type;
        query.request(ServerConfig.urlWithSuffix("userapi/bindAccount"), map);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_get_trip_fund_desc;
    }

    @Override
    protected void getViews() {
        tv_desc = (MixedTextImageLayout) findViewById(R.id.tv_desc);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_qrcode = (ImageView) findViewById(R.id.tv_qrcode);
        linear_code = (LinearLayout) findViewById(R.id.linear_code);
        linear_get_code = (LinearLayout) findViewById(R.id.linear_get_code);
        relate_qrcode = (RelativeLayout) findViewById(R.id.relate_qrcode);
        image_bg = (SimpleDraweeView) findViewById(R.id.image_bg);
    }

    /**
     * Fetches the current user's QR code asynchronously. isDialog marks a user-triggered retry,
     * and with it a code-0 reply sends message 2 instead of reporting failure. Example: the first
     * load from initActivity gets {"code":0} and the row shows retry; tapping retry gets the same
     * reply and WxAuthInit is constructed.
     */
    private void loadQrcode(final boolean isDialog) {
        String userId = UserManager.getInstance(ZnmApplication.getAppContext()).getUserId();
        String urlQrCode = "https://m.qrcode.example/celebrity/qrcode?uid=" + userId;
        OkHttpClient okHttpClient = new OkHttpClient();
        List<HttpCookie> cookies = com.talnono.znm.util.PersistentCookieStore.getInstance().getCookies();

        // The builder is recreated on every call and collects every cookie into the header.
        sbCookie = new StringBuilder();
        if (!ListUtils.isEmpty(cookies)) {
            for (HttpCookie cookie : cookies) {
                if (sbCookie.length() > 0) {
                    sbCookie.append("; ");
                }
                // Each cookie adds name=value;domain=...;path=/, and entries are joined by "; ".
                // Example: cookies a=1 and b=2 on domain d give "a=1;domain=d;path=/;
                // b=2;domain=d;path=/".
                sbCookie.append(String.format(cookie.getName() + "=%s", cookie.getValue()));
                sbCookie.append(String.format(";domain=%s", cookie.getDomain()));
                sbCookie.append(String.format(";path=%s", "/"));
            }//end for
        }

        // If the cookie list is empty, the Cookie header is sent empty.
        Request headrequest = new Request.Builder().url(urlQrCode).
                addHeader("Cookie", sbCookie == null ? "" : sbCookie.toString()).build();


        // The callback runs off the main thread, so it only sends mHandler messages and never
        // touches views.
        okHttpClient.newCall(headrequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(GETTING_CODE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-success HTTP responses are reported as a failure.
                if (response.isSuccessful()) {
                    String jsonStr = response.body().string();
                    Gson gson = new Gson();
                    try {
                        // Success needs code 1 and a non-empty qrstr. Code 0 is handled as a
                        // separate answer, and any other code counts as failure.
                        QRcodeBean o = gson.fromJson(jsonStr, QRcodeBean.class);
                        if (o != null && o.code == 1 && o.data != null && !TextUtils.isEmpty(o.data.qrstr)) {
                            Bitmap bitmap = stringtoBitmap(o.data.qrstr);
                            Message msg = Message.obtain();
                            msg.what = ACTION_GET_CODE;
                            msg.obj = bitmap;
                            mHandler.sendMessage(msg);
                        } else if (o.code == 0) {
                            if (!isDialog ) {
                                mHandler.sendEmptyMessage(GETTING_CODE);
                            }else {
                                mHandler.sendEmptyMessage(2);
                            }
                        } else {
                            mHandler.sendEmptyMessage(GETTING_CODE);
                        }
                    } catch (Exception e) {
                        // Reached when the body does not parse as QRcodeBean or a step above
                        // throws. The body is parsed again as BaseProtocolBean only to read its
                        // code, and the same code-0 rule applies.
                        BaseProtocolBean o = null;
                        try {
                            o = gson.fromJson(jsonStr, BaseProtocolBean.class);
                        } catch (Exception ignored) {
                        }
                        if (o != null && o.code == 0) {
                            if (!isDialog ) {
                                mHandler.sendEmptyMessage(GETTING_CODE);
                            }else {
                                mHandler.sendEmptyMessage(2);
                            }
                        } else {
                            mHandler.sendEmptyMessage(GETTING_CODE);
                        }
                    }
                } else {
                    mHandler.sendEmptyMessage(GETTING_CODE);
                }
            }
        });
    }

    /**
     * Offers three choices: save with a toast (0), share to the timeline (1) and share to a chat
     * (2). The last two pass imageShare types 1 and 0.
     */
    private void saveOrShareQrCode() {
        CommonChooseDialog commonChooseDialog = new CommonChooseDialog(this, new String[]{"保存图片", "分享到朋友圈", "分享到微信好友"});
        commonChooseDialog.show();

        commonChooseDialog.setOnItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        saveQrcode(true);
                        break;
                    case 1:
                        // If saving fails, file is null and imageShare only shows a toast.
                        File file = saveQrcode(false);
                        imageShare(file, 1);
                        break;
                    case 2:
                        File file1 = saveQrcode(false);
                        imageShare(file1, 0);
                        break;
                }
            }
        });
    }

    /**
     * Saves a snapshot of relate_qrcode under a millisecond timestamp name such as <millis>.jpg
     * and asks the media scanner to index it. Both branches send the same broadcast, even when
     * savePicture returned null; isDialog only decides whether savePicture shows its toast.
     */
    private File saveQrcode(boolean isDialog) {
        String imgName = System.currentTimeMillis() + ".jpg";
        // Reads the drawing cache that initActivity enabled on this layout.
        File file = savePicture(relate_qrcode.getDrawingCache(), imgName, isDialog);
        if (isDialog) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/saveImg/"
                    + imgName)));
        } else {

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/saveImg/" + imgName)));

        }
        return file;
    }

    /**
     * Sets the status text, its color and the tap action of linear_get_code for one state; a value
     * outside the three constants changes nothing.
     */
    private void setCurrentStatus(int statue) {
        switch (statue) {
            case GETTING_CODE:
                tv_status.setText("二维码获取中...");
                tv_status.setTextColor(getResources().getColor(R.color.b4));
                // An empty listener makes taps do nothing while the request runs, and it replaces
                // any earlier retry or save action.
                linear_get_code.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            case ACTION_GET_CODE:
                tv_status.setText("点击获取二维码");
                tv_status.setTextColor(getResources().getColor(R.color.z1));
                linear_get_code.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // true marks this as a retry, so a code-0 reply leads to WxAuthInit rather
                        // than back to this state.
                        loadQrcode(true);
                    }
                });
                break;
            case ACTION_SAVE_CODE:
                tv_status.setText("点击保存/分享专属二维码");
                tv_status.setTextColor(getResources().getColor(R.color.z1));
                linear_get_code.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveOrShareQrCode();
                    }
                });
                break;
        }

    }

    @Override
    protected void initActivity() {

        // Enabling the cache here lets saveQrcode read relate_qrcode's rendered image later.
        relate_qrcode.setDrawingCacheEnabled(true);
        relate_qrcode.buildDrawingCache();

        // The base class is expected to call this only after a successful load
        // (notifyLoadFinish(STATE_CONTENT)), and that path guarantees intro is non-empty.
        tv_desc.setContent(query.result.data.intro);
        // The loading state is set before the request, so taps are ignored until mHandler reports
        // a result.
        setCurrentStatus(GETTING_CODE);
        loadQrcode(false);

    }

    @Override
    protected void initData() {
        super.initData();
        // The check avoids a second registration if initData runs again; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setNavigationBarFloating(false);
        setNavigationTitle("如何获得旅行基金");
        query = new ProtocolRequest<GetTripFundBean>(this,
                GetTripFundBean.class,
                new BaseHttpQuery.OnQueryFinishListener<GetTripFundBean>() {

                    @Override
                    public void onError(int arg0, String arg1) {
                        notifyLoadFinish(STATE_NETWORK_ERROR);
                    }

                    @Override
                    public void onFinish(GetTripFundBean data) {
                        // Content is shown only for code 1 with a non-empty intro. Any other reply
                        // is shown as a network error, the same as a failed request.
                        if (data != null && data.code == 1 && data.data != null && !TextUtils.isEmpty(data.data.intro)) {
                            notifyLoadFinish(STATE_CONTENT);
                        } else {
                            notifyLoadFinish(STATE_NETWORK_ERROR);
                        }
                    }
                });

        query.request(ServerConfig.urlWithSuffix(ServerConfig.TRIP_FUND_INTRO));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called through EventBus with a third-party login result. Events missing openid, nickname or
     * type are ignored, and unionid may be empty.
     */
    public void onEvent(final EventBusModel.LoginAuthEvent resutAuth) {
        if (!TextUtils.isEmpty(resutAuth.openid) && !TextUtils.isEmpty(resutAuth.nickname) && !TextUtils.isEmpty(resutAuth.type)) {
            LogUtil.i("out", "进入了回调：" + resutAuth.openid + "___" + resutAuth.nickname + "_____" + resutAuth.type);
            StartBindLoginOauth(resutAuth.openid, resutAuth.type, resutAuth.unionid);
        }
    }

    /**
     * Writes bm as a JPEG at quality 90 into saveImg on external storage, creating the folder and
     * file if needed. It returns the file on success whatever isDialog is, since isDialog only
     * adds a toast. It returns null for a null bitmap or an IOException.
     */
    public File savePicture(Bitmap bm, String fileName, boolean isDialog) {
        //创建文件夹用来存放二维码图片
        Log.i("SavePic", "savePicture: ------------------------");
        if (bm == null) {
            Log.i("SavePic", "savePicture: ------------------图片为空------");
            return null;
        }
        File foder = new java.io.File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/saveImg");
        if (!foder.exists()) {
            foder.mkdirs();
        }
        File myCaptureFile = new File(foder, fileName);
        try {
            //创建文件
            if (!myCaptureFile.exists()) {
                myCaptureFile.createNewFile();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            bm.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            bos.close();
            if (!isDialog) {
                return myCaptureFile;
            } else {
                Toast.makeText(this, "保存成功!", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return myCaptureFile;
    }

    /**
     * Decodes Base64 text with DEFAULT flags into a bitmap. Malformed Base64 is caught and gives
     * null, and bytes that are not an image also give null from BitmapFactory.
     */
    public Bitmap stringtoBitmap(String string) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 好友、朋友圈分享
     *
     * @param file 图片地址
     * @param type 要分享到的地方 type=0 好友  type=1 朋友圈
     */
    public void imageShare(File file, int type) {
        // registerApp runs before sendReq, so the request goes out under this app id.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        // A null or missing file only shows a toast and nothing is shared.
        if (file == null || !file.exists()) {
            Toast.makeText(this, "图片不存在", Toast.LENGTH_LONG).show();
            return;
        }
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(file.getAbsolutePath());
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        //缩略图 150x150
        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        msg.setThumbImage(thumbBmp);
        bmp.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the current time in milliseconds, a time-based id for this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // type 0 targets a chat session; every other value, including 1, targets the timeline.
        switch (type) {
            case 0:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            default:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
        }
        api.sendReq(req);
    }
}
