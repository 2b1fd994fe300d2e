/*
 * Intercepts two fixed custom-scheme links from a WebView and opens an activity for each, leaving
 * every other URL to the default handling.
 */
package com.cyvilor;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewClientLinks extends WebViewClient {

    private Context context;

    public WebViewClientLinks(Context context){
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Exact, case-sensitive matches; any other spelling falls through to the default.
        if(url.equals("examplelink://contactUs")){

            Intent intent = new Intent(context, ContactUsActivity.class);
            context.startActivity(intent);
            // Returning true tells the WebView not to load the link itself.
            return true;
        }else if(url.equals("examplelink://CompanyHistory")) {

            Intent intent = new Intent(context, CompanyHistory.class);
            context.startActivity(intent);
            return true;
        }else{
            // The base WebViewClient returns false here, so the WebView loads the URL as usual.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }


}
