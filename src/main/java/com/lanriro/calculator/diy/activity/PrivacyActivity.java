/*
 * Shows one of three bundled HTML pages in a WebView under a QMUI top bar, chosen by the "type"
 * int extra that start and Companion.launch put into the intent. Once a page finishes loading,
 * three JavaScript calls hand it the company name, the app name and a contact string, and their
 * results go to empty singleton callbacks. Every view lookup goes through findCachedViewById,
 * which keeps each id's View in a map created on first use.
 */
package com.lanriro.calculator.diy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanriro.calculator.diy.R;
import com.lanriro.calculator.diy.ViewIds;
import com.lanriro.calculator.diy.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

public final class PrivacyActivity extends BaseActivity {
    /**
     * Map from boxed view id to the View found for it; stays null until the first lookup creates
     * it.
     */
    private HashMap viewCache;

    @Override // com.lanriro.calculator.diy.base.BaseActivity
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    @Override // com.lanriro.calculator.diy.base.BaseActivity
    protected void initView() {
        ((QMUITopBarLayout) findCachedViewById(ViewIds.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                PrivacyActivity.this.finish();
            }
        });
        // A missing extra reads as 0. 1 gives privacy_policy.html, 2 gives vip.html, and any other
        // value (0 among them) gives user_agreement.html.
        int type = getIntent().getIntExtra("type", 0);
        WebView webView = (WebView) findCachedViewById(ViewIds.webView);
        Intrinsics.checkNotNullExpressionValue(webView, "webView");
        WebSettings settings = webView.getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "webView.settings");
        // JavaScript is switched on before any page loads so both the page scripts and the
        // evaluateJavascript calls in onPageFinished can run; the client set next is in place
        // before loadUrl, so it sees the first page finish.
        settings.setJavaScriptEnabled(true);
        ((WebView) findCachedViewById(ViewIds.webView)).setWebViewClient(new WebViewClient() {
            @Override // android.webkit.WebViewClient
            public void onPageFinished(WebView view, String url) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(url, "url");
                // Each call below needs the loaded page to define setCompany, textModify or setQQ;
                // the string resources are spliced in as single-quoted script literals.
                super.onPageFinished(view, url);
                ((WebView) PrivacyActivity.this.findCachedViewById(ViewIds.webView)).evaluateJavascript("setCompany('" + PrivacyActivity.this.getString(R.string.companyname) + "')", SetCompanyCallback.INSTANCE);
                ((WebView) PrivacyActivity.this.findCachedViewById(ViewIds.webView)).evaluateJavascript("textModify('" + PrivacyActivity.this.getString(R.string.app_name) + "')", SetAppNameCallback.INSTANCE);
                ((WebView) PrivacyActivity.this.findCachedViewById(ViewIds.webView)).evaluateJavascript("setQQ('contact@mail.example')", SetQqCallback.INSTANCE);
            }
        });
        if (type == 1) {
            ((QMUITopBarLayout) findCachedViewById(ViewIds.topbar)).setTitle("隐私政策");
            ((WebView) findCachedViewById(ViewIds.webView)).loadUrl("file:///android_asset/privacy_policy.html");
        } else if (type != 2) {
            ((QMUITopBarLayout) findCachedViewById(ViewIds.topbar)).setTitle("用户协议");
            ((WebView) findCachedViewById(ViewIds.webView)).loadUrl("file:///android_asset/user_agreement.html");
        } else {
            ((QMUITopBarLayout) findCachedViewById(ViewIds.topbar)).setTitle("购买须知");
            ((WebView) findCachedViewById(ViewIds.webView)).loadUrl("file:///android_asset/vip.html");
        }
    }

    /**
     * Returns the stored View if there is one; otherwise calls findViewById and stores the result.
     * A null result is stored too, but since get then returns null the lookup is simply repeated
     * on the next call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * A null context makes this a silent no-op; otherwise Anko starts PrivacyActivity with the
         * given type under the "type" extra that initView reads.
         */
        public final void launch(Context context, int type) {
            if (context == null) {
                return;
            }
            AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[]{TuplesKt.to("type", Integer.valueOf(type))});
        }
    }

    /**
     * Static entry that delegates to the companion, so both ways of starting pass the extra the
     * same way.
     */
    public static final void start(Context context, int type) {
        companion.launch(context, type);
    }
}
