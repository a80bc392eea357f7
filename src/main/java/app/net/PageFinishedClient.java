/*
 * One WebViewClient class serving several WebViews by kind. Kinds 0 to 2 send resource requests
 * through the activity's interceptor. Kind 3 inspects each finished page and, when it looks like a
 * signed-in page on the checked site, starts AddressLookup.fetch with a ModeChangeHandler of kind
 * 2. Every kind lets the WebView follow all links itself.
 */
package app.net;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.navlink.proekt.MainActivity;

import kotlin.text.StringsKt;

public final class PageFinishedClient extends WebViewClient {
    public final int kind;
    public final MainActivity activity;

    public PageFinishedClient(MainActivity mainActivity, int i) {
        super();
        kind = i;
        activity = mainActivity;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        switch (kind) {
            case 3:
                String title = webView.getTitle();
                // getTitle can return null; an empty string lets the checks below run and count as
                // having no login title.
                if (title == null) {
                    title = "";
                }
                // Case-insensitive; any of these English or Russian words in the title marks a
                // login or welcome page.
                boolean noLoginTitle = !StringsKt.contains(title, "login", true) && !StringsKt.contains(title, "авторизация", true) && !StringsKt.contains(title, "вход", true) && !StringsKt.contains(title, "войт", true) && !StringsKt.contains(title, "welcome", true);
                // Matches the bare origin or any path under it; the trailing slash keeps other
                // hosts that share the prefix from matching.
                boolean onVk = "https://vk.com".equals(str) || StringsKt.startsWith(str, "https://vk.com/", false);
                boolean loginOrSignUp = StringsKt.startsWith(str, "https://vk.com/login", false) || StringsKt.startsWith(str, "https://vk.com/join", false) || StringsKt.startsWith(str, "https://vk.com/register", false);
                // A vk.com page that is neither a login nor a sign-up page
                if (onVk && !loginOrSignUp && noLoginTitle) {
                    // The lookup result goes to ModeChangeHandler kind 2, which hands it to the UI
                    // thread.
                    AddressLookup.fetch(new ModeChangeHandler(activity, 2));
                    return;
                }
                return;
            default:
                super.onPageFinished(webView, str);
                return;
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        int i = kind;
        MainActivity mainActivity = activity;
        switch (i) {
            case 0:
                return MainActivity.interceptRequest(mainActivity, webResourceRequest);
            case 1:
                return MainActivity.interceptRequest(mainActivity, webResourceRequest);
            case 2:
                return MainActivity.interceptRequest(mainActivity, webResourceRequest);
            default:
                return super.shouldInterceptRequest(webView, webResourceRequest);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (kind) {
            case 0:
                // False lets the WebView follow every link itself, with no host check, unlike
                // ErrorPageClient.
                return false;
            case 1:
                return false;
            case 2:
                return false;
            default:
                return false;
        }
    }
}
