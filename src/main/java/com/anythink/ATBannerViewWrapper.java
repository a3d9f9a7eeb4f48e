/*
 * Wraps a MAX banner view so the app can plug in its own listener while impressions and clicks are
 * always reported to AdEventTracker. The constructor creates the view and installs one forwarding
 * listener, and setListener only swaps the field that listener reads, so it may be called before
 * or after loadAd. addView places the view in a container, and recycle detaches it from whatever
 * parent holds it so it can be placed again.
 */
package com.anythink;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

public class ATBannerViewWrapper {

    /**
     * Set once in the constructor and never replaced, so getView and getParent refer to the same
     * view for the wrapper's whole life.
     */
    private MaxAdView mBannerView = null;
    /**
     * App-side listener; while null, SDK callbacks still run and tracking still fires, but nothing
     * is forwarded.
     */
    private MaxAdViewAdListener mListener;

    public  ATBannerViewWrapper(String adUnitId, Activity activity) {
        if (mBannerView == null) {
            mBannerView = new MaxAdView(adUnitId, activity);
            // Every callback reads mListener at the moment it fires, so a listener set after
            // loadAd still receives the result of that load.
            mBannerView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd ad) {
                    if(null != mListener){
                        mListener.onAdExpanded(ad);
                    }
                }

                @Override
                public void onAdCollapsed(MaxAd ad) {
                    if(null != mListener){
                        mListener.onAdCollapsed(ad);
                    }
                }

                @Override
                public void onAdLoaded(final MaxAd ad) {
                    if(null != mListener){
                        mListener.onAdLoaded(ad);
                    }
                }

                @Override
                public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                    if(null != mListener){
                        mListener.onAdLoadFailed(adUnitId, error);
                    }
                }

                @Override
                public void onAdDisplayed(final MaxAd ad) {
                    if(null != mListener){
                        mListener.onAdDisplayed(ad);
                    }
                    // Tracking runs after forwarding and whether or not a listener is set, tagged
                    // as a banner impression.
                    AdEventTracker.trackAdEvent("impression", "banner", ad);
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    if(null != mListener){
                        mListener.onAdHidden(ad);
                    }
                }

                @Override
                public void onAdClicked(final MaxAd ad) {
                    if(null != mListener){
                        mListener.onAdClicked(ad);
                    }
                    // Same as the impression path: forwarded first, then tracked as a banner click
                    // even with no listener.
                    AdEventTracker.trackAdEvent("click", "banner", ad);
                }

                @Override
                public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                    if(null != mListener){
                        mListener.onAdDisplayFailed(ad, error);
                    }
                }
            });
        }
    }

    public void setListener(MaxAdViewAdListener listener){
        this.mListener = listener;
    }

    /**
     * width and height go straight into FrameLayout.LayoutParams, so they can be pixel sizes or
     * the MATCH_PARENT and WRAP_CONTENT constants. Adding a view that already has a parent throws
     * IllegalStateException, so call recycle before moving the banner to another container.
     */
    public void addView(FrameLayout mBannerViewContainer, int width, int height){
        mBannerViewContainer.addView(mBannerView, new FrameLayout.LayoutParams(width, height));
    }

    public void loadAd(){
        if (mBannerView != null){
            mBannerView.loadAd();
        }
    }
    /**
     * Detaches the view but keeps it and its listener, so addView can attach it again; any
     * exception thrown during removal is swallowed.
     */
    public void recycle(){
        if(mBannerView != null){
            try{
                if(mBannerView.getParent() != null){
                    ((ViewGroup)mBannerView.getParent()).removeView(mBannerView);
                }
            }catch (Exception e){}
        }

    }
    public void clean(){

    }

    /**
     * Returns null while the view is not attached, for example before addView or after recycle.
     */
    public ViewParent getParent(){
        return mBannerView.getParent();
    }
    public View getView(){
        return mBannerView;
    }
}
