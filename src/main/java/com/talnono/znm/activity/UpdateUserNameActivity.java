/*
 * Screen for editing the user's nickname. A TextWatcher enables the Save action only when the text
 * is non-empty and differs from the nickname passed in, and trims input to 20 GBK bytes. On save
 * the text passes a content check, a GET sends it to setNickname, and on success the local user
 * manager is updated, an EventBus event is posted, result code 1 with "nickName" is returned and
 * the screen closes.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.app.AppInstances;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.VerificationUtil;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.view.CustomClearEditText;

import io.rong.eventbus.EventBus;

import java.nio.charset.Charset;

/**
 * 呢称
 * */
public class UpdateUserNameActivity extends BaseActivity {
    private CustomClearEditText user_name_editText;
    private CommonNavigationBar navigationBar;
    private TextView saveText;
    private String nickname;
    private ZnmHttpQuery<BaseProtocolBean> setUserNameQuery;
    /**
     * Limit counted in GBK bytes, not characters: ASCII letters take 1 byte, and common Chinese
     * characters take 2, so 10 of them fill it.
     */
    private final int NICKNAME_MAX_LEN = 20;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_update_uesr_name;
    }

    /**
     * This entry puts no "nickname" extra, so nickname is null and any non-empty text enables
     * Save.
     */
    public static void enter(Context context){
        Intent intent =new Intent(context,UpdateUserNameActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void getViews() {
        navigationBar = (CommonNavigationBar) findViewById(R.id.toolbar);
        user_name_editText = (CustomClearEditText) findViewById(R.id.uesr_name_editText);
    }

    @Override
    protected void initActivity() {
        navigationBar.setTitle("呢称").setRightTextAndClickListener("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpdateName();
            }
        });
        saveText = navigationBar.getRightText();
        nickname = getIntent().getStringExtra("nickname");
        if (!TextUtils.isEmpty(nickname)){
            user_name_editText.setText(nickname);
            user_name_editText.setSelection(nickname.length());//设置光标位置
        }

        // Save starts dimmed and disabled until the user changes the text.
        saveText.setAlpha(0.5f);
        saveText.setEnabled(false);
        user_name_editText.addTextChangedListener(new TextWatcher() { //限制昵称长度（按GBK字节计）
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Save is enabled only for non-empty text that differs from the starting nickname,
                // so reverting to it disables Save again.
                if (!TextUtils.isEmpty(user_name_editText.getText().toString()) && !user_name_editText.getText().toString().equals(nickname)){
                        saveText.setAlpha(1f);
                        saveText.setEnabled(true);
                }else {
                    saveText.setAlpha(0.5f);
                    saveText.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Encodes to GBK. If the result exceeds 20 bytes, the first 20 bytes are
                    // decoded, and everything past that decoded length is deleted. For example, 11
                    // Chinese characters make 22 bytes, the first 20 decode to 10 characters, and
                    // the 11th is removed. The delete fires the watcher again, which then finds 20
                    // bytes or fewer and stops.
                    byte[] allBytes = s.toString().getBytes(Charset.forName("GBK"));
                    if (allBytes != null && allBytes.length > NICKNAME_MAX_LEN) {
                        byte[] strBytes = new byte[NICKNAME_MAX_LEN];
                        System.arraycopy(allBytes, 0, strBytes, 0, NICKNAME_MAX_LEN);
                        String validStr = new String(strBytes, Charset.forName("GBK"));
                        s.delete(validStr.length(), s.length());
                    }
                }
            }
        });

    }

    /**
     * 修改名字
     * */
    public void setUpdateName(){
        // Not trimmed, so leading and trailing spaces are sent as typed.
        final String nickName = user_name_editText.getText().toString();
        boolean isValidCont = VerificationUtil.isValidContent(nickName);//不支持特殊符号
        if (isValidCont){
            // A new query object is built on every valid Save tap.
            setUserNameQuery = new ZnmHttpQuery<>(
                    this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                @Override
                public void onFinish(BaseProtocolBean authResultBean) {
                    // A code of 1 is success; the local copy, subscribers and the caller's result
                    // all receive the new name before the screen closes.
                    if (authResultBean.code == 1){
                        AppInstances.getUserManager(ZnmApplication.getInstance()).setNickName(nickName);
                        EventBus.getDefault().post(new EventBusModel.UpdateNickName(nickName));
                        Intent intent = new Intent();
                        intent.putExtra("nickName",nickName);
                        setResult(1,intent);
                        ToastUtil.show(UpdateUserNameActivity.this,"保存成功");
                        finish();
                    }else {
                        ToastUtil.show(UpdateUserNameActivity.this,authResultBean.msg);
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    ToastUtil.show(UpdateUserNameActivity.this,msg);
                }
            });
            // The nickname is placed into the query string with String.format.
            setUserNameQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("userapi/setNickname?nickname=%s", nickName)));
        }else {
            ToastUtil.show(this,"不支持特殊符号");
        }
    }
}
