/*
 * Sends signed HTTP requests through one shared OkHttp client and delivers parsed beans of type T
 * to a listener on the main thread. Public `doGetQuery`, `doPostQuery` and `uploadIcon` calls
 * first build a sign with `buildSign`, append it to the URL and record it with `setRequestUrl`,
 * then hand a `MyCallBack` to one of the `enqueue*` helpers. Each helper checks connectivity first
 * and otherwise enqueues the call asynchronously. `MyCallBack` reads the body on the OkHttp thread
 * and posts it to `handler`, where `handleContent` parses it with `parseData` and chooses between
 * `onFinish` and `onError`. Subclasses can hook in by overriding `parseData`, setting
 * `errorCode`/`errorMessage` or overriding `onParseComplete`.
 */
package com.zenderix.fdtlib.protocol;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.MD5Util;
import com.zenderix.fdtlib.util.NetUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.widget.ProgressDialog;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class BaseHttpQuery< T extends BaseBean>
{
    /**
     * Final URL, sign included, of the most recent request; the progress variant of `uploadIcon`
     * reads it back to build its request.
     */
    protected String requestUrl;

    /**
     * Callback pair for a request; both methods are invoked on the main looper except when
     * `showNoNetworkTips` calls `onError` directly on the caller's thread.
     */
    public static interface OnQueryFinishListener<T extends BaseBean>
    {
        void onFinish( T bean );

        void onError( int errorCode , String errorMessage );
    }

    protected OnQueryFinishListener< T > listener;

    protected Class< T > clazz;

    protected Handler handler;

    protected Context context;

    /**
     * Last parsed result and raw body, kept after `handleContent` runs so subclasses and callers
     * can read them.
     */
    public T _queryResult;

    public String _content;

    /**
     * `ERROR_CODE_DEFAULT` doubles as the "no error" marker: `handleContent` reports an error only
     * when this holds a different value.
     */
    protected int errorCode = ERROR_CODE_DEFAULT;

    protected String errorMessage;

    private static final int NETWORK_TIMEOUT = 15000;

    private static final int ERROR_CODE_DEFAULT = 1234;

    private static final int ERROR_CODE_TIMEOUT = 1235;

    private static final String TIPS_TEXT = "你好像真的到了喵星球\n请尽快连接地球网络";

    /**
     * When false, only the no-network toast is suppressed; the dialog is still hidden and
     * `onError` still fires.
     */
    private boolean needTips = true;

    private static final MediaType MediaType_JSON = MediaType.parse( "application/json;charset=utf-8");

    /**
     * Static, so the assignment in the three-argument-client constructor replaces the client used
     * by every instance, not just this one.
     */
    protected static OkHttpClient client = null;

    /**
     * Passes the current shared client back in, so the shared client stays as it is.
     */
    public BaseHttpQuery( Context context , Class< T > clazz , OnQueryFinishListener< T > listener )
    {
        this( context , clazz , client , listener );
    }

    public BaseHttpQuery( Context context , Class< T > clazz , boolean needTips , OnQueryFinishListener< T > listener )
    {
        this( context , clazz , client , listener );

        this.needTips = needTips;
    }

    /**
     * Stores the application context rather than the caller's, and builds the handler on the
     * application's main looper so results reach the UI thread whatever thread started the
     * request.
     */
    public BaseHttpQuery( Context context , Class< T > clazz , OkHttpClient client , OnQueryFinishListener< T > listener )
    {
        this.context = context.getApplicationContext();
        this.clazz = clazz;
        this.client = client;
        this.listener = listener;
        this.handler = new Handler( ZnmApplication.getInstance().getMainLooper() );
    }

    static
    {
        // Shared client with cookie handling; TLS uses the platform's default certificate validation
        client = new OkHttpClient.Builder().addInterceptor( new CookieInterceptor() ).connectTimeout( 5 , TimeUnit.SECONDS ).readTimeout(
                10 ,
                TimeUnit.SECONDS ).readTimeout( 10 , TimeUnit.SECONDS ).build();
    }

    private void setTimeout( String uri )
    {
    }

    /**
     * Bridges OkHttp's background callbacks to the main thread through `handler`, hiding the
     * progress dialog before notifying.
     */
    public class MyCallBack implements Callback
    {

        /**
         * Network failures are reported with `ERROR_CODE_DEFAULT` and an empty message; the dialog
         * is hidden only when a listener is set.
         */
        @Override
        public void onFailure( Call call , IOException e )
        {
            handler.post( new Runnable()
            {
                @Override
                public void run()
                {
                    if( listener != null )
                    {
                        ProgressDialog.hideMe();
                        listener.onError( ERROR_CODE_DEFAULT , "" );
                    }
                }
            } );
        }

        @Override
        public void onResponse( Call call , Response response ) throws IOException
        {
            // A non-2xx response is closed here, and its status message is forwarded as the error
            // text.
            if( !response.isSuccessful() )
            {
                final String message = response.message();
                response.close();
                handler.post( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if( listener != null )
                        {
                            ProgressDialog.hideMe();
                            listener.onError( ERROR_CODE_DEFAULT , message );
                        }
                    }
                } );
            }
            else
            {
                final String body;
                try
                {
                    // Reads the whole body on the OkHttp thread so the main thread gets a plain
                    // string; `string()` also releases the response.
                    body = response.body().string();
                }
                catch (IOException e)
                {
                    // A body read failure is reported the same way as a network failure.
                    onFailure( call , e );
                    return;
                }
                handler.post( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ProgressDialog.hideMe();
                        handleContent( body );
                    }
                } );
            }
        }
    }

    /**
     * Adds each param as an encoded query parameter, then tags the request with the final URL.
     */
    protected void enqueueGet( String url , HashMap< String , String > params , Callback callback )
    {
        if( !NetUtil.detect( context ) )
        {
            showNoNetworkTips();
            return;
        }

        Uri.Builder builder = Uri.parse( url ).buildUpon();
        if( params != null )
        {
            for (Map.Entry< String , String > entry : params.entrySet())
            {
                builder.appendQueryParameter( entry.getKey() , entry.getValue() );
            }
        }

        url = builder.build().toString();
        Request request = new Request.Builder().url( url ).tag( url ).build();
        client.newCall( request ).enqueue( callback );

        setTimeout( url );
    }

    /**
     * Same as `enqueueGet`, except `setTimeout` runs only when `needTimeout` is true.
     */
    protected void enqueueGetTimed( String url , HashMap< String , String > params , boolean needTimeout , Callback callback )
    {
        if( !NetUtil.detect( context ) )
        {
            showNoNetworkTips();
            return;
        }

        Uri.Builder builder = Uri.parse( url ).buildUpon();
        if( params != null )
        {
            for (Map.Entry< String , String > entry : params.entrySet())
            {
                builder.appendQueryParameter( entry.getKey() , entry.getValue() );
            }
        }

        url = builder.build().toString();
        Request request = new Request.Builder().url( url ).tag( url ).build();
        client.newCall( request ).enqueue( callback );
        if( needTimeout )
        {
            setTimeout( url );
        }
    }

    protected void enqueueGetPlain( String url , Callback callback )
    {
        enqueueGet( url , null , callback );
    }

    protected void enqueueGetTimeoutOnly( String url , boolean needTimeout , Callback callback )
    {
        enqueueGetTimed( url , null , needTimeout , callback );
    }

    /**
     * Sends the string verbatim as a UTF-8 JSON body; unlike the form and GET helpers this request
     * is not tagged.
     */
    protected void enqueuePostJson( String url , String json , Callback callback )
    {
        if( !NetUtil.detect( context ) )
        {
            showNoNetworkTips();
            return;
        }

        RequestBody body = RequestBody.create( MediaType_JSON , json );
        Request request = new Request.Builder().url( url ).post( body ).build();
        client.newCall( request ).enqueue( callback );

        setTimeout( url );
    }

    /**
     * Builds a form body from `params`; empty or literal "null" values are sent as an empty
     * string, the same normalisation `buildSign` applies, so the signed and sent values match.
     */
    protected void enqueuePostForm( String url , Map< String , String > params , Callback callback )
    {
        if( !NetUtil.detect( context ) )
        {
            showNoNetworkTips();
            return;
        }

        FormBody.Builder builder = new FormBody.Builder();
        if( params != null )
        {
            for (Map.Entry< String , String > entry : params.entrySet())
            {
                if( TextUtils.isEmpty( entry.getValue() ) || "null".equals( entry.getValue() ) )
                {
                    builder.add( entry.getKey() , "" );
                }
                else
                {
                    builder.add( entry.getKey() , entry.getValue() );
                }
            }
        }

        RequestBody body = builder.build();
        Request request = new Request.Builder().url( url ).tag( url ).post( body ).build();
        client.newCall( request ).enqueue( callback );

        setTimeout( url );
    }

    /**
     * Raw bytes are posted under the JSON media type.
     */
    protected void enqueuePostBytes( String url , byte[] bts , Callback callback )
    {
        if( !NetUtil.detect( context ) )
        {
            showNoNetworkTips();
            return;
        }

        RequestBody body = RequestBody.create( MediaType_JSON , bts );
        Request request = new Request.Builder().url( url ).post( body ).build();
        client.newCall( request ).enqueue( callback );

        setTimeout( url );
    }

    /**
     * Working state of `buildSign`, reused across calls; the sorted set is cleared at the start of
     * each call.
     */
    private TreeSet< String > urlTreeSet = new TreeSet< String >();

    StringBuilder signBuilder;

    String[] urlParams;

    String queryString;

    /**
     * Collects every "key=value" pair from the URL's query and from `params` into a sorted set,
     * joins them with "&", and MD5-hashes a fixed prefix plus that string. The encoded device
     * model is appended as "&mfr=...". Example: url "h/p?b=2&a=1", params {c: null} gives the set
     * {a=1, b=2, c=}, which is joined as "a=1&b=2&c=" before hashing. The set also drops exact
     * duplicate pairs.
     */
    protected String buildSign( String url , Map< String , String > params )
    {
        urlTreeSet.clear();

        signBuilder = new StringBuilder();
        if( !TextUtils.isEmpty( url ) )
        {
            if( url.contains( "?" ) )
            {
                // Only the text between the first and second "?" is treated as the query; a URL
                // ending in "?" gives an empty query and adds nothing.
                String[] tem = url.split( "[?]" , -1 );
                queryString = tem[ 1 ];
                if( !TextUtils.isEmpty( queryString ) )
                {
                    urlParams = queryString.split( "&" );

                    if( urlParams != null && urlParams.length > 0 )
                    {
                        for( int i = 0; i < urlParams.length; i++ )
                        {
                            urlTreeSet.add( urlParams[ i ] );
                        }
                    }
                }
            }
        }

        if( params != null )
        {
            if( params.size() > 0 )
            {
                for (Map.Entry< String , String > entry : params.entrySet())
                {
                    if( TextUtils.isEmpty( entry.getValue() ) || "null".equals( entry.getValue() ) )
                    {
                        // Empty or "null" values are signed as "key=" to match how
                        // `enqueuePostForm` sends them.
                        urlTreeSet.add( entry.getKey() + "=" );
                    }
                    else
                    {
                        urlTreeSet.add( entry.getKey() + "=" + entry.getValue() );
                    }
                }
            }
        }

        // The set iterates in lexicographic order of the whole "key=value" string, so parameter
        // order in the URL or map does not affect the sign.
        boolean isFrist = true;
        for (String key : urlTreeSet)
        {
            if( isFrist )
            {
                isFrist = false;
                signBuilder.append( key );
            }
            else
            {
                signBuilder.append( "&" ).append( key );
            }
        }
        // The returned string carries the hash plus an extra mfr parameter, so callers appending
        // "&sign=" + this add both parameters to the URL.
        return MD5Util.toMD5( "SIGN_KEY_PLACEHOLDER" + signBuilder.toString() ) + "&mfr=" + URLEncoder.encode( AndroidPlatformUtil.getSysModel() );
    }

    public void doGetQuery( String url )
    {
        doGetQuery( url , false );
    }

    public void doPostQuery( String url , Map< String , String > params )
    {
        doPostQuery( url , params , false );
    }

    protected void onParseComplete()
    {

    }

    protected void resetErrorCode()
    {
        errorCode = ERROR_CODE_DEFAULT;
    }

    /**
     * Runs on the main thread. A parse exception leaves `_queryResult` null, which then ends in
     * `onError` with "unknown error" unless a subclass already set `errorCode`.
     */
    protected void handleContent( String content )
    {
        _content = content;
        if( content != null )
        {
            try
            {
                _queryResult = parseData( content );
            }
            catch (Exception e)
            {
                e.printStackTrace( System.err );
                _queryResult = null;
            }
        }

        // Any `errorCode` set during parsing wins over a parsed result; it is not reset here, so
        // subclasses call `resetErrorCode` before reusing the instance.
        if( errorCode != ERROR_CODE_DEFAULT )
        {
            if( listener != null )
                listener.onError( errorCode , errorMessage );
        }
        else
        {
            // The hook runs before `onFinish`, and also when the result is null.
            onParseComplete();
            if( _queryResult != null )
            {
                if( listener != null )
                {
                    listener.onFinish( _queryResult );
                }
            }
            else
            {
                //这是一行保险代码 防止传递空进去
                if( listener != null )
                {
                    listener.onError( ERROR_CODE_DEFAULT , "unknown error" );
                }
            }
        }
    }

    /**
     * Deserialises the body into the class given at construction through `BaseBean.fromJson`.
     */
    public< T extends BaseBean> T parseData( String content )
    {
        T tem = BaseBean.fromJson( content , clazz );
        return tem;
    }

    protected void setRequestUrl( String url )
    {
        this.requestUrl = url;
    }

    /**
     * The URL is expected to already contain a query string, since the sign is appended with "&"
     * rather than "?".
     */
    public void doGetQuery( String url , boolean showDialog )
    {

        if( showDialog )
        {
            ProgressDialog.show( context );
        }

        String sign = buildSign( url, null );
        url = url + "&sign=" + sign;
        setRequestUrl( url );

        enqueueGetPlain( url , new MyCallBack() );
    }

    /**
     * The dialog hide and the toast are posted to the main thread, but `onError` runs immediately
     * on the calling thread, before those posts execute.
     */
    private void showNoNetworkTips()
    {
        if( needTips )
        {
            handler.post( new Runnable()
            {
                @Override
                public void run()
                {

                    ToastUtil.show( context , TIPS_TEXT );
                }
            } );
        }
        handler.post( new Runnable()
        {
            @Override
            public void run()
            {
                ProgressDialog.hideMe();
            }
        } );
        if( listener != null )
        {
            listener.onError( ERROR_CODE_DEFAULT , "" );
        }
    }

    /**
     * The sign covers both the URL query and the form params, which go in the body rather than the
     * URL.
     */
    public void doPostQuery( String url , Map< String , String > params , boolean showDialog )
    {

        if( showDialog )
        {
            ProgressDialog.show( context );
        }

        // `buildSign` receives the raw params, while `enqueuePostForm` later sends the same map,
        // so both see identical normalised values.
        String sign = buildSign( url , params );
        url = url + "&sign=" + sign;
        setRequestUrl( url );

        enqueuePostForm( url , params , new MyCallBack() );
    }

    /**
     * Params are first merged into the URL with encoding, and the sign is then computed over that
     * encoded URL string, so encoded values are what get signed.
     */
    public void doGetQuery( String url , Map< String , String > params )
    {
        Uri.Builder builder = Uri.parse( url ).buildUpon();
        if( params != null )
        {
            for (Map.Entry< String , String > entry : params.entrySet())
            {
                builder.appendQueryParameter( entry.getKey() , entry.getValue() );
            }
        }
        url = builder.build().toString();
        String sign = buildSign( url , null );
        url = url + "&sign=" + sign;
        setRequestUrl( url );
        enqueueGetPlain( url , new MyCallBack() );
    }

    /**
     * Only the URL query is signed; the JSON body is not part of the sign.
     */
    public void doPostQuery( String url , String postText )
    {
        String sign = buildSign( url , null );
        url = url + "&sign=" + sign;
        setRequestUrl( url );
        enqueuePostJson( url , postText , new MyCallBack() );
    }

    public void doPostQuery( String url , byte[] bts )
    {
        String sign = buildSign( url , null );
        url = url + "&sign=" + sign;
        setRequestUrl( url );
        enqueuePostBytes( url , bts , new MyCallBack() );
    }

    /**
     * Uploads the file as a multipart "file" part labelled image/jpeg; a missing file is only
     * logged, and the listener is not called.
     */
    public void uploadIcon( String url , String path )
    {
        if( !NetUtil.detect( context ) )
        {
            showNoNetworkTips();
            return;
        }

        File file = new File( path );
        if( file.exists() )
        {
            String sign = buildSign( url , null );
            url = url + "&sign=" + sign;
            setRequestUrl( url );
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType( MultipartBody.FORM );
            builder.addFormDataPart( "file" , file.getName() , RequestBody.create( MediaType.parse( "image/jpeg;charset=utf-8" ) , file ) );
            MultipartBody multipartBody = builder.build();
            Request request = new Request.Builder().url( url ).post( multipartBody ).build();
            Call call = client.newCall( request );
            call.enqueue( new MyCallBack() );
        }
        else
        {
            LogUtil.i( "文件不存在" );
        }
    }

    public static interface UploadProgressListener
    {
        void onProgress( long total , long now );
    }

    /**
     * Wraps a file as a request body that streams in chunks and reports cumulative bytes written.
     */
    public static RequestBody createRequestBody( final MediaType contentType , final File file ,
                                                 final UploadProgressListener progressListener )
    {
        if( file == null )
            throw new NullPointerException( "content == null" );

        return new RequestBody()
        {
            @Override
            public MediaType contentType()
            {
                return contentType;
            }

            @Override
            public long contentLength()
            {
                return file.length();
            }

            @Override
            public void writeTo( BufferedSink sink ) throws IOException
            {
                Source source = null;
                try
                {
                    source = Okio.source( file );
                    Buffer buf = new Buffer();
                    long count;
                    long len = 0;
                    // Reads up to 2048 bytes per pass; for a 5000-byte file this gives three
                    // writes, reporting progress (5000, 2048), (5000, 4096) and (5000, 5000). The
                    // callbacks run on whichever thread OkHttp uses to write the body.
                    while( (count = source.read( buf , 2048 )) != -1 )
                    {
                        sink.write( buf , count );
                        if( progressListener != null )
                        {
                            progressListener.onProgress( contentLength() , len += count );
                        }
                    }
                }
                finally
                {
                    Util.closeQuietly( source );
                }
            }
        };
    }

    /**
     * Same as the two-argument upload, but streams through `createRequestBody` so the listener
     * sees upload progress.
     */
    public void uploadIcon( final String url , String path , final UploadProgressListener progressListener )
    {

        if( !NetUtil.detect( context ) )
        {
            showNoNetworkTips();
            return;
        }

        File file = new File( path );
        if( file.exists() )
        {
            String sign = buildSign( url , null );
            setRequestUrl( url + "&sign=" + sign );
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType( MultipartBody.FORM );
            builder.addFormDataPart( "file" , file.getName() ,
                                     createRequestBody(
                                             MediaType.parse( "image/jpeg;charset=utf-8" ) ,
                                             file ,
                                             progressListener ) );
            MultipartBody multipartBody = builder.build();
            // `url` is final and unchanged here, so the signed URL is taken from `requestUrl`,
            // which was set just above.
            Request request = new Request.Builder().url( requestUrl ).post( multipartBody ).build();
            Call call = client.newCall( request );
            call.enqueue( new MyCallBack() );
        }
        else
        {
            LogUtil.i( "文件不存在" );
        }
    }


}
