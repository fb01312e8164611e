/*
 * Hosts a WebView that loads either an explicit URL or a promo content's URL, with bucket headers
 * and consent and session cookies, and can place a paywall overlay on top. Either setData only
 * stores its input when the view is detached. onAttachedToWindow then configures the WebView and
 * loads, so setUpWebView always runs before populateWebView looks at promoWebview. Paywall setup
 * happens only when access control is active, using the config that init loaded under the same
 * condition. SchemingWebViewClient sends phone, SMS, mail and map links to other apps and records
 * the content as viewed once the page has been seen.
 */
package com.alravik.android.news.ui.view.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.alravik.android.ads.ConsentService;
import com.alravik.android.content.gup.entities.GupUser;
import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.utils.DateFormatUtil;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.FireflyConfig;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.view.PaywallView;
import com.alravik.android.news.usertracking.RealmDb;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.ReaderProfileRepository;
import com.alravik.android.news.utils.SubscriptionUtility;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.alravik.android.utils.GeneralUtilities;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class PromoViewContainer extends FrameLayout {

    private String contentUrl;
    private boolean isPaywallForceAppended;
    private Content content;
    private WebView promoWebview;
    private OnTouchListener onTouchListener;
    private FireflyConfig fireflyConfig;
    private PaywallView paywallView;
    private View paywallViewWrapper;

    public PromoViewContainer(Context context) {
        super(context);
        init();
    }

    public PromoViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PromoViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        isPaywallForceAppended = false;

        // When access control is off, fireflyConfig stays null and setupPaywallOverlayView always
        // hides the overlay.
        if (SubscriptionManager.isAccessControlActive()) {
            fireflyConfig = ApplicationConfiguration.getAppConfig(getContext()).getFireFlyConfig();
        }
    }

    /**
     * The content is stored before any load so populateWebView can fall back to its URL.
     */
    public void setData(Content content, boolean isPaywallForceAppended) {
        this.content = content;

        if (isAttachedToWindow()) {
            populateWebView();
        }

        this.isPaywallForceAppended = isPaywallForceAppended;

        if (content instanceof Article) {
            AnalyticsUtility.trackInAppBrowserEvent(((Article) content).getSection(), getContext());
        }

        if (SubscriptionManager.isAccessControlActive()) {
            setupPaywallOverlayView();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
        if (promoWebview != null) {
            promoWebview.setOnTouchListener(onTouchListener);
        }
    }

    public void setData(String contentUrl) {
        this.contentUrl = contentUrl;

        if (isAttachedToWindow()) {
            populateWebView();
        }
    }

    /**
     * Has effect only after setupPaywallOverlayView has found paywallView; a handler passed
     * earlier is dropped.
     */
    public void setPaywallViewInteractionHandler(PaywallView.InteractionHandler interactionHandler) {
        if (this.paywallView != null) {
            this.paywallView.setInteractionHandler(interactionHandler);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped in the layout editor, where the WebView and its settings cannot run.
        if (!isInEditMode()) {
            setUpWebView();
            populateWebView();
        }
    }

    private void setUpWebView() {
        promoWebview = findViewById(R.id.promo_webview);
        if (onTouchListener != null) {
            promoWebview.setOnTouchListener(onTouchListener);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(promoWebview, true);

        // JavaScript is on, and the page is laid out with a wide viewport and zoomed out to fit
        // the screen width.
        WebSettings webSettings = promoWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        promoWebview.setWebChromeClient(new WebChromeClientCustom());
    }

    private void populateWebView() {
        // An explicit URL wins; the content's URL is used only when the content is a promo, and
        // with neither there is nothing to load.
        String contentUrlTemp = contentUrl;
        if (contentUrlTemp == null && content != null && content.isPromo()) {
            contentUrlTemp = content.getUrl();
        }

        if (contentUrlTemp == null) {
            return;
        }

        // URLs containing taboola.com are loaded untouched; any other URL gets a build query
        // parameter chosen by the isTablet resource and then goes through Utils.includeITM.
        if (!contentUrlTemp.contains("taboola.com")) {
            String build = getContext().getResources().getBoolean(R.bool.isTablet) ? "native-web_a_t" : "native-web_a_p";

            try {
                contentUrlTemp = Utils.includeITM(Utils.appendUri(contentUrlTemp, "build=" + build).toString());
            } catch (URISyntaxException e) {
                // keep the URL unchanged
            }
        }

        String host = Uri.parse(contentUrlTemp).getHost();
        String siteWebsite = ApplicationConfiguration.getAppConfig(getContext()).getWebsite();
        // For in-depth content on another host, every occurrence of that host in the URL is
        // replaced by the configured website.
        if (NewsContent.isInDepthContent(contentUrlTemp) && !host.equals(siteWebsite)) {
            contentUrlTemp = contentUrlTemp.replace(host, siteWebsite);
        }

        Map<String, String> headers = new HashMap<>();

        // nextInt(49) yields 0..48, so the bucket is 1..49; with a premium subscription configured
        // it is replaced by 51..99, for example 0 gives 51 and 48 gives 99.
        String userBucket = "" + (new Random().nextInt(49) + 1);
        headers.put("gnt-ub", userBucket);

        ApplicationConfiguration appConfig = ApplicationConfiguration.getAppConfig(getContext());
        if (SubscriptionUtility.isPremiumSubscriptionConfigured(appConfig.getAccessSkus(), appConfig.getFeatureSkus())) {
            headers.put("gnt-ub", "" + (new Random().nextInt(49) + 51));
        }

        // Cookies are written before loadUrl so the first request already carries them.
        setCookies(contentUrlTemp);

        promoWebview.setWebViewClient(new SchemingWebViewClient());
        promoWebview.loadUrl(contentUrlTemp, headers);
    }

    private void setCookies(String contentUrl) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(promoWebview, true);
        // Only an explicit DENIED status gives "0"; every other authorization status gives "1".
        String consentStatus = ConsentService.authorizationStatus(getContext(), ConsentService.DFP_ID) == ConsentService.DENIED ? "0" : "1";

        String host;
        try {
            host = new URI(contentUrl).getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
            host = "";
        }
        // A URL that parses without a host (a registry authority) is treated the same way.
        if (host == null) {
            host = "";
        }

        // "www.example.com" becomes the domain ".example.com"
        if (host.contains("www.")) {
            host = host.substring(3);
        }

        // The consent value puts the DFP status into group 4, records the landing URL and is
        // URL-encoded before being set on the host.
        String consentCookieValue = "isIABGlobal=false" + "&datestamp=" +
                DateFormatUtil.format("EEE MMM dd yyyy HH:mm:ss 'GMT'Z '('zzzz')'", new Date())
                + "&version=5.14.0&AwaitingReconsent=false" +
                "&groups=1:1,2:1,3:1,4:" + consentStatus + "&landingPath=" + contentUrl;
        String lifetimeSessionKey = SubscriptionManager.getLongLivedSessionKey(getContext());
        String anonymousId = SubscriptionManager.getAnonymousId(getContext());
        GupUser lifetimeUser = SubscriptionManager.getGupUser(getContext());

        try {
            cookieManager.setCookie(host, "OptanonConsent=" + URLEncoder.encode(consentCookieValue, "UTF-8"));
            // Session and anonymous-id cookies are set only when SubscriptionManager has those
            // values.
            if (lifetimeSessionKey != null) {
                cookieManager.setCookie(host, "gup_lsid=" + lifetimeSessionKey);
            }
            if (anonymousId != null) {
                cookieManager.setCookie(host, "gup_anonid=" + anonymousId);
            }
            // The profile cookie is written only for a signed-in user with an email, because its
            // 3PID field hashes that email.
            if (lifetimeUser != null && lifetimeUser.getEmail() != null) {
                // A JSON object built by string concatenation, the name quoted as a JSON string;
                // "updated" is epoch seconds, and 3PID is the SHA-256 hex of the email.
                String lifetimeUserCookieValue = "{\"ret-usr\": true, \"ret-sub\": " + SubscriptionManager.hasKnownAccess(getContext())
                        + ", \"auth\": " + lifetimeUser.isAuthenticated() + ", \"name\": " + JSONObject.quote(String.valueOf(lifetimeUser.getWelcomeName()))
                        + ", \"hma\": " + lifetimeUser.hasMarketAccess() + ", \"pjwt\": \""
                        + lifetimeUser.getPianoToken() + "\", \"updated\": \"" + (System.currentTimeMillis() / 1000) + "\""
                        + ", \"3PID\": \"" + sha256(lifetimeUser.getEmail()) + "\"}";
                cookieManager.setCookie(host, "gup_lng=" + URLEncoder.encode(lifetimeUserCookieValue, "UTF-8"));
            }
        } catch (UnsupportedEncodingException ignored) {

        }
    }

    /**
     * Returns the SHA-256 digest of the UTF-8 bytes as lowercase hex, read as a positive
     * BigInteger, or null if the algorithm or encoding is unavailable.
     */
    private static String sha256(String base) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.reset();
            byte[] hash = digest.digest(base.getBytes("UTF-8"));
            return new BigInteger(1, hash).toString(16);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException ex) {
            return null;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setupPaywallOverlayView() {
        if (paywallView == null) {
            paywallView = findViewById(R.id.paywall_overlay_view);
        }
        if (paywallViewWrapper == null) {
            paywallViewWrapper = findViewById(R.id.paywall_wrapper);
        }
        //This is intended to block the user from touching the web view.
        paywallViewWrapper.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so while the wrapper is visible the WebView
                // beneath gets none.
                return true;
            }
        });

        if (fireflyConfig != null && content != null && Utils.isPaywallBlock(getContext(), fireflyConfig, content, isPaywallForceAppended, false)) {
            boolean isLoggedIn = SubscriptionManager.isLoggedIn(getContext());
            // The mapper receives true when access is missing.
            boolean noSubscriptionAccess = !SubscriptionManager.hasSubscriptionAccess(getContext());
            boolean noGupAccess = !SubscriptionManager.hasGupAccess(getContext());
            // Passes the login state and the two missing-access flags, the "articlesnippet"
            // placement, three fixed flags, the premium and registration block state and whether
            // registration views were used.
            PaywallView.ViewModel paywallViewViewModel = PaywallView.ViewModel.Mapper.map(fireflyConfig, isLoggedIn, noSubscriptionAccess, noGupAccess,
                    "articlesnippet", false, false, true, Utils.isPremiumPaywallBlock(getContext(), content), content.isRegistrationRequired(),
                    Utils.hasUsedRegistrationViews(getContext()), getContext());
            paywallView.setData(paywallViewViewModel);
            paywallViewWrapper.setVisibility(VISIBLE);
        } else {
            paywallViewWrapper.setVisibility(GONE);
        }
    }

    private class SchemingWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("SchemingWebViewClient", "URL: " + url);
            if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:") || url.startsWith("geo:0,0?q=") || url.startsWith("maps:")) {
                Intent intent = GeneralUtilities.getActionViewIntent(view.getContext(), url);
                if (intent != null) {
                    view.getContext().startActivity(intent);
                    return true;
                }
            }

            return false;
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            // Tracking needs content; a load from a bare URL records nothing.
            if (PromoViewContainer.this.content != null) {
                // setOnScrollChangeListener needs API 23, and canScrollVertically(1) means the
                // page can still scroll down, so tracking waits for the first scroll.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PromoViewContainer.this.promoWebview.canScrollVertically(1)) {
                    // Track the content as viewed on the first scroll
                    PromoViewContainer.this.promoWebview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(View webView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            RealmDb.trackViewedContent(PromoViewContainer.this.content.getId());
                            ReaderProfileRepository.updateSectionsProfile(PromoViewContainer.this.content, webView.getContext());
                            // Clearing the listener limits tracking to the first scroll after this
                            // page finished loading.
                            PromoViewContainer.this.promoWebview.setOnScrollChangeListener(null);
                        }
                    });
                } else {
                    // Short pages and older devices count the content as viewed as soon as loading
                    // finishes.
                    RealmDb.trackViewedContent(PromoViewContainer.this.content.getId());
                    ReaderProfileRepository.updateSectionsProfile(PromoViewContainer.this.content, view.getContext());
                }
            }
        }
    }
}
