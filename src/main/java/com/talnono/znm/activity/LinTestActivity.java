/*
 * Fetches the signed-in user's QR code as soon as the screen starts and shows it in one ImageView.
 * initActivity sends the request with the stored cookies. The OkHttp callback decodes the Base64
 * image and sends it through mHandler, inherited from BaseActivity. handleMsg displays the bitmap
 * from message 1 and shows a failure toast for message 0.
 */
package com.talnono.znm.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.google.gson.Gson;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.QRcodeBean;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.util.PersistentCookieStore;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LinTestActivity extends BaseActivity {
    ImageView qrcode;
    StringBuilder sbCookie;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_lin_test;
    }

    @Override
    protected void getViews() {
        qrcode = (ImageView) findViewById(R.id.qrcode);
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        // The bitmap can be null when decoding failed, which clears the view.
        if (msg.what == 1) {
            Bitmap o = (Bitmap) msg.obj;
            qrcode.setImageBitmap(o);
        }

        if (msg.what == 0) {
            //failure
            ToastUtil.show(LinTestActivity.this, "获取图片失败");
        }


    }

    @Override
    protected void initActivity() {
        String userId = UserManager.getInstance(ZnmApplication.getAppContext()).getUserId();
        String urlQrCode = "https://m.qrcode.example/celebrity/qrcode?uid=" + userId;
        OkHttpClient okHttpClient = new OkHttpClient();
        List<HttpCookie> cookies = PersistentCookieStore.getInstance().getCookies();

        // As in the trip-fund screen, all stored cookies are joined into one header; an empty
        // list gives an empty header.
        sbCookie = new StringBuilder();
        if (!ListUtils.isEmpty(cookies)) {
            for (HttpCookie cookie : cookies) {
                if (sbCookie.length() > 0) {
                    // Unlike the trip-fund screen, entries are joined with ";" and no space, e.g.
                    // "a=1;domain=d;path=/;b=2;domain=d;path=/".
                    sbCookie.append(";");
                }
                sbCookie.append(String.format(cookie.getName() + "=%s", cookie.getValue()));
                sbCookie.append(String.format(";domain=%s", cookie.getDomain()));
                sbCookie.append(String.format(";path=%s", "/"));
            }//end for
        }

        Request headrequest = new Request.Builder().url(urlQrCode).
                addHeader("Cookie", sbCookie.toString()).build();


        okHttpClient.newCall(headrequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Message 0 comes only from transport failures and from exceptions while reading
                // or parsing.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An unsuccessful status, or a body without qrstr, sends no message at all, so the
                // screen shows neither an image nor a toast.
                if (response.isSuccessful()) {
                    try {
                        String jsonStr = response.body().string();
                        Gson gson = new Gson();
                        QRcodeBean o = gson.fromJson(jsonStr, QRcodeBean.class);
                        // Unlike the trip-fund screen, code is not checked; any non-empty qrstr is
                        // decoded.
                        if (o != null && o.data != null && !TextUtils.isEmpty(o.data.qrstr)) {
                            Bitmap bitmap = stringtoBitmap(o.data.qrstr);
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = bitmap;
                            mHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        mHandler.sendEmptyMessage(0);
                    }
                }
            }
        });
    }

    /**
     * Same decoding as in the trip-fund screen: malformed Base64 or non-image bytes give null.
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
}
