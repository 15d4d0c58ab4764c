/*
 * A header row with a user icon and a label that reflects the login state held by UserManager.
 * updateUserInfo runs once at construction. When logged in, it shows the nickname passed through
 * EncryptUtils.encryptNickName; otherwise it shows a fixed login/register prompt. Tapping the icon
 * opens LoginActivity when logged out, or a non-cancelable confirmation dialog when logged in.
 * Confirming calls the registered LogoutListener and then refreshes the label.
 */
package com.talnono.znm.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.activity.LoginActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.manager.UserManager;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.znm.util.EncryptUtils;
import com.talnono.znm.util.LogUtil;

public class UserStatusView extends LinearLayout {
    private static final float W_H = 2.9179332F;
    private ImageView userIconIv;
    private TextView userInfoTv;
    private Context mContext;

    public UserStatusView(Context context) {
        this(context, null);
    }

    public UserStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_user_status, this);
        userIconIv = (ImageView) findViewById(R.id.userIconIv);
        userIconIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果当前已经登录了，则弹出dialog提示是否退出登录
                UserManager.getInstance(mContext);
                LoginRegBean.UserInfoBean userInfoBean = UserManager.localUserInfo;
                UserManager manager = UserManager.getInstance(ZnmApplication.getAppContext());
                if (!manager.isLogin()){
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }else {
                    //登陆成功之后的弹出框
                    dialogLayout = (LinearLayout) View.inflate(mContext, R.layout.dialog_quit_notify, null);
                    final TextView cancelTv = (TextView) dialogLayout.findViewById(R.id.cancelTv);
                    final TextView okTv = (TextView) dialogLayout.findViewById(R.id.okTv);
                    ZnmApplication.applyFont((TextView) dialogLayout.findViewById(R.id.contentTv));
                    ZnmApplication.applyFont(okTv);
                    ZnmApplication.applyFont(cancelTv);
                    // Each tap builds a new dialog and inflates a new layout. The layout is set on
                    // the window after show(), so it replaces what the AlertDialog put there. The
                    // window is sized to 260 dp wide and centered.
                    final Dialog dialog = new AlertDialog.Builder(mContext).create();
                    // Back presses and outside touches do not close it; only the two buttons do.
                    dialog.setCancelable(false);
                    dialog.show();
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    params.width = AndroidPlatformUtil.dpToPx(260, mContext);
                    params.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(params);
                    dialog.getWindow().setContentView(dialogLayout);

                    cancelTv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });

                    okTv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // Without a registered LogoutListener, OK only closes the dialog. The
                            // label is refreshed after the listener has run, so it can reflect the
                            // logout.
                            if (mLogoutListener != null) {
                                mLogoutListener.onLogout();
                                updateUserInfo();
                            }
                        }
                    });
                }
            }
        });
        userInfoTv = (TextView) findViewById(R.id.userInfoTv);
        ZnmApplication.applyFont(userInfoTv);

        // Called during construction, so UserManager.localUserInfo must already be non-null or
        // toString throws.
        updateUserInfo();
    }

    private UserManager.LoginListener mLoginListener;
    private UserManager.LogoutListener mLogoutListener;
    /**
     * Holds the layout of the most recent dialog; each tap replaces it.
     */
    private LinearLayout dialogLayout;

    public void setLoginListener(UserManager.LoginListener listener){
        mLoginListener = listener;
    }

    public void setLogoutListener(UserManager.LogoutListener listener){
        mLogoutListener = listener;
    }

    public void updateUserInfo(){
        LogUtil.e("==============", "updateUserInfo");
        UserManager.getInstance(mContext);
        LoginRegBean.UserInfoBean userInfoBean = UserManager.localUserInfo;
        LogUtil.e("==============", userInfoBean.toString());
        UserManager manager = UserManager.getInstance(ZnmApplication.getAppContext());
        //如果已经登录
        if (manager.isLogin()){
            userInfoTv.setVisibility(VISIBLE);
            // Both branches set the label VISIBLE, so it is never hidden here, whatever the login
            // state.
            userInfoTv.setText(EncryptUtils.encryptNickName(userInfoBean.nickname));
        }else{
            userInfoTv.setVisibility(VISIBLE);
            userInfoTv.setText("登录注册");
        }
    }
}
