/*
 * Intercepts every call on the client it is registered with, attaching stored cookies for the
 * request URI before the call. After the response, it saves any cookies the server set for that
 * URI. Both steps go through the singleton `CookieManager`, with `CookieAdapter` wrapping OkHttp
 * `Cookie` values for storage.
 */
package com.zenderix.fdtlib.protocol;

import com.zenderix.fdtlib.util.ListUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieInterceptor implements Interceptor
{

    @Override
    public okhttp3.Response intercept( Chain chain ) throws IOException
    {
        Request request = chain.request();
        Map< String , CookieAdapter > map = CookieManager.getInstance().getCookie( request.url().uri() );
        if( !ListUtils.isEmpty( map ) )
        {
            Request.Builder builders = request.newBuilder();
            for (Map.Entry< String , CookieAdapter > entry : map.entrySet())
            {
                // Each stored cookie becomes its own "Cookie" header line rather than one joined
                // header.
                builders.addHeader( "Cookie" , entry.getKey() + "=" + entry.getValue().getValue() );
            }
            request = builders.build();
        }

        Response response = chain.proceed( request );
        if( response != null )
        {
            // Parses every Set-Cookie header against the request URL, so OkHttp's domain and path
            // rules decide which cookies are accepted before they are stored.
            List< Cookie > list = Cookie.parseAll( request.url() , response.headers() );
            if( !ListUtils.isEmpty( list ) )
            {
                for (Cookie ck : list)
                {
                    CookieManager.getInstance().addCookie( request.url().uri() , new CookieAdapter( ck ) );
                }
            }
        }
        return response;

    }
}
