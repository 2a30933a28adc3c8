// Stand-in for com.just.agentweb.AgentWeb (com.just.agentweb:agentweb, not served): puts a plain WebView into the parent and loads the page
package com.just.agentweb;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

public class AgentWeb {

    public interface WebCreator {
        WebView getWebView();
    }

    public static final class AgentBuilder {

        private final Context context;

        AgentBuilder(Context context) {
            this.context = context;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            WebView webView = new WebView(context);
            parent.addView(webView, layoutParams);
            return new IndicatorBuilder(new AgentWeb(webView));
        }
    }

    public static final class IndicatorBuilder {

        private final AgentWeb agentWeb;

        IndicatorBuilder(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public CommonBuilder useDefaultIndicator() {
            return new CommonBuilder(agentWeb);
        }
    }

    public static final class CommonBuilder {

        private final AgentWeb agentWeb;

        CommonBuilder(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public CommonBuilder setWebViewClient(WebViewClient client) {
            agentWeb.webView.setWebViewClient(client);
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(agentWeb);
        }
    }

    public static final class PreAgentWeb {

        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            return this;
        }

        public AgentWeb go(String url) {
            if (url != null && !url.isEmpty()) {
                agentWeb.webView.loadUrl(url);
            }
            return agentWeb;
        }
    }

    private final WebView webView;

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.requireContext());
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }
}
