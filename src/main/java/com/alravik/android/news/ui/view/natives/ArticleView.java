/*
 * Shows one news article in a scrolling list, with a headline, a loading spinner and a paywall
 * blocker modal on top. The public setArticleInfo builds the in-read ad and then binds the
 * article. If the article's assets are not yet populated, it first shows the spinner and fetches
 * the content. AssetPopulateListener then calls the private setArticleInfo again with the
 * recursion flag set, and that second pass always binds. The activity lifecycle reaches the
 * adapter's ads and the visible cards through onPause, onResume and onDestroy.
 */
package com.alravik.android.news.ui.view.natives;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.news.articles.ContentApiKt;
import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.news.R;
import com.alravik.android.news.adapter.ArticleAdapter;
import com.alravik.android.news.adapter.PhoneArticleAdapter;
import com.alravik.android.news.adapter.TabletArticleAdapter;
import com.alravik.android.news.entities.FireflyConfig;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.activity.ManageFollowTopicsActivity;
import com.alravik.android.news.ui.view.PaywallBlockerModal;
import com.alravik.android.news.ui.view.PaywallView;
import com.alravik.android.news.usertracking.RealmDb;
import com.alravik.android.news.utils.ApiEnvironmentManager;
import com.alravik.android.news.utils.MinimalLifecycleListener;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.ReaderProfileRepository;
import com.alravik.android.news.utils.MelsadexUtility;
import com.alravik.android.news.utils.Utils;

import java.util.List;

public class ArticleView extends FollowTopicContentView implements MinimalLifecycleListener {

    private RecyclerView recyclerView;
    private ArticleAdapter adapter;
    /**
     * Stored so that a listener set before any adapter exists is still handed to each adapter that
     * setArticleInfo builds later.
     */
    private ArticleAdapter.ArticleViewListener articleViewListener;
    private PaywallView.InteractionHandler paywallInteractionListener;

    public ArticleView(Context context) {
        super(context);
        init();
    }

    public ArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout and fills the inherited headline, modal and progress bar fields, so it
     * must run before any other method touches those views.
     */
    private void init() {
        setContentView(R.layout.native_article);

        recyclerView = findViewById(R.id.recycler_article);
        recyclerView.setLayoutManager(new PreCachingLayoutManager(getContext()));
        // Makes the RecyclerView take focus before its child cards do.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        headlineView = findViewById(R.id.article_headline_view);
        paywallBlockerModal = findViewById(R.id.paywall_blocker_modal);
        progressBar = findViewById(R.id.progress_bar);
    }

    @Override
    public void setOnTopicFollowListener(ManageFollowTopicsActivity.OnTopicFollowListener onTopicFollowListener) {
        super.setOnTopicFollowListener(onTopicFollowListener);
    }

    /**
     * Public entry point: it builds the in-read ad from the app's ad config and night-mode
     * setting, then starts binding with the recursion flag false so unpopulated assets get fetched
     * first.
     */
    public void setArticleInfo(Article article, List<Content> gridStories, String originatingSection,
                               boolean isPaywallForceAppended, boolean isFlowAd,
                               String frontAssignment, ManageFollowTopicsActivity.OnTopicFollowListener onTopicFollowListener) {
        MelsadexUtility.buildInReadAd(ApplicationConfiguration.getAppConfig(getContext()).getMelsadexConfig(), getContext(), article, PreferencesManager.getNightModeEnabled(getContext()));
        setArticleInfo(article, gridStories, originatingSection, isPaywallForceAppended, isFlowAd, frontAssignment, onTopicFollowListener, false);
    }

