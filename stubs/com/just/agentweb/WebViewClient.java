// Stand-in for com.just.agentweb.WebViewClient (com.just.agentweb:agentweb, not served)
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
