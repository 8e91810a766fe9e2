// Stand-in for the Google Mobile Ads native templates' TemplateView
// (com.google.android.ads.nativetemplates, not served by Maven Central). Only the members the app
// calls, plus the (Context, AttributeSet) constructor that layout XML inflation uses. It draws
// nothing of its own: an empty FrameLayout that keeps the ad it is given.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class TemplateView extends FrameLayout {
    private UnifiedNativeAd nativeAd;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only keeps the ad; the real view shows it.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