    private void setArticleInfo(Article article, List<Content> gridStories, String originatingSection,
                                boolean isPaywallForceAppended, boolean isFlowAd,
                                String frontAssignment, ManageFollowTopicsActivity.OnTopicFollowListener onTopicFollowListener, boolean populateRecursionFlag) {
        // The flag is true only on the callback pass, so a fetch that fails or returns
        // still-unpopulated assets binds anyway instead of fetching again forever.
        if (populateRecursionFlag || article.areAssetsPopulated()) {
            headlineView.setArticle(article);
            setTopic(article.getPrimaryTag(), article.getSiteCode());

            FireflyConfig fireFlyConfig = ApplicationConfiguration.getAppConfig(getContext()).getFireFlyConfig();
            // The modal can appear only when the config turns on the premium modal or
            // registration-required, and then only if at least one of the three block checks
            // holds; otherwise it is hidden, so a rebind clears a modal left from an earlier
            // article.
            boolean enabled = fireFlyConfig.isPremiumPaywallBlockerModalEnabled() || fireFlyConfig.isRegistrationRequiredEnabled();
            boolean isPaywallBlockerModal = Utils.isPaywallBlock(getContext(), fireFlyConfig, article, isPaywallForceAppended, isFlowAd);
            boolean isPremiumPaywallBlockerModal = Utils.isPremiumPaywallBlock(getContext(), article);
            boolean isRegistrationRequiredBlockerModal = Utils.isRegistrationRequiredBlock(getContext(), article);

            if (enabled && (isRegistrationRequiredBlockerModal || isPaywallBlockerModal || isPremiumPaywallBlockerModal)) {

                paywallBlockerModal.setVisibility(VISIBLE);
                paywallBlockerModal.setData(PaywallBlockerModal.ViewModel.Mapper.map(fireFlyConfig, article.isPremiumContent(), article.isRegistrationRequired(), article.isMeteredContent(), getContext()));
            } else {
                paywallBlockerModal.setVisibility(GONE);
            }

            // The tablet or phone adapter is chosen by the isTablet boolean resource; both get the
            // same arguments.
            if (getResources().getBoolean(R.bool.isTablet)) {
                adapter = new TabletArticleAdapter(getContext(), article, gridStories, isPaywallForceAppended, isFlowAd, originatingSection, frontAssignment);
            } else {
                adapter = new PhoneArticleAdapter(getContext(), article, gridStories, isPaywallForceAppended, isFlowAd, originatingSection, frontAssignment);
            }
            // Listeners are attached before setAdapter, and the stored ones only when non-null, so
            // a new adapter does not lose listeners set earlier on this view.
            adapter.setOnTopicFollowListener(onTopicFollowListener);
            if (articleViewListener != null) {
                adapter.setArticleViewListener(articleViewListener);
            }
            if (paywallInteractionListener != null) {
                adapter.setPaywallInteractionListener(paywallInteractionListener);
            }
            recyclerView.setVisibility(VISIBLE);
            headlineView.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            // Content becomes visible only here, reversing the INVISIBLE state that the fetch
            // branch set.
            recyclerView.setAdapter(adapter);
            // Track the article as viewed on the first scroll event only
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Runs on the first scroll state change of any kind; it records the view and
                    // updates the reader's section profile using whatever adapter is current at
                    // that moment.
                    RealmDb.trackViewedContent(adapter.getArticle().getId());
                    ReaderProfileRepository.updateSectionsProfile(adapter.getArticle(), getContext());
                    // Removing itself limits tracking to one event per bind; each call to
                    // setArticleInfo adds a fresh listener.
                    recyclerView.removeOnScrollListener(this);
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the list and headline in the layout while the
            // spinner shows.
            recyclerView.setVisibility(INVISIBLE);
            headlineView.setVisibility(INVISIBLE);
            progressBar.setVisibility(VISIBLE);
            AssetPopulateListener assetPopulateListener = new AssetPopulateListener(article, gridStories, originatingSection, isPaywallForceAppended, isFlowAd, frontAssignment, onTopicFollowListener);
            // Fetches with PREFER_FRESH in the production or non-production environment that
            // ApiEnvironmentManager reports; the listener keeps every argument so the second pass
            // can rebuild the same state.
            ContentApiKt.populateContent(ApiEnvironmentManager.isProduction(getContext()), article, article.getSiteCode(), ContentRetriever.CachePolicy.PREFER_FRESH, assetPopulateListener);
        }
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener recyclerViewOnScrollListener){
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
    }

    public void addAllOnScrollListeners(List<RecyclerView.OnScrollListener> recyclerViewOnScrollListeners){
        for(RecyclerView.OnScrollListener recyclerViewOnScrollListener : recyclerViewOnScrollListeners){
           recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
        }
    }

