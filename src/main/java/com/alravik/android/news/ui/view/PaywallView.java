/*
 * Renders a subscription prompt from a data-bound layout and reports, once per instance, that it
 * has appeared on screen. The nested Mapper builds a ViewModel from remote config, login and
 * subscription flags, and string and dimension resources. setData hands that model to the binding,
 * and updateData later rewrites flags on the same model. The impression is reported from whichever
 * happens first: a scroll callback on the view tree observer or a measure pass. Both paths check
 * getGlobalVisibleRect and set the shared seen flag. Attach and detach re-add and remove the
 * scroll listener.
 */
package com.alravik.android.news.ui.view;

import static android.text.Html.FROM_HTML_MODE_COMPACT;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.alravik.android.news.R;
import com.alravik.android.news.databinding.PaywallViewBinding;
import com.alravik.android.news.entities.FireflyConfig;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.Html;
import com.alravik.android.subscriptions.SubscriptionManager;

public class PaywallView extends FrameLayout {
    /**
     * Set in init by every constructor. setData, updateData and both impression paths read and
     * write the ViewModel through it.
     */
    public PaywallViewBinding binding;

    /**
     * Set once the view is found on screen. After that neither onScrollChanged nor onMeasure
     * reports another impression, and onAttachedToWindow stops re-adding the listener. It is kept
     * per instance, unlike inViewCalled.
     */
    private boolean cursesIveBeenSpotted = false;
    /**
     * Registered on the window's tree observer while the view is attached and not yet seen.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;
    private static String[] numbers = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine"};
    /**
     * Shared by all instances as the output argument of getGlobalVisibleRect. Only the boolean
     * result is used; the rectangle's contents are never read.
     */
    private static Rect visibleRect = new Rect();
    /**
     * Static, so the roadblock view event fires once across all PaywallView instances. It can fire
     * again only after any instance is detached, because onDetachedFromWindow clears it.
     */
    private static boolean inViewCalled = false;

    /**
     * Origin tags for analytics. The two ANALYTICS_REGISTER_ values below are the defaults for the
     * ViewModel's register analytics keys.
     */
    public static final String ANALYTICS_FROM_BLOCKING = "articlesnippet";
    public static final String ANALYTICS_FROM_METER_TOAST = "metertoast";
    public static final String ANALYTICS_FROM_APPENDED = "freearticlepromocard";
    public static final String ANALYTICS_FROM_RETARGET_DIALOG = "abandondialog";
    public static final String ANALYTICS_FROM_MENU = "freearticlemenuitem";
    public static final String ANALYTICS_FROM_NAVIGATION = "navigationdrawer";
    public static final String ANALYTICS_FROM_SETTINGS = "settings";
    public static final String ANALYTICS_REGISTER_CREATE_ACCOUNT = "createaccountlink|articlesnippet";
    public static final String ANALYTICS_REGISTER_SIGN_IN = "signinlink|articlesnippet";

    /**
     * Default for ViewModel.registerGupQsps, the qsps value that goes with the create-account
     * action.
     */
    public static final String GUP_QSPS_REGISTRATION = "utm_campaign=moreArticles&utm_medium=inApp&utm_source=appRoadblock";

    /**
     * Upper bound, in characters, for the first-paragraph preview that PaywallViewBlocking's
     * Mapper cuts down to.
     */
    public static final int MAX_HIDDEN_PARAGRAPH_CHAR_LIMIT = 100;

    /**
     * Every constructor ends in init, so the binding and the scroll listener exist whether the
     * view is built in code or inflated from XML.
     */
    public PaywallView(final Context context) {
        super(context);
        init();
    }

