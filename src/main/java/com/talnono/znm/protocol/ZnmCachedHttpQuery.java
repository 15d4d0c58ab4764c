/*
 * Runs signed GET queries with a disk cache. Cache keys are the MD5 of the URL after replaceUrl
 * strips volatile parameters. doGetQuery signs the URL, records it in urlString and picks a path.
 * Offline with a cached copy, or for place-type URLs with a cached copy, it delivers the cache
 * without a network call; otherwise it enqueues the request with MyCallBack. MyCallBack caches
 * each successful body with a lifetime chosen by URL kind. On failure it falls back to the cached
 * copy, or else reports error 1234. All results reach handleContent or the listener through the
 * main-thread handler. cancel is checked only inside MyCallBack.
 */
package com.talnono.znm.protocol;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.MD5Util;
import com.zenderix.fdtlib.util.NetUtil;
import com.google.gson.reflect.TypeToken;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.util.ACache;
import com.talnono.znm.util.LogUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
  * 带本地缓存的网络请求
  */
 public class ZnmCachedHttpQuery<T extends BaseBean> extends ZnmHttpQuery<T> {
     /**
      * Built on the context's main looper; every cached or network result is posted through it, so
      * handleContent and listener callbacks run on the main thread.
      */
     protected Handler mainHandler = null;

     public ZnmCachedHttpQuery(Context context, Class<T> cl, BaseHttpQuery.OnQueryFinishListener<T> Listener){
         super(context,cl,Listener);
         mainHandler = new Handler(context.getMainLooper());
         // The cache comes from the application instance, not the passed context, so cached
         // entries are shared by every query.
         mCache = ACache.get(ZnmApplication.getInstance());
         this.context=context;
     }


     public ZnmCachedHttpQuery(Context context, Class<T> cl,boolean isTimedHttp, BaseHttpQuery.OnQueryFinishListener<T> Listener){
          super(context,cl,isTimedHttp,Listener);
          mainHandler = new Handler(context.getMainLooper());
          mCache = ACache.get(ZnmApplication.getInstance());
          this.context=context;
     }


     private ACache mCache;

     /** 取消后不再缓存和回调结果 */
     protected volatile boolean cancelled;

     public void cancel() {
         cancelled = true;
     }

     private Context context;

     @Override
     public void doGetQuery(String url)
     {
         // The sign is computed over the unsigned URL and then joined with '&', so the URL is
         // expected to already contain '?'.
         url = url + "&sign=" + buildSign(url, null);
         this.setRequestUrl(url);
         urlString = url;
         // The cache is read once to test for content and again inside the runnable; the second
         // read is what gets delivered.
         if (!NetUtil.detect(ZnmApplication.getInstance())&&!TextUtils.isEmpty(mCache.getAsString(MD5Util.toMD5(replaceUrl(urlString)), new TypeToken<List<String>>() {}.getType()))){
             mainHandler.post(new Runnable() {
                 @Override
                 public void run() {
                     handleContent(mCache.getAsString(MD5Util.toMD5(replaceUrl(urlString)), new TypeToken<List<String>>() {}.getType()));
                 }
             });
         }
         else
         {
             // Place-type URLs are served from the cache even when online and are fetched only
             // when no copy exists. The substrings are matched case-sensitively against
             // replaceUrl's output.
             if (isContainUrl(url,"recommendplace","hotPlace","getProvince","TripPlace","TripPlaceCity","tripPlaceCity"))
             {
                 //地点类请求有缓存时直接使用缓存
                 String cacheContent = mCache.getAsString(MD5Util.toMD5(replaceUrl(urlString)), new TypeToken<List<String>>() {}.getType());
                 if (TextUtils.isEmpty(cacheContent))
                 {
                     enqueueGet(url,null,new MyCallBack());
                 }
                 else
                 {
                     LogUtil.i("realUrl==" +replaceUrl(urlString));
                     final String finalCacheContent = cacheContent;
                     mainHandler.post(new Runnable() {
                         @Override
                         public void run() {
                             handleContent(finalCacheContent);
                         }
                     });
                 }
             }
             else
             {
                 enqueueGet(url,null,new MyCallBack());
             }
         }
     }

     @Override
     public void doGetQuery(String url,boolean isTimedHttp)
     {
         // Same flow as the plain variant, but the place check folds the cache test into its
         // condition and the network path uses enqueueGetTimed with isTimedHttp.
         url = url + "&sign=" + buildSign(url, null);
         this.setRequestUrl(url);
         urlString = url;
         if (!NetUtil.detect(ZnmApplication.getInstance())&&!TextUtils.isEmpty(mCache.getAsString(MD5Util.toMD5(replaceUrl(urlString)), new TypeToken<List<String>>() {}.getType())))
         {
             mainHandler.post(new Runnable() {
                 @Override
                 public void run() {
                     handleContent(mCache.getAsString(MD5Util.toMD5(replaceUrl(urlString)), new TypeToken<List<String>>() {}.getType()));
                 }
             });
         }
         else
         {
             if (isContainUrl(url,"recommendplace","hotPlace","getProvince","TripPlace","TripPlaceCity","tripPlaceCity")&& !TextUtils.isEmpty(mCache.getAsString(MD5Util.toMD5(replaceUrl(urlString)), new TypeToken<List<String>>() {}.getType())))
             {
                 //地点类请求有缓存时直接使用缓存
                 mainHandler.post(new Runnable() {
                     @Override
                     public void run() {
                         handleContent(mCache.getAsString(MD5Util.toMD5(replaceUrl(urlString)), new TypeToken<List<String>>() {}.getType()));
                     }
                 });
             }
             else
             {
                 enqueueGetTimed(url,null, isTimedHttp,new MyCallBack());
             }
         }
     }

     @Override
     public void doGetQuery(String url, Map<String, String> params)
     {
         // Null or empty params skip query building and use the URL as given.
         if (params == null || params.size() == 0) {
             doGetQuery(url);
             return;
         }
         StringBuilder builder = new StringBuilder();
         for (Map.Entry<String, String> entry : params.entrySet()) {
             builder.append("&");
             builder.append(entry.getKey());
             builder.append("=");
             builder.append(entry.getValue());
         }
         String fullUrl;
         if (url.contains("?")) {
             fullUrl = url + builder.toString();
         } else {
             // Example: url "a/b" with params x=1 and y=2 gives "&x=1&y=2"; the first '&' becomes
             // '?', giving "a/b?x=1&y=2". Parameter order follows the map's iteration order, and
             // values are not encoded.
             fullUrl = url + builder.toString().replaceFirst("&", "?");
         }
         LogUtil.i("url===" + fullUrl);
         // Signing and caching happen in the single-URL doGetQuery.
         doGetQuery(fullUrl);
     }

     /**
      * url中是否包含custom/TripPlaceCity
      * @param url
      * @return
      */
     public boolean isCacheExist(String url) {
         // Only checks the signed, stripped URL for the substring; the cache itself is not read.
         String newUrl = replaceUrl(url + "&sign=" + buildSign(url, null));
         return newUrl.contains("custom/TripPlaceCity");
     }

     //拼接url参数的时候需要顺序保持一致，不然备份数据会失效,需要剔除网络环境network=2&carrier=1&
     String normalizeUrl(String url) {
         // Same stripping as replaceUrl plus an order_id rewrite. The order_id pattern is greedy
         // and runs to the last '&': "&order_id=9&a=1&b=2" becomes "&order_id=0&b=2".
         String u = url;
         u = u.replaceAll("&network=.*?&", "&");
         u = u.replaceAll("&carrier=.*?&", "&");
         u = u.replaceAll("&sign=.*?&", "&");
         u = u.replaceAll("&sysver=.*?&", "&");//内含安卓版本号
         u = u.replaceAll("&appver=.*?&", "&");//内含app版本号
         u = u.replaceAll("&order_id=.*&", "&order_id=0&");//强行重置为0订单号
         return u;
     }

     private String urlString;
     private String cacheKey;

     private class MyCallBack extends BaseHttpQuery.MyCallBack {

         @Override
         public void onFailure(Call call, final IOException e) {
             // Once cancelled, a failed request delivers neither cached content nor an error.
             if (cancelled) {
                 return;
             }
             // A cached copy is preferred over an error. Without one, the listener gets code 1234
             // with the exception message, but only if a listener is set.
             if (!TextUtils.isEmpty(mCache.getAsString(MD5Util.toMD5(replaceUrl(urlString)), new TypeToken<List<String>>() {}.getType())))
             {
                 mainHandler.post(new Runnable() {
                     @Override
                     public void run() {
                         //特殊情况，在onFailure里直接拿完整缓存
                         handleContent(mCache.getAsString(MD5Util.toMD5(replaceUrl(urlString)), new TypeToken<List<String>>() {}.getType()));
                     }
                 });
             }
             else
             {
                 mainHandler.post(new Runnable() {
                     @Override
                     public void run() {
                         if(listener != null){
                             listener.onError(1234, e.getMessage());
                         }
                     }
                 });
             }
         }

         @Override
         public void onResponse(Call call, Response response) throws IOException {
             // A cancelled query delivers nothing and writes nothing to the cache.
             if (cancelled) {
                 // The body is not read on this path, so the response is closed here.
                 response.close();
                 return;
             }
             if (response.isSuccessful() && !cancelled) {
                 //请求成功，缓存并回调界面
                 final String body = response.body().string();
                 // A "Parse error" body is replaced by the cached copy when one exists. Without a
                 // cached copy it continues below and is cached and delivered like any other body.
                 if (body.contains("Parse error"))
                 {
                     if (!TextUtils.isEmpty(mCache.getAsString(MD5Util.toMD5(replaceUrl(urlString)), new TypeToken<List<String>>() {}.getType())))
                     {
                         mainHandler.post(new Runnable() {
                             @Override
                             public void run() {
                                 handleContent(mCache.getAsString(MD5Util.toMD5(replaceUrl(urlString)), new TypeToken<List<String>>() {}.getType()));
                             }
                         });
                         return;
                     }
                 }
                 if (isContainUrl(urlString,"route?route_hash","daliysByRoute"))
                 {
                     //行程相关请求额外按订单号重置为0的url再缓存一份
                     mCache.put(MD5Util.toMD5(replaceUrl(urlString)), body, 31536000);
                     // 31536000 seconds is 365 days; the same body is stored under both the
                     // replaceUrl key and the normalizeUrl key.
                     mCache.put(MD5Util.toMD5(normalizeUrl(urlString)), body, 31536000);
                 }
                 else if (replaceUrl(urlString).contains("tripapi/downloadRoute"))
                 {
                     //特殊情况，tripapi/downloadRoute这种url换成tripapi/route缓存，不然找不到
                     mCache.put(MD5Util.toMD5(replaceUrl(urlString).replace("downloadRoute","route")), body, 31536000);
                 }
                 else if (isContainUrl(urlString,"recommendplace","hotPlace"))
                 {
                     // The checks run in order and the first match wins; recommended and hot place
                     // lists keep for 1800 seconds, which is 30 minutes.
                     mCache.put(MD5Util.toMD5(replaceUrl(urlString)), body, 1800);
                 }
                 else if (isContainUrl(urlString,"getProvince","TripPlace","TripPlaceCity","tripPlaceCity"))
                 {
                     // Province and trip-place lists keep for 86400 seconds, which is one day.
                     mCache.put(MD5Util.toMD5(replaceUrl(urlString)), body, 86400);
                 }
                 else
                 {
                     // Every other successful response is cached for 365 days.
                     mCache.put(MD5Util.toMD5(replaceUrl(urlString)), body, 31536000);
                 }
                 mainHandler.post(new Runnable() {
                     @Override
                     public void run() {
                         // The body was read on the network thread above; only its handling moves
                         // to the main thread.
                         handleContent(body);
                     }
                 });
             } else {
                 //请求失败，拿取缓存添加给ui否则给ui回调onError
                 if (!TextUtils.isEmpty(mCache.getAsString(MD5Util.toMD5(replaceUrl(urlString)), new TypeToken<List<String>>() {}.getType())))
                 {
                     mainHandler.post(new Runnable() {
                         @Override
                         public void run() {
                             handleContent(mCache.getAsString(MD5Util.toMD5(replaceUrl(urlString)), new TypeToken<List<String>>() {}.getType()));
                         }
                     });
                 }
                 else
                 {
                     mainHandler.post(new Runnable() {
                         @Override
                         public void run() {
                             if(listener != null){
                                 listener.onError(1234, "request failure or timeout, and cache is null");
                             }
                         }
                     });
                 }
             }
         }
     }

     /**
      * 拼接好的url替换网络，运营商，签名，android版本，app版本相关字符为空
      * @param urlString
      * @return
      */
     public String replaceUrl(String urlString) {
         // Each pattern needs a trailing '&', so a parameter at the very end of the URL is kept.
         // Example: "&network=2&carrier=1&x" becomes "&carrier=1&x" and then "&x".
         String compUrlStr = urlString;
         compUrlStr = compUrlStr.replaceAll("&network=.*?&", "&");
         compUrlStr = compUrlStr.replaceAll("&carrier=.*?&", "&");
         compUrlStr = compUrlStr.replaceAll("&sign=.*?&", "&");
         compUrlStr = compUrlStr.replaceAll("&sysver=.*?&", "&");//内含安卓版本号
         compUrlStr = compUrlStr.replaceAll("&appver=.*?&", "&");//内含app版本号
         return compUrlStr;
     }

     /**
      * 拼接的url中是否包含任一arg
      *
      * @param url
      * @param args
      * @return
      */
     private boolean isContainUrl(String url, String... args) {
         // With no args it returns false. Otherwise it tests each arg in turn against the stripped
         // URL and stops at the first match, which it logs.
         if (args.length > 0) {
             boolean isContainUrl = false;
             int count = 0;
             do {
                 isContainUrl = replaceUrl(url).contains(args[count]);
                 if (isContainUrl) {
                     LogUtil.i(LogUtil.out, "是否包含该请求==" + url + "   arg==" + args[count]);
                     break;
                 }
                 count++;
             } while (count < args.length);
             return isContainUrl;
         } else {
             return false;
         }
     }
 }
