/*
 * Shows incoming chat messages on a screen that can appear over the lock screen, with one list row
 * per sender, and lets the user type a reply. The launching intent seeds the first row. Each later
 * intent that arrives through onNewIntent either adds its text to that sender's row or adds a new
 * row, and then setListItemHeight resizes the list. MsgListAdapter renders itemList, and its
 * getView also stores the last inflated content TextView in msgConentText, which getLineHeight
 * reads, so a row must be built before line height is measured. A double tap on any row opens
 * TabMainActivity.
 */
package com.talnono.znm.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.rongyun.ChatHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShowMsgActivity extends Activity implements View.OnClickListener {

    private ImageView closeIcon;
    private TextView sendText;
    /**
     * Content view of the row most recently built by getView; getLineHeight reads its paint.
     */
    private TextView msgConentText;
    private EditText msgContentEdit;
    private MsgListAdapter msgAdapter;
    private ListView msgList;
    /**
     * One ItemBean per sender, in arrival order; the adapter's rows mirror it by index.
     */
    private List<ItemBean> itemList;
    private List<String> msgContentList;
    /**
     * Sender from the launching intent; sendMsg always replies to this id, since onNewIntent keeps
     * its own sender in a local.
     */
    private String id;
    private String content;
    private long msgTime;
    /**
     * count and currentTime are shared by every row's touch listener, so taps on different rows
     * count toward the same double tap.
     */
    int count = 0;//记录点击次数
    long currentTime = 0;//记录第一次点击的时间

    /**
     * One row: the sender id, the time passed with that sender's first message (adding later
     * messages leaves it unchanged), and the list of that sender's message texts.
     */
    class ItemBean{
        public String id;
        public long msgTime;
        public List<String> msgContent;

        public ItemBean(String id ,long msgTime, List<String> msgContent){
            this.id = id;
            this.msgTime = msgTime;
            this.msgContent = msgContent;
        }
    }

    /**
     * Height of one text line in the content view's font, computed as descent minus ascent, where
     * ascent is negative; e.g. ascent -16 and descent 4 give 20. Returns 0 if the paint is null.
     */
    private float getLineHeight(){
        float h = 0;
        TextPaint p_msg = msgConentText.getPaint();
        if (p_msg != null) {
            Paint.FontMetrics fm = p_msg.getFontMetrics();
            h = fm.descent - fm.ascent;
        }
        return h;
    }

    /**
     * Index of the first row whose sender equals id, or -1 if none matches or id is null or empty;
     * e.g. rows [a, b] and id b give 1.
     */
    private int getMsgPosition(String id){
        int pos = -1;
        for(int i = 0 ; i < itemList.size(); i++){
            if(id==null || id.equals("") ){
                continue;
            }else if(id.equals(itemList.get(i).id)){
                pos = i;
                break;
            }
        }
        return pos;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // 锁屏状态下也显示，并保持屏幕常亮

        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // 屏幕唤醒 屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_show_msg);
        closeIcon = (ImageView) findViewById(R.id.close_icon);
        sendText = (TextView) findViewById(R.id.send_msg_text);
        msgContentEdit = (EditText) findViewById(R.id.msg_edit);
        msgList = (ListView) findViewById(R.id.msg_list);
        ZnmApplication.ensureInitialized();
        ZnmApplication.ensureInitialized();
        findViewById(R.id.app_name);
        ZnmApplication.ensureInitialized();
        // Extras missing from the intent leave id and content null and msgTime 0; a row is still
        // added, with no messages if content is null.
        id = getIntent().getStringExtra("id");
        msgTime = getIntent().getLongExtra("msgTime",0);
        content = getIntent().getStringExtra("msgContent");
        itemList = new ArrayList<ItemBean>();
        msgContentList = new ArrayList<String>();
        if(content!=null){
            msgContentList.add(content);
        }
        itemList.add(new ItemBean(id,msgTime,msgContentList));
        msgAdapter = new MsgListAdapter();
        if(itemList.size()!=0){
            msgList.setAdapter(msgAdapter);
        }

        closeIcon.setOnClickListener(this);
        sendText.setOnClickListener(this);
    }

    /**
     * 发送消息
     */
    private void sendMsg (String content) {
        //targetId  ：Target Id; content ：Send IM Message;
        TextMessage textMessage = TextMessage.obtain(content);
        // Empty push content and push data are passed, and both callbacks are empty, so neither
        // success nor failure is shown to the user.
        String pushContent = "";
        String pushData = "";
        RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, id, textMessage,
                pushContent, pushData, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Integer integer) {

                    }

                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

                    }
                });
    }

    //动态设置列表每个item的高度
    private void setListItemHeight(){
        // A single row is capped at ten text lines. If it measures taller, the list is fixed at
        // ten line heights less 2 px (e.g. 20 px lines give 198 px) and scrolled down; a shorter
        // single row keeps the list's current height.
        if(msgAdapter.getCount()==1){
            // Building row 0 also sets msgConentText, which getLineHeight then reads.
            View view = msgAdapter.getView(0,null,msgList);
            // A measure spec of 0 is UNSPECIFIED with size 0, so the row reports its natural
            // height.
            view.measure(0,0);
            if(view.getMeasuredHeight()>getLineHeight()*10){
                ViewGroup.LayoutParams params = msgList.getLayoutParams();
                params.height = (int)(getLineHeight() * 10)-2;

                msgList.setLayoutParams(params);
                msgList.setSelection(msgList.getBottom());
            }
        }else{
            // With several rows, the list is as tall as its rows and their dividers, each row
            // measured as the single row is. From six rows on, it stays as tall as the first five
            // and scrolls to the end.
            int rowsHeight = 0;
            for (int len = 0; len < msgAdapter.getCount() && len < 5; len++) {
                View item = msgAdapter.getView(len,null,msgList);
                item.measure(0,0);
                rowsHeight += item.getMeasuredHeight() + msgList.getDividerHeight();
            }
            ViewGroup.LayoutParams params = msgList.getLayoutParams();
            if(msgAdapter.getCount()>5){
                params.height = rowsHeight;
                msgList.setSelection(msgList.getBottom());
            }
            else{
                params.height = rowsHeight;
            }


            msgList.setLayoutParams(params);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent calls below read this new intent rather than the launching
        // one.
        setIntent(intent);
        String senderId = getIntent().getStringExtra("id");
        content = getIntent().getStringExtra("msgContent");
        msgTime = getIntent().getLongExtra("msgTime", 0);
        //点亮屏幕
        PowerManager pm = (PowerManager) this.getSystemService(this.POWER_SERVICE);
            boolean isScreenOn = pm.isScreenOn();
            if (false == isScreenOn) {
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "");
                wl.acquire();

                wl.release();
            }
        // Messages without a sender or text are ignored and the list is not resized. A known
        // sender's text is added to that sender's row; a new sender gets a new row at the end.
        if(senderId!=null && content!=null){
            if(getMsgPosition(senderId)!=-1){
                itemList.get(getMsgPosition(senderId)).msgContent.add(content);
                msgAdapter.notifyDataSetChanged();
            }
            else{
                if(content!=null){
                    // 新发送者使用独立的列表，避免影响已有条目
                    msgContentList = new ArrayList<String>();
                    msgContentList.add(content);
                }
                itemList.add(new ItemBean(senderId,msgTime,msgContentList));
                msgAdapter.notifyDataSetChanged();
            }
            setListItemHeight();
        }
    }

    /**
     * Formats the time as local hour:minute using Date's deprecated getters. Minutes are
     * zero-padded and hours are not, e.g. 9:05 gives "9:05" and 14:30 gives "14:30".
     */
    private String getReceiverTime(long time){
        Date date;
        date = new Date(time);
        if(date.getMinutes()<10){
            return date.getHours()+":"+"0"+date.getMinutes();
        }
        else{
            return date.getHours()+":"+date.getMinutes();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_icon:
                finish();
                break;
            case R.id.send_msg_text:
                // Empty input sends nothing and leaves the field as it is; any other text,
                // including whitespace only, is sent to id and the field is cleared.
                String content = msgContentEdit.getText().toString();
                if (content == null || content.length() == 0) {
                    break;
                } else {
                    sendMsg(content);
                }
                msgContentEdit.setText("");

                break;
            default:
                break;
        }
    }

    public class MsgListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Rows map one-to-one to itemList, and getItemId is simply the position.
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row view is inflated on every call; convertView is not reused.
            View view = LayoutInflater.from(ShowMsgActivity.this).inflate(R.layout.msg_item_layout,
                    parent, false);

            TextView designerName = (TextView) view.findViewById(R.id.designer_name);
            TextView msgTime = (TextView) view.findViewById(R.id.msg_time);
            msgConentText = (TextView) view.findViewById(R.id.msg_content);
            designerName.setText(ChatHelper.getUserInfo(itemList.get(position).id).getName());
            msgTime.setText(getReceiverTime(itemList.get(position).msgTime));

            String str= "";
            // Messages are joined one per line, each prefixed with a bullet, e.g. [hi, ok] gives
            // "• hi\n• ok"; an empty list gives an empty string.
            for(int i=0;i<itemList.get(position).msgContent.size();i++){
                if(i == 0){
                    str = str+"•"+" "+itemList.get(position).msgContent.get(i);
                    continue;
                }
                str = str +"\n"+"•"+" "+itemList.get(position).msgContent.get(i);
            }
            msgConentText.setText(str);

            ZnmApplication.ensureInitialized();
            ZnmApplication.ensureInitialized();
            TextView t = msgConentText;
            ZnmApplication.ensureInitialized();
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 双击屏幕进入首页
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Taps are counted when the finger lifts. The first tap records its time;
                        // the second opens TabMainActivity and closes this screen if it came
                        // within 1000 ms, e.g. taps at 0 and 700 ms. Either way the count resets
                        // after the second tap, so taps at 0 and 1500 ms simply start over with
                        // the next tap.
                        count++;//第一次单击
                        if (count == 1) {
                            currentTime = System.currentTimeMillis();//记录第一次单击事件
                            ToastUtil.show(ShowMsgActivity.this, "双击进入" + currentTime);
                        } else if (count == 2) {
                            long doubleClickTime = (System.currentTimeMillis() - currentTime);
                            if (doubleClickTime < 1000) {
                                //两次点击小于1000ms 也就是连续点击
                                Intent intent = new Intent(ShowMsgActivity.this, TabMainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                            count = 0;
                        }
                    }
                    // Returning false leaves the event unconsumed.
                    return false;
                }
            });
            return view;
        }

        /**
         * No row is enabled, so rows cannot be selected or clicked through the list; only the
         * touch listener reacts to taps.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }
    }
}
