// Stand-in for HMS RewardAd (not the real SDK): loads unless RewardAd.loadErrorCode is set; showing always rewards.
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdParam;

public class RewardAd {
    // Non-zero makes loadAd report onRewardAdFailedToLoad with this code.
    public static int loadErrorCode = 0;

    private boolean loaded = false;

    public RewardAd(Context context, String adId) {
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void destroy() {
        loaded = false;
    }

    public void loadAd(AdParam param, final RewardAdLoadListener listener) {
        final int errorCode = loadErrorCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errorCode != 0) {
                    listener.onRewardAdFailedToLoad(errorCode);
                } else {
                    loaded = true;
                    listener.onRewardedLoaded();
                }
            }
        });
    }

    // A loaded ad is used up: opened, rewarded, closed. An ad not loaded fails with code 1.
    public void show(Activity activity, final RewardAdStatusListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (!loaded) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardAdFailedToShow(1);
                }
            });
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardAdOpened();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewarded(new Reward());
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardAdClosed();
            }
        });
    }
}