    /**
     * Takes effect immediately on an existing adapter and is also kept for adapters built later.
     */
    public void setArticleViewListener(ArticleAdapter.ArticleViewListener articleViewListener) {
        this.articleViewListener = articleViewListener;
        if (adapter != null) {
            adapter.setArticleViewListener(articleViewListener);
        }
    }

    /**
     * The blocker modal gets the handler at once; the adapter gets it now if it exists, and
     * adapters built later get it from the stored field.
     */
    public void setPaywallInteractionListener(PaywallView.InteractionHandler paywallInteractionListener) {
        this.paywallInteractionListener = paywallInteractionListener;
        this.paywallBlockerModal.setInteractionHandler(paywallInteractionListener);
        if (adapter != null) {
            adapter.setPaywallInteractionListener(paywallInteractionListener);
        }
    }

    /**
     * Relies on the layout manager set in init being a LinearLayoutManager; the cast fails
     * otherwise.
     */
    public Parcelable getRecyclerViewState() {
        return ((LinearLayoutManager) recyclerView.getLayoutManager()).onSaveInstanceState();
    }

    public void restoreRecyclerViewState(Parcelable state) {
        ((LinearLayoutManager) recyclerView.getLayoutManager()).onRestoreInstanceState(state);
    }

    /**
     * Does nothing until an article has been bound, since there is no adapter or card yet.
     */
    @Override
    public void onPause() {
        if(adapter == null){
            return;
        }

        adapter.pauseAds();

        //Pass onPause on to the cards that handle lifecycle state
        if (recyclerView != null) {
            // getChildCount covers only the children currently attached, so only on-screen cards
            // receive the callback.
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View childView = recyclerView.getChildAt(i);
                if (childView instanceof MinimalLifecycleListener) {
                    ((MinimalLifecycleListener) childView).onPause();
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Mirrors onPause: no adapter means nothing to resume.
        if(adapter == null){
            return;
        }

        adapter.resumeAds();

        //Pass onResume on to the cards that handle lifecycle state
        if (recyclerView != null) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View childView = recyclerView.getChildAt(i);
                if (childView instanceof MinimalLifecycleListener) {
                    ((MinimalLifecycleListener) childView).onResume();
                }
            }
        }
    }

    /**
     * The adapter is destroyed only when one was built, but the shared in-read ad state is always
     * torn down.
     */
    @Override
    public void onDestroy() {
        if (adapter != null) {
            try {
                if (recyclerView != null) {
                    recyclerView.removeAllViews();
                }
            } catch (NullPointerException ex) {
                // ignored; removeAllViews can throw an NPE
            }
            adapter.destroy();
        }

        MelsadexUtility.destroy();
    }

    public ArticleAdapter getArticleAdapter(){
        return adapter;
    }

    /**
     * Carries the arguments of a pending bind across the asynchronous content fetch.
     */
    private class AssetPopulateListener implements ContentRetrievalListener<Content> {

        Article article;
        List<Content> gridStories;
        String originatingSection;
        boolean isPaywallForceAppended;
        boolean isFlowAd;
        String frontAssignment;
        ManageFollowTopicsActivity.OnTopicFollowListener onTopicFollowListener;

        AssetPopulateListener(Article article, List<Content> gridStories, String originatingSection,
                              boolean isPaywallForceAppended, boolean isFlowAd,
                              String frontAssignment, ManageFollowTopicsActivity.OnTopicFollowListener onTopicFollowListener) {
            this.article = article;
            this.gridStories = gridStories;
            this.originatingSection = originatingSection;
            this.isPaywallForceAppended = isPaywallForceAppended;
            this.isFlowAd = isFlowAd;
            this.frontAssignment = frontAssignment;
            this.onTopicFollowListener = onTopicFollowListener;
        }

        @Override
        public void onResponse(Content object) {
            // The response object is not read; the stored article is bound with the recursion flag
            // true.
            setArticleInfo(article, gridStories, originatingSection, isPaywallForceAppended, isFlowAd, frontAssignment, onTopicFollowListener, true);
        }

        @Override
        public void onError(Exception e) {
            // Errors are treated like success, so the spinner is replaced by whatever the article
            // already holds rather than staying forever.
            setArticleInfo(article, gridStories, originatingSection, isPaywallForceAppended, isFlowAd, frontAssignment, onTopicFollowListener, true);
        }
    }
}
