/*
 * Shows and edits the signed-in designer's profile. initData loads the user info behind a progress
 * dialog. The avatar goes from a gallery or camera result to the system crop screen, then a
 * multipart upload runs off the UI thread and reports back through mHandler message 1 (load the
 * big icon) or 2 (failure toast). Gender is picked from a sliding list, while city and studio
 * introduction come back from child activities through onActivityResult. finish sends userId,
 * genderIndex and placeId to the edit endpoint, and onPause pushes the newest icon into the chat
 * user caches.
 */
package com.talnono.designer_app.designer_activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.ToastUtil;
import com.zenderix.fdtlib.util.MD5Util;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.znm.app.AppInstances;
import com.talnono.znm.manager.UserManager;
import com.zenderix.fdtlib.prefs.PushPrefs;
import com.squareup.picasso.Picasso;
import com.talnono.app.R;
import com.talnono.designer_app.designer_bean.DesignerDetailInfoBean;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.rongyun.ChatHelper;
import com.talnono.znm.rongyun.DataHelper;
import com.talnono.znm.rongyun.RongCacheUtil;
import com.talnono.znm.service.LocationService;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.view.ChooseMenuDialog;
import com.talnono.znm.widget.ProgressDialog;

import de.greenrobot.event.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Request codes shared between the launchers and onActivityResult: 0 city picker, 1 camera, 2
 * gallery, 3 crop, 4 introduction editor.
 */
public class DesignerIntroduceDetailActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Read in onPause for the icon URL to use when no new avatar was uploaded in this session.
	 */
	DesignerDetailInfoBean designerInfo;
	String userId;
	
	//头像部分
	ImageView iconImage;
	private ImageView photographButton;
	/**
	 * These four statics are scratch state for buildSignedQuery; they are shared by every
	 * instance, and each call rebuilds sortedParams and signBuilder from scratch.
	 */
	private static String[] queryParams;
	private static TreeSet<String> sortedParams = new TreeSet<String>();
	private static String queryString;
	private static StringBuilder signBuilder;
	/**
	 * Set only after a successful upload; onPause prefers it over the loaded profile icon.
	 */
	private String smallIconUrl;
	
	//头像相关
	Uri pendingImageUri;
	/**
	 * Replaced on each startCrop call, and always points at the same crop_image.jpg in the image
	 * cache dir, so each crop overwrites the last one.
	 */
	Uri cropOutputUri;
	
	//个人信息编辑部分
	TextView nicknameView,genderView,locateCityView,familiarCityView,workspaceIntroView;
	private LinearLayout nicknameLayout,genderLayout,locateCityLayout,workspaceIntroLayout;
	
	private ProtocolRequest<DesignerDetailInfoBean> designerInfoTask;
	private ProtocolRequest<DesignerDetailInfoBean.EditDesignerInfoBean> userEditTask;

	FrameLayout genderTypeLayout;
	ListView genderListView;
	
	GenderTypeAdapter genderAdapter;
	
	/**
	 * Lists genderItems and puts the check icon on the row whose 1-based position equals
	 * genderIndex.
	 */
	final class GenderTypeAdapter extends BaseAdapter{
		private DesignerIntroduceDetailActivity activity;

		GenderTypeAdapter(){
			activity = DesignerIntroduceDetailActivity.this;
		}
		@Override
		public int getCount() {
			return activity.genderItems.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.genderItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, so no row reuses the check-icon state of
			// another.
			View v = activity.getLayoutInflater().inflate(R.layout.card_type_item, null);
			TextView cardText = (TextView) v.findViewById(R.id.card_type_item_text);
			// position is 0-based and genderIndex is 1-based, so with the default genderIndex 3
			// the row at position 2 ("保密", private) is checked.
			if(position+1 == activity.genderIndex){
				v.findViewById(R.id.choosed_icon).setVisibility(View.VISIBLE);
			}
			cardText.setText(activity.genderItems.get(position));
			ZnmApplication.getTextStyle();
			return v;
		}
		
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_designer_detail_bak;
	}
	
	@Override
	protected void getViews() {
		
		iconImage = (ImageView)findViewById(R.id.desigenr_icon);
		photographButton = (ImageView)findViewById(R.id.photograph);
		
		nicknameView = (TextView)findViewById(R.id.nickname);
		genderView = (TextView)findViewById(R.id.gender);
		locateCityView = (TextView)findViewById(R.id.locate_city);
		familiarCityView = (TextView)findViewById(R.id.familiar_city);
		workspaceIntroView = (TextView)findViewById(R.id.workspace_introduce);
		
		genderListView = (ListView)findViewById(R.id.gender_type_list);
		genderTypeLayout = (FrameLayout)findViewById(R.id.gender_type_layout);
		
		nicknameLayout = (LinearLayout)findViewById(R.id.nickname_layout);
		genderLayout = (LinearLayout)findViewById(R.id.gender_layout);
		locateCityLayout = (LinearLayout)findViewById(R.id.locate_city_layout);
		workspaceIntroLayout = (LinearLayout)findViewById(R.id.workspace_introduce_layout);
		
		View shareNavigationBar = findViewById(R.id.shareNavigationBar);
		ZnmApplication.getTextStyle();
		ZnmApplication.getTextStyle();
		ZnmApplication.getTextStyle();
		ZnmApplication.getTextStyle();
		ZnmApplication.getTextStyle();

		View nicknameStyle = findViewById(R.id.nickname_title);
		ZnmApplication.getTextStyle();
		View genderStyle = findViewById(R.id.gender_title);
		ZnmApplication.getTextStyle();
		View locateCityStyle = findViewById(R.id.locate_city_title);
		ZnmApplication.getTextStyle();
		View famCityStyle = findViewById(R.id.familiar_city_title);
		ZnmApplication.getTextStyle();
		View workIntroStyle = findViewById(R.id.workspace_introduce_title);
		ZnmApplication.getTextStyle();
		
	}

	@Override
	protected void initActivity() {
		
		//动态设置头像高度
		int width = AndroidPlatformUtil.getDeviceScreenWidth(this);
		// Gives the header a roughly 3:2 box that matches the crop aspect; for example, a width of
		// 1080 gives (int)(712.8) = 712.
		int height =(int)(width * 0.66f);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
				(width,height);
		iconImage.setLayoutParams(params);
		
		photographButton.setOnClickListener(this);
		
		genderLayout.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		locateCityLayout.setOnClickListener(this);
		workspaceIntroLayout.setOnClickListener(this);

		genderListView.setOnItemClickListener(new GenderItemClickListener(this));
		
		//防止点击穿透
		genderTypeLayout.setOnClickListener(null);
	}

	@Override	
	protected void initData() {
		super.initData();
		// The progress dialog is shown before the request starts, so the UserInfoCallback response
		// path is where it has to be closed.
		ProgressDialog.showProgress(this);
		
		designerInfoTask = new ProtocolRequest<DesignerDetailInfoBean>(this,DesignerDetailInfoBean.class,
				new UserInfoCallback(this));
		designerInfoTask.request(ApiUrls.getUrl("tripapi/userInfo"));
	}

	/**
	 * Takes the part after the first "?", splits it on "&" and sorts the pairs in a TreeSet, which
	 * also drops exact duplicates. It joins them back with "&", prefixes the fixed key and returns
	 * the MD5 followed by "&mfr=" and the URL-encoded device model. For example, "...?z=1&a=2" is
	 * hashed as key + "a=2&z=1". With no "?" the hash covers the key alone.
	 */
	private static String buildSignedQuery(String base) {
		sortedParams.clear();
		signBuilder = new StringBuilder();
		if(!TextUtils.isEmpty(base)){
			if(base.contains("?")){
				String[] split = base.split("[?]");
				queryString = split[1];
				if(!TextUtils.isEmpty(queryString)){
					queryParams = queryString.split("&");
					if (null != queryParams && queryParams.length > 0) {
						for (int i = 0; i < queryParams.length; i++) {
							sortedParams.add(queryParams[i]);
						}
					}
				}
			}
		}
		// 按排序后的顺序拼接参数
		Iterator<String> iter = sortedParams.iterator();
		boolean isFirst = true;
		while (iter.hasNext()) {
			String sigleObj = iter.next();
			if (isFirst) {
				signBuilder.append(sigleObj);
				isFirst = false;
			} else {
				signBuilder.append("&" + sigleObj);
			}
		}
		String sign = MD5Util.toMD5("YOUR_API_SIGN_KEY" + signBuilder.toString());
		// Because mfr is appended to the hash, a caller that adds "&sign=" + result gets both the
		// sign and mfr parameters.
		return sign+"&mfr="+URLEncoder.encode(Build.MODEL);
	}
	

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		// Messages are sent by uploadIcon from a worker thread; Picasso's into() and toasts must
		// run here on the UI thread.
		switch (msg.what) {
		case 1:
			Picasso.with(this).load((String)msg.obj).placeholder(R.drawable.default_bg_1242_752).error(R.drawable.default_bg_1242_752)
			.fit().into(iconImage);
			break;
		case 2:
			ToastUtil.show(this, "头像上传失败");
			break;
		default:
			break;
		}
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; the branches act only on request code and data presence.
		if(data != null){
			switch(requestCode){
			case 2:
				if(data.getData() != null){
					pendingImageUri = data.getData();
					startCrop(pendingImageUri);
				}
				break;
			case 1:
				// With non-null data the camera branch crops pendingImageUri unchanged; the
				// null-data branch below adds a null check first.
				startCrop(pendingImageUri);
				break;
			case 3:
				ProgressDialog.showProgress(this);
				// uploadIcon does blocking network I/O, which Android refuses on the main thread,
				// so the upload runs on a new thread; uploadIcon's finally dismisses this dialog.
				new Thread(new UploadIconTask(this)).start();
				break;
			case 0:
				String localCity = data.getStringExtra("cityName");
				if(!TextUtils.isEmpty(localCity)){
					locateCityView.setText(localCity);
				}
				if(!TextUtils.isEmpty(data.getStringExtra("cityId"))){
					// Kept for finish, which sends it as place_id.
					placeId = data.getStringExtra("cityId");
				}
				break;
			case 4:
				if(!TextUtils.isEmpty(data.getStringExtra("introduceContent"))){
					workspaceIntroView.setText(data.getStringExtra("introduceContent"));
				}
				break;
			default:
				break;
			}
		}else if(requestCode == 1){
			if(pendingImageUri != null){
				startCrop(pendingImageUri);
			}
		}
	}

	/**
	 * Asks the system crop activity for a 3:2 region and writes it as a JPEG to cropOutputUri
	 * instead of returning bitmap data. Completion comes back as request code 3.
	 */
	private void startCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop","true");
		intent.putExtra("aspectX",3);
		intent.putExtra("aspectY", 2);
		
		intent.putExtra("scale", true);
		String cacheDir = AppInstances.getPathManager().getImgCacheDir() + "crop_image.jpg";
		cropOutputUri = Uri.fromFile(new File(cacheDir));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("return-data",false);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent,3);
	}
	
	/**
	 * Blocking; call it off the UI thread. It signs the upload URL, POSTs one multipart part named
	 * "file", streams the file in 8 KiB chunks and parses only the first response line as JSON. On
	 * code 1 with data, it stores the small icon, posts a DesignerInfoUpdate event and sends
	 * message 1. Otherwise, or on any exception, it sends message 2.
	 */
	public final void uploadIcon(String file){
		try {
			String BOUNDARY ="******";
			String home = ApiUrls.getUrl("tripapi/iconUpload");
			// The signature covers only the query parameters already in the URL, because sign
			// itself is appended afterwards.
			home += "&sign="+buildSignedQuery(home);
			URL url = new URL(home);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset","UTF-8");
			conn.setRequestProperty("Accept-Charset","utf-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+BOUNDARY);
			// An empty default means the Cookie header is sent empty when nothing is stored.
			String cookie = PushPrefs.getString(this, "cookie","");
			
			 //传递cookie
			conn.setRequestProperty("Cookie", cookie);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			//文件域
			StringBuilder sb = new StringBuilder();
			sb.append("--");
			sb.append(BOUNDARY);
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data; " +
					"name=\"file\"; fileName=\""+file+"\""+"\r\n");
			sb.append("Content-Type: image/jpeg;text/html;charset=utf-8");
			sb.append("\r\n");
			sb.append("\r\n");
			dos.writeBytes(sb.toString());
			InputStream is = new FileInputStream(file);
			byte[] buff = new byte[8*1024];
			int length = 0;
			while((length = is.read(buff)) != -1){
				dos.write(buff,0,length);
			}
			is.close();
			// The CRLF ends the file bytes, and the boundary with trailing "--" closes the
			// multipart body.
			dos.writeBytes("\r\n");
			StringBuilder sb2  = new StringBuilder();
			sb2.append("--");
			sb2.append(BOUNDARY);
			sb2.append("--");
			sb2.append("\r\n");
			dos.writeBytes(sb2.toString());
			dos.flush();
			InputStream is2 = conn.getInputStream();
			InputStreamReader isReader = new InputStreamReader(is2,"UTF-8");
			BufferedReader br = new BufferedReader(isReader);
			String result = br.readLine();
			if(result != null){
				LogUtil.log("result========"+result);
				DesignerDetailInfoBean.UploadDesignerIconBean bean = (DesignerDetailInfoBean.UploadDesignerIconBean) BaseDataBean.fromJson(result, DesignerDetailInfoBean.UploadDesignerIconBean.class);
				LogUtil.log(bean.toString());
				// Both a non-1 code and an empty bean count as failure and produce the same toast.
				if(bean.code != 1 || bean.isEmpty()){
					mHandler.sendEmptyMessage(2);
				}else{
					LogUtil.log("图片上传成功");
					//***主动刷新主页头像*****
					smallIconUrl = bean.data.icon_small;
					PushPrefs.putString(ZnmApplication.getAppContext(), "key_icon_small", smallIconUrl);
					// Both prefs keys get the small URL, so anything reading "key_icon" sees the
					// small image too.
					PushPrefs.putString(ZnmApplication.getAppContext(), "key_icon", smallIconUrl);
					EventBusModel.DesignerInfoUpdate model = new EventBusModel.DesignerInfoUpdate();
					model.needUpdate = true;
					// Reads the city text from the worker thread, so the event also carries the
					// current on-screen city.
					model.localCity = locateCityView.getText().toString();
					model.designerIcon = smallIconUrl;
					LogUtil.log("out", "最新照片:"+smallIconUrl);
					EventBus.getDefault().post(model);

					// The big icon goes to the UI thread via message 1, while subscribers and
					// prefs get the small one.
					Message msg = Message.obtain();
					msg.obj = bean.data.icon_big;
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			}
			dos.close();
			is2.close();
			return;
		} catch (Exception e) {
			mHandler.sendEmptyMessage(2);
			e.printStackTrace(System.out);
		}finally{
			// Runs after the early return, the failure message and any exception alike, so the
			// dialog always closes.
			ProgressDialog.dismissProgress();
		}
	}
	
	/**
	 * Stays null until a city result carries a non-empty cityId, and finish sends whatever it
	 * holds.
	 */
	private String placeId;

	@Override
	public void finish() {
		userEditTask = new ProtocolRequest<DesignerDetailInfoBean.EditDesignerInfoBean>(this,DesignerDetailInfoBean.EditDesignerInfoBean.class,
				new UserEditCallback(this));
		Map<String,String> uEditParams = new HashMap<String, String>();
		uEditParams.put("user_id", userId);
		// Sent as its 1-based index string; for example, "女" is sent as "2".
		uEditParams.put("gender", genderIndex+"");
		uEditParams.put("place_id", placeId);
		userEditTask.request(ApiUrls.getUrl("tripapi/userEdit"), uEditParams);
		super.finish();
	}
	/**
	 * List order defines the gender codes 1, 2 and 3, so reordering changes what the server
	 * receives.
	 */
	List<String> genderItems = Arrays.asList("男","女","保密");
	/**
	 * The default 3 selects "保密" (private) until the user picks another entry.
	 */
	int genderIndex = 3;
	@Override
	public void onBackPressed() {
		// The first back press only hides an open gender overlay, and only a second press leaves
		// the screen.
		if(genderTypeLayout.getVisibility() == View.VISIBLE){
			genderTypeLayout.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photograph: //编辑照片
			// The click listener is attached after show(), once the dialog's menu list exists.
			final ChooseMenuDialog dialog = new ChooseMenuDialog(this, R.style.FullScreenDialogTheme,photoMenuItems);
			dialog.show();
			ListView listView = dialog.getMenuList();
			listView.setOnItemClickListener(new PhotoMenuClickListener(this,dialog));
			break;
		case R.id.nickname_layout://编辑昵称
			//不可编辑
			break;
		case R.id.gender_layout: //编辑性别
			genderTypeLayout.setVisibility(View.VISIBLE);
			genderListView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_from_bottom_in));
			genderListView.setVisibility(View.VISIBLE);
			break;
		case R.id.locate_city_layout://编辑所在城市
			// The location service starts before the city picker opens and is stopped only in
			// onDestroy.
			startService(new Intent(this,LocationService.class));
			startActivityForResult(new Intent(this,DesignerLocateCityActivity.class),0);
			break;
		case R.id.workspace_introduce_layout:
			Intent introduceIntent = new Intent(this,DesignerWorkspaceIntroduceActivity.class);
			introduceIntent.putExtra("introduceContent", workspaceIntroView.getText().toString());
			startActivityForResult(introduceIntent, 4);
		default:
			break;
		}
		
	}
	
	/**
	 * The dialog shows the entries in this order: take photo, then choose from album.
	 */
	private List<String> photoMenuItems = Arrays.asList("拍照","从相册选择");
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopService(new Intent(this,LocationService.class));
	}

	@Override
	protected void onPause() {
		// Rebuilds the chat UserInfo from the local uid and nickname, using smallIconUrl or else
		// designerInfo's user_icon. It then writes that one object to the chat SDK cache, the
		// local DataHelper table and userInfoCache, and refreshes. If the profile has not loaded
		// yet, designerInfo is null and the exception is caught and printed.
		super.onPause();
		//刷新融云缓存
		try {
			LoginRegBean.UserInfoBean userInfo = UserManager.localUserInfo;
			UserInfo rongUserInfo=null;
			if(!TextUtils.isEmpty(smallIconUrl)){
				rongUserInfo = ChatHelper.createUserInfo(userInfo.uid, userInfo.nickname, smallIconUrl);
			}else{
			    rongUserInfo = ChatHelper.createUserInfo(userInfo.uid, userInfo.nickname, designerInfo.data.user_icon);
			}
			RongIM.getInstance().refreshUserInfoCache(rongUserInfo);
			//融云缓存刷新
			DataHelper db = new DataHelper(ZnmApplication.getAppContext()); //更新数据库
			db.insertUserInfo(rongUserInfo);
			db.close();
			ZnmApplication.userInfoCache.put(userInfo.uid, rongUserInfo);
			RongCacheUtil.refreshCache();//刷新融云
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
