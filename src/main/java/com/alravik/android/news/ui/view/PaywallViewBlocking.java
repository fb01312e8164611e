/*
 * Pairs a short plain-text preview of an article's first paragraph with an inner PaywallView. Its
 * Mapper converts the paragraph HTML to text, cuts it to
 * PaywallView.MAX_HIDDEN_PARAGRAPH_CHAR_LIMIT characters, and builds the inner model with
 * PaywallView's shorter map overload. setData binds the outer model and forwards the inner one.
 * updateData and setInteractionHandler pass straight through to the inner view.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.alravik.android.news.databinding.PaywallViewBlockingBinding;
import com.alravik.android.news.entities.FireflyConfig;
import com.alravik.android.news.utils.Utils;

public class PaywallViewBlocking extends FrameLayout {
    public PaywallViewBlockingBinding binding;

    public PaywallViewBlocking(final Context context) {
        super(context);
        init();
    }

    public PaywallViewBlocking(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaywallViewBlocking(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PaywallViewBlocking(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        this.binding = PaywallViewBlockingBinding.inflate(LayoutInflater.from(getContext()), this, true);
    }

    /**
     * Binds both models. The inner view's setData may also send the premium roadblock view event.
     */
    public void setData(final ViewModel viewModel) {
        this.binding.setPaywallBlockingViewModel(viewModel);
        this.binding.paywallView.setData(viewModel.paywallViewModel);
    }

    public void updateData(boolean isLoggedIn, boolean isSubscribed) {
        this.binding.paywallView.updateData(isLoggedIn, isSubscribed);
    }

    public void setInteractionHandler(final PaywallView.InteractionHandler interactionHandler) {
        this.binding.paywallView.setInteractionHandler(interactionHandler);
    }

    public static class ViewModel {
        public Spannable firstParagraphText;
        public PaywallView.ViewModel paywallViewModel;
        private boolean isPremium;

        public static class Mapper {
            public static ViewModel map(final String firstParagraphHtml, final FireflyConfig fireflyConfig, final boolean isLoggedIn, final String analyticsKey, final boolean isPremiumPaywall, final Context context) {
                final ViewModel viewModel = new ViewModel();
                viewModel.isPremium = isPremiumPaywall;
                viewModel.firstParagraphText = Utils.getTextFromHtml(firstParagraphHtml);

                // Example: a 250-character paragraph keeps characters 0 to 99, and one of 100 or
                // fewer is kept whole. Wrapping the cut text in SpannableString keeps the field a
                // Spannable and copies the spans in that range.
                if (viewModel.firstParagraphText.length() > PaywallView.MAX_HIDDEN_PARAGRAPH_CHAR_LIMIT) {
                    viewModel.firstParagraphText = new SpannableString(viewModel.firstParagraphText.subSequence(0, PaywallView.MAX_HIDDEN_PARAGRAPH_CHAR_LIMIT));
                }
                // Passes false for title-appended and for registrationNeeded. Through the shorter
                // overload, the subscribed-but-unregistered case is also ruled out, so the inner
                // model is either premium or standard.
                viewModel.paywallViewModel = PaywallView.ViewModel.Mapper.map(fireflyConfig, isLoggedIn, analyticsKey, false, isPremiumPaywall, false, Utils.hasUsedRegistrationViews(context), context);

                return viewModel;
            }
        }
    }
}
