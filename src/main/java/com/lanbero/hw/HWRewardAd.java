/*
 * Wraps one Huawei reward ad for a single placement and turns its SDK events into named callbacks.
 * requestAd lazily builds the RewardAd and starts a load. showAd plays it only once loaded. The
 * two listeners relay load results and playback events through the base class's normalCallback and
 * errorCallback.
 */
package com.lanbero.hw;

import com.lanbero.gamesdk.common.AdBase;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BiddingParam;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;

public class HWRewardAd extends AdBase {
    /**
     * Stays null until the first requestAd, so isReady is false before any load.
     */
    private RewardAd mAdRewardVideo;

    public HWRewardAd(Action action) {
        super(action);
        ad_channel = "hw";
    }

    public boolean isReady() {
        return mAdRewardVideo != null && mAdRewardVideo.isLoaded();
    }


    public void onDestroy() {
        if (mAdRewardVideo != null) {
            mAdRewardVideo.destroy();
        }
    }

    @Override
    public void requestAd(Action action) {
        super.requestAd(action);
        // The ad is built once with the mAdId current at that moment. Later requests reload this
        // same instance, so a changed id is not picked up.
        if (mAdRewardVideo == null) {
            mAdRewardVideo = new RewardAd(AppSDK.getInstance().getActContext(), mAdId);
        }
        // Copies the current action name into returnAction, so callbacks answer under this
        // request's action.
        returnAction.action = action.action;
        AdParam.Builder builder = new AdParam.Builder();
        BiddingParam biddingParam = new BiddingParam();
        builder.addBiddingParamMap(mAdId, biddingParam);
        builder.setTMax(500);
        mAdRewardVideo.loadAd(builder.build(), listener);
        // Sent immediately after the load starts. Success or failure follows asynchronously
        // through listener.
        normalCallback("yh_startLoad");
    }

    @Override
    public void showAd(Action action) {
        super.showAd(action);
        if (isReady()) {
            mAdRewardVideo.show(AppSDK.getInstance().getActContext(), rewardVideoAdListener);
            // Emitted as soon as show is called, ahead of yh_adStart from onRewardAdOpened.
            normalCallback("yh_ready_show");
        } else {
            // Covers both a load still in progress and one that never succeeded; nothing is shown.
            errorCallback("yh_adPlayError", 10142, StrUtils.getString(10142));
        }
    }

    public RewardAdLoadListener listener = new RewardAdLoadListener() {
        @Override
        public void onRewardAdFailedToLoad(int errorCode) {
            // 广告请求失败。
            errorCallback("yh_loadFailed", errorCode, "加载失败");
        }

        @Override
        public void onRewardedLoaded() {
            // 激励广告加载成功。
            normalCallback("yh_loadSuccess");
        }
    };

    public RewardAdStatusListener rewardVideoAdListener = new RewardAdStatusListener() {
        @Override
        public void onRewardAdClosed() {
            // 本广告被关闭。
            normalCallback("yh_adFinish");
            // Closing always emits yh_adFinish, then yh_adClose, whether or not onRewarded fired.
            normalCallback("yh_adClose");
        }

        @Override
        public void onRewardAdFailedToShow(int errorCode) {
            // 广告展示失败，错误码为errorCode。
            errorCallback("yh_adPlayError", errorCode, "广告展示错误" + errorCode);
        }

        @Override
        public void onRewardAdOpened() {
            // 本广告已经展示。
            normalCallback("yh_adStart");
        }

        // Reward delivery is a separate event from closing, so a close without this callback means
        // no reward.
        @Override
        public void onRewarded(Reward rewardItem) {
            // 激励奖励发放回调
            normalCallback("yh_adReward");
        }
    };
}
