// Stand-in for the ad service, which is not rebuilt here: a grey strip of the banner's size that
// fetches and shows no ad. A click on it is the user leaving the app through the ad.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * A plain grey View in this stub, while the SDK's AdView is a RelativeLayout holding the fetched
 * ad.
 */
public class AdView extends View implements Ad {
    private final AdSize mSize;
    private AdListener mListener;

    /**
     * adUnitId is ignored here; the SDK uses it to choose which ads to request.
     */
    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
        mSize = size;
        setBackgroundColor(Color.GRAY);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLeaveApplication(AdView.this);
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /**
     * Does nothing here, so no listener callback but onLeaveApplication ever fires; the SDK's
     * loadAd fetches an ad and reports onReceiveAd or onFailedToReceiveAd.
     */
    public void loadAd(AdRequest request) {
    }

    /** Releases the banner: it reports nothing more. */
    public void destroy() {
        mListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (mSize.width * density), (int) (mSize.height * density));
    }
}