    public PaywallView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaywallView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PaywallView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates the layout as this view's child and forces match-parent width with wrap-content
     * height. It then registers the impression scroll listener. If the observer is not alive, the
     * method returns early and the listener field stays null, which also turns off the
     * re-registration on attach and the removal on detach.
     */
    private void init() {
        this.binding = PaywallViewBinding.inflate(LayoutInflater.from(getContext()), this, true);

        // These params are applied in the constructor, so a parent that adds this view with its
        // own params replaces them.
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        ViewTreeObserver vto = getViewTreeObserver();
        if (!vto.isAlive()) {
            return;
        }
        // The field keeps this listener so that attach and detach can remove and re-add the same
        // instance.
        vto.addOnScrollChangedListener(scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Runs on any scroll in the window. getGlobalVisibleRect returns true once any
                // part of the view is on screen, and the seen flag limits the report to one.
                if (!cursesIveBeenSpotted && getGlobalVisibleRect(visibleRect)) {
                    // Removes itself so later scrolls do no work. Because the flag is set next,
                    // onAttachedToWindow will not add it back.
                    getViewTreeObserver().removeOnScrollChangedListener(this);
                    cursesIveBeenSpotted = true;

                    String from = binding.getPaywallViewModel().isPremium ? "subscribelink|premium" : "subscribelink";
                    // The screen name, and the copy kept in the model, depend on whether the
                    // register-for-more block is shown. Both are set before the impression is
                    // sent.
                    if (binding.getPaywallViewModel().registerForMoreVisible) {
                        AnalyticsUtility.setScreenName("subscribe_create_prompt");
                        binding.getPaywallViewModel().screenName = "subscribe_create_prompt";
                    } else {
                        AnalyticsUtility.setScreenName("subscribe_prompt");
                        binding.getPaywallViewModel().screenName = "subscribe_prompt";
                    }
                    // Sends the current SKU, the origin tag and the key that the Mapper copied
                    // from its analyticsKey argument.
                    AnalyticsUtility.gaPromotionImpression(getContext(), SubscriptionManager.getCurrentSku(getContext()), from, binding.getPaywallViewModel().analyticsKey);
                }
            }
        });
    }

    /**
     * Binds the model. For a premium model it also sends the roadblock view event, at most once
     * until some PaywallView is detached, because inViewCalled is static.
     */
    public void setData(final ViewModel viewModel) {
        binding.setPaywallViewModel(viewModel);

        if (viewModel.isPremium && !inViewCalled) {
            AnalyticsUtility.gaRoadblockView(getContext());
            inViewCalled = true;
        }
    }

    /**
     * Call only after setData, since it changes the model that setData bound. Only these two flags
     * change; derived fields such as isSignInPromptVisible and isPaywallEnabled keep the values
     * the Mapper computed. Rebinding makes the layout evaluate its expressions again.
     */
    public void updateData(boolean isLoggedIn, boolean isSubscribed) {
        final ViewModel viewModel = binding.getPaywallViewModel();
        viewModel.isLoggedIn = isLoggedIn;
        viewModel.isSubscribed = isSubscribed;
        binding.setPaywallViewModel(viewModel);
    }


    /**
     * Stored as a layout variable on the binding.
     */
    public void setInteractionHandler(final InteractionHandler interactionHandler) {
        binding.setInteractionHandler(interactionHandler);
    }

    /**
     * Mutable holder that the layout reads. The Mapper fills one of three text groups: premium,
     * register-required, or standard with optional register-for-more. The other groups stay null.
     */
    public static class ViewModel {
        public boolean isPremium = false;

        /**
         * Empty until an impression path sets it to the screen name it reported.
         */
        public String screenName = "";
        public String analyticsKey = "";
        public CharSequence premiumTitle;
        public CharSequence premiumSubtitle;
        public CharSequence premiumBody;
        public CharSequence premiumSubscribe;
        public CharSequence premiumSignin;
        public CharSequence title;
        public CharSequence body;
        public CharSequence subscribe;
        public CharSequence signin;
        public int bodyHorizontalPadding;
        public int titleHorizantalPadding;
        public String registerCreateAccountAnalyticsKey = PaywallView.ANALYTICS_REGISTER_CREATE_ACCOUNT;
        public String registerSignInAnalyticsKey =PaywallView.ANALYTICS_REGISTER_SIGN_IN;
        public String registerGupQsps = GUP_QSPS_REGISTRATION;
        public boolean isLoggedIn = false;
        public boolean isSubscribed = false;
        /**
         * True only when the user is neither logged in nor subscribed. The Mapper also uses it to
         * decide registerForMoreVisible.
         */
        public boolean isSignInPromptVisible = false;
        public boolean isRegistrationRequired = false;
        public boolean isPopupNeeded = false;
        public boolean isPaywallEnabled = false;
        public boolean isModalPaywall = false;
        /**
         * Pixel value from dimension resources, chosen by the Mapper from the modal and premium
         * state.
         */
        public int verticalPadding;

        //register for more ----
        public boolean registerForMoreVisible = false;

        public CharSequence registerTitle;
        public CharSequence registerBody;
        public CharSequence registerButton;
        public CharSequence registerSignin;
        //-----------------------

        //register required -----
        public CharSequence registerRequiredTitle;
        public CharSequence registerRequiredSignIn;
        public CharSequence registerRequiredSignUp;
        //-----------------------

        public static class Mapper {
            /**
             * Shorter overload that passes false for subscribed, subscribed-but-unregistered,
             * popup and promo, and forwards the remaining arguments.
             */
            public static ViewModel map(final FireflyConfig fireflyConfig, final boolean isLoggedIn, final String analyticsKey, final boolean isTitleAppended, final boolean isPremiumPaywall, final boolean registrationNeeded, final boolean hasUsedRegistrationViews, final Context context) {
                return map(fireflyConfig, isLoggedIn, false, false, analyticsKey, false, isTitleAppended, false, isPremiumPaywall, registrationNeeded, hasUsedRegistrationViews, context);
            }

            /**
             * Checks the cases in a fixed order: a premium paywall first, then registration
             * required, then the standard texts. Fields shared by all cases (analytics key, popup,
             * enabled, modal, paddings) are set afterwards. Retarget eligibility is read once and
             * selects the retarget variants of the titles and subscribe texts.
             */
            public static ViewModel map(final FireflyConfig fireflyConfig, final boolean isLoggedIn, final boolean isSubscribed, final boolean isSubscribedButNotRegistered, final String analyticsKey, final boolean isPopupNeeded, final boolean isTitleAppended, final boolean isPromoPaywall, final boolean isPremiumPaywall, final boolean registrationNeeded, final boolean hasUsedRegistrationViews, final Context context) {
                final ViewModel viewModel = new ViewModel();
                boolean isRetarget = SubscriptionManager.isEligibleForRetarget(context);
                viewModel.isLoggedIn = isLoggedIn;
                viewModel.isSubscribed = isSubscribed;
                // Example: logged out and not subscribed gives true; if either flag is true it
                // gives false.
                viewModel.isSignInPromptVisible = !isLoggedIn && !isSubscribed;
                // True only for a logged-out, unsubscribed user when the caller asks for
                // registration.
                viewModel.isRegistrationRequired = !isSubscribed && !isLoggedIn && registrationNeeded;
                if (isPremiumPaywall) {
                    // A subscriber who has not registered gets the register-required block with
                    // its own title even though a premium paywall was requested. isPremium ends up
                    // false, so a modal paywall later takes the combined padding.
                    if (!isSubscribed && isSubscribedButNotRegistered) {
                        viewModel.isPremium = false;
                        viewModel.isRegistrationRequired = true;
                        viewModel.registerForMoreVisible = false;

                        String registerRequiredTitle = context.getString(R.string.premiumSubscribedButNotRegisteredTitle);
                        String registerRequiredSignIn = context.getString(R.string.registerRequiredSignUp);
                        String registerRequiredSignUp = context.getString(R.string.registerRequiredSignIn);

                        viewModel.registerRequiredTitle = Html.fromHtml(registerRequiredTitle, FROM_HTML_MODE_COMPACT);
                        viewModel.registerRequiredSignIn = Html.fromHtml(registerRequiredSignIn, FROM_HTML_MODE_COMPACT);
                        viewModel.registerRequiredSignUp = Html.fromHtml(registerRequiredSignUp, FROM_HTML_MODE_COMPACT);
                    } else {

                        String premiumTitle;
                        // Retarget-eligible users get the retarget title; the same choice is made
                        // for the subscribe text below.
                        if (!isRetarget) {
                            premiumTitle = fireflyConfig.getPremiumPaywallTextTitle();
                        } else {
                            premiumTitle = fireflyConfig.getReTargetPremiumPaywallTextTitle();
                        }
                        //always the same
                        String premiumBody = fireflyConfig.getPremiumPaywallTextBody();
                        String premiumSubscribe;
                        if (!isRetarget) {
                            premiumSubscribe = fireflyConfig.getPremiumPaywallTextSubscribe();
                        } else {
                            premiumSubscribe = fireflyConfig.getReTargetPremiumPaywallTextSubscribe();
                        }
                        String premiumSignIn = fireflyConfig.getPremiumPaywallTextSignIn();
                        //always the same
                        String premiumSubtitle = fireflyConfig.getPremiumPaywallTextSubtitle();

                        // If any of the title, body, subscribe or sign-in config texts is empty,
                        // all five texts are replaced together from string resources. The subtitle
                        // is among them, although its own value is not checked.
                        if (premiumTitle.isEmpty() || premiumBody.isEmpty() || premiumSubscribe.isEmpty() || premiumSignIn.isEmpty()) {
                            premiumTitle = context.getString(R.string.premiumPaywallTextTitle);
                            premiumSubtitle = context.getString(R.string.premiumPaywallTextSubtitle);
                            premiumBody = context.getString(R.string.premiumPaywallTextBody);
                            premiumSubscribe = context.getString(R.string.premiumPaywallTextSubscribe);
                            premiumSignIn = context.getString(R.string.premiumPaywallTextSignIn);
                        }
                        viewModel.isPremium = true;
                        viewModel.premiumSubtitle = Html.fromHtml(premiumSubtitle, FROM_HTML_MODE_COMPACT);
                        // When the title is appended, the appended config title is used directly.
                        // It bypasses both the retarget choice and the resource fallback above.
                        viewModel.premiumTitle = Html.fromHtml(isTitleAppended ? fireflyConfig.getPremiumPaywallTextTitleAppended() : premiumTitle, FROM_HTML_MODE_COMPACT);
                        viewModel.premiumBody = Html.fromHtml(premiumBody, FROM_HTML_MODE_COMPACT);
                        viewModel.premiumSubscribe = Html.fromHtml(premiumSubscribe, FROM_HTML_MODE_COMPACT);
                        viewModel.premiumSignin = Html.fromHtml(premiumSignIn, FROM_HTML_MODE_COMPACT);
                    }
                } else if (viewModel.isRegistrationRequired){
                    String registerRequiredTitle = fireflyConfig.getRegisterRequiredTitle();
                    String registerRequiredSignIn = fireflyConfig.getRegisterRequiredSignUp();
                    String registerRequiredSignUp = fireflyConfig.getRegisterRequiredSignIn();

                    // Each text falls back to its resource on its own, unlike the all-or-nothing
                    // fallback in the premium branch.
                    registerRequiredTitle = registerRequiredTitle.isEmpty() ? context.getString(R.string.registerRequiredTitle) : registerRequiredTitle;
                    registerRequiredSignIn = registerRequiredSignIn.isEmpty() ? context.getString(R.string.registerRequiredSignUp) : registerRequiredSignIn;
                    registerRequiredSignUp = registerRequiredSignUp.isEmpty() ? context.getString(R.string.registerRequiredSignIn) : registerRequiredSignUp;

                    viewModel.registerRequiredTitle = Html.fromHtml(registerRequiredTitle, FROM_HTML_MODE_COMPACT);
                    viewModel.registerRequiredSignIn = Html.fromHtml(registerRequiredSignIn, FROM_HTML_MODE_COMPACT);
                    viewModel.registerRequiredSignUp = Html.fromHtml(registerRequiredSignUp, FROM_HTML_MODE_COMPACT);

                } else {
                    viewModel.isPremium = false;

                    // The title is one of four config texts: appended or not, each with or without
                    // retarget. Body and sign-in have no retarget variant, and none of these
                    // standard texts has a resource fallback.
                    viewModel.title = Html.fromHtml(isTitleAppended ? (!isRetarget ? fireflyConfig.getPaywallTextTitleAppended(): fireflyConfig.getReTargetPaywallTextTitleAppended()) : (!isRetarget ? fireflyConfig.getPaywallTextTitle() : fireflyConfig.getReTargetPaywallTextTitle()), FROM_HTML_MODE_COMPACT);
                    viewModel.body = Html.fromHtml(fireflyConfig.getPaywallTextBody(), FROM_HTML_MODE_COMPACT);
                    viewModel.subscribe = Html.fromHtml(!isRetarget ? fireflyConfig.getPaywallTextSubscribe() : fireflyConfig.getReTargetpaywallTextSubscribe(), FROM_HTML_MODE_COMPACT);
                    viewModel.signin = Html.fromHtml(fireflyConfig.getPaywallTextSignIn(), FROM_HTML_MODE_COMPACT);

                    final int registrationMeteredContentViewCount = fireflyConfig.getRegistrationMeteredContentViewCount();
                    // The register-for-more texts are filled when config grants registration views
                    // and the user has not used them. The block is visible only if the sign-in
                    // prompt is also visible.
                    if (registrationMeteredContentViewCount > 0 && !hasUsedRegistrationViews) {
                        viewModel.registerForMoreVisible = viewModel.isSignInPromptVisible;

                        String registerTitle = fireflyConfig.getRegisterPaywallTextTitle();
                        String registerBody = fireflyConfig.getRegisterPaywallTextBody();
                        String registerButton = fireflyConfig.getRegisterPaywallTextAction();
                        String registerSignIn = fireflyConfig.getRegisterPaywallTextSignIn();

                        // Example: 3 registration views plus 5 metered views gives 8 for the body,
                        // while the title uses 3. The plural noun follows the registration count
                        // in both.
                        final int totalArticlesUnder3LTierUser = registrationMeteredContentViewCount + fireflyConfig.getMaxMeteredContentViewCount();
                        registerTitle = registerTitle.isEmpty() ? String.format(context.getString(R.string.registerPaywallTextTitle), registrationMeteredContentViewCount, registrationMeteredContentViewCount > 1 ? "articles" : "article") : registerTitle;
                        registerBody = registerBody.isEmpty() ? String.format(context.getString(R.string.registerPaywallTextBody), totalArticlesUnder3LTierUser, registrationMeteredContentViewCount > 1 ? "articles" : "article") : registerBody;
                        registerButton = registerButton.isEmpty() ? context.getString(R.string.registerPaywallTextAction) : registerButton;
                        registerSignIn = registerSignIn.isEmpty() ? context.getString(R.string.registerPaywallTextSignIn) : registerSignIn;

                        viewModel.registerTitle = Html.fromHtml(registerTitle, FROM_HTML_MODE_COMPACT);
                        viewModel.registerBody = Html.fromHtml(registerBody, FROM_HTML_MODE_COMPACT);
                        viewModel.registerButton = Html.fromHtml(registerButton, FROM_HTML_MODE_COMPACT);
                        viewModel.registerSignin = Html.fromHtml(registerSignIn, FROM_HTML_MODE_COMPACT);
                    }
                }
                viewModel.analyticsKey = analyticsKey;
                viewModel.isPopupNeeded = isPopupNeeded;

                // Enabled unless config disables it, the paywall type is NONE, or the user is both
                // logged in and subscribed. Being logged in alone still leaves it enabled.
                viewModel.isPaywallEnabled = !fireflyConfig.isFireflyDisabled() && fireflyConfig.getPaywallType() != FireflyConfig.PayWallType.NONE && (!isLoggedIn || !isSubscribed);

                // Appended placements are never modal, whatever the config says.
                viewModel.isModalPaywall = !isTitleAppended && fireflyConfig.isPremiumPaywallBlockerModalEnabled();

                Resources r = context.getResources();
                // A modal premium paywall uses its own padding. A modal non-premium one (standard,
                // register-required or subscribed-but-unregistered) uses the combined padding.
                // Every non-modal case uses the default.
                if (viewModel.isModalPaywall) {
                    if (viewModel.isPremium) {
                        viewModel.verticalPadding = (int) r.getDimension(R.dimen.paywall_modal_padding_v);
                    } else {
                        viewModel.verticalPadding = (int) r.getDimension(R.dimen.paywall_modal_combined_padding_v);
                    }
                } else {
                    viewModel.verticalPadding = (int) r.getDimension(R.dimen.paywall_padding_v);
                }

                // getDimension returns pixels as a float, and the cast truncates it, for example
                // 16.5 becomes 16.
                viewModel.titleHorizantalPadding = (int) r.getDimension(R.dimen.paywall_title_padding_h);
                viewModel.bodyHorizontalPadding = (int) r.getDimension(R.dimen.paywall_body_padding_h);

                return viewModel;
            }
        }
    }

    /**
     * Implemented by the host to handle the three prompt actions. analyticsFrom carries origin
     * tags such as the constants above.
     */
    public interface InteractionHandler {
        void onSubscribeClicked(String analyticsFrom, boolean isRetarget, String analyticsKey);
        void onSignInClicked(String analyticsFrom, String analyticsKey);
        void onCreateAccountClicked(final String analyticsFrom, final String analyticsKey,final String qsps);
    }

    /**
     * A second path to the same one-time impression, for a view that is visible when measured
     * without any scroll. It sets the seen flag but leaves the listener registered; the flag makes
     * the listener do nothing until detach removes it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!cursesIveBeenSpotted && getGlobalVisibleRect(visibleRect)) {
            cursesIveBeenSpotted = true;
            String from = binding.getPaywallViewModel().isPremium ? "subscribelink|premium" : "subscribelink";
            if (binding.getPaywallViewModel().registerForMoreVisible) {
                AnalyticsUtility.setScreenName("subscribe_create_prompt");
                binding.getPaywallViewModel().screenName = "subscribe_create_prompt";
            } else {
                AnalyticsUtility.setScreenName("subscribe_prompt");
                binding.getPaywallViewModel().screenName = "subscribe_prompt";
            }
            AnalyticsUtility.gaPromotionImpression(getContext(), SubscriptionManager.getCurrentSku(getContext()), from, binding.getPaywallViewModel().analyticsKey);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Skipped once the view has been seen, or when init never created the listener.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach removed the scroll listener; removing it first keeps a single registration on
        // the first attach, which already holds it.
        if (scrollListener != null && !cursesIveBeenSpotted) {
            getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener sits on the window's tree observer and would keep this view alive.
        if (scrollListener != null) {
            getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }
        super.onDetachedFromWindow();
        // Clearing the static flag after any instance detaches lets the next premium setData, on
        // any PaywallView, report the roadblock view again.
        inViewCalled = false;
    }
}
