/*
 * Collects up to four kinds of popup content from the server and, once every request has answered,
 * builds an ordered list of fragments and opens PopupManageActivity. initData starts the level-up,
 * recharge activity, screenshot activity and coupon requests together; each callback stores its
 * result, sets its done flag and calls checkAllRequestStatus, so the last answer to arrive
 * assembles the list. One shared instance holds this state. A static hasInit flag blocks repeat
 * loads until refreshData, and a stored timestamp lets shouldRefreshData report whether a minute
 * has passed.
 */
package com.lorretra.xysdk.tools;

import android.content.Intent;
import android.text.TextUtils;

import com.lorretra.xysdk.activity.PopupManageActivity;
import com.lorretra.xysdk.bean.ActivityDescBean;
import com.lorretra.xysdk.bean.CouponBaseBean;
import com.lorretra.xysdk.bean.CouponPresenterInfo;
import com.lorretra.xysdk.bean.LevelUpBaseBean;
import com.lorretra.xysdk.config.PayApi;
import com.lorretra.xysdk.config.SdkConfig;
import com.lorretra.xysdk.ui.fragment.BaseFragment;
import com.lorretra.xysdk.ui.fragment.CouponsFragment;
import com.lorretra.xysdk.ui.fragment.FragmentChangeListener;
import com.lorretra.xysdk.ui.fragment.LevelUpFragment;
import com.lorretra.xysdk.ui.fragment.RechargeFragment;
import com.lorretra.xysdk.ui.fragment.ShotFragment;
import com.lorretra.xysdk.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupManage {

    /**
     * getInstance creates this on first call without synchronisation.
     */
    private static PopupManage instance;
    /**
     * Rebuilt on each complete round; getLstFragments returns this same list object, so holders of
     * it see later rebuilds.
     */
    private final ArrayList<BaseFragment> fragments = new ArrayList<>();
    /**
     * Holds one entry per coupon copy, filled by requestCouponsInfo and passed to CouponsFragment.
     */
    private final List<CouponBaseBean> coupons = new ArrayList<>();
    private boolean levelUpDone = false;
    private boolean rechargeDone = false;
    private boolean shotDone = false;
    private boolean couponsDone = false;
    /**
     * Each info keeps the last successful response; a failed request leaves the previous value in
     * place for the next rebuild.
     */
    private LevelUpBaseBean.Info levelUpInfo;
    private ActivityDescBean.Info rechargeActivityInfo;
    private ActivityDescBean.Info shotActivityInfo;

    /**
     * While true, initData returns at once; refreshData clears it to allow another round.
     */
    public static boolean hasInit;

    private void checkAllRequestStatus() {
        // Each done flag is set on both success and failure, so one failed request cannot block
        // the popups. initData resets the flags, so the list is built once all four have answered.
        if (levelUpDone && rechargeDone && shotDone && couponsDone) {
            // 所有请求完成后组装弹窗列表
            fragments.clear();
            // Fragments are added in a fixed order: level-up, recharge, screenshot, coupons.
            if (levelUpInfo != null) {
                // add levelUpFragment
                fragments.add(LevelUpFragment.newInstance(levelUpInfo));
            }
            if (SdkConfig.isRechargeModeEnable()) {
                // 充值模式才有 活动推荐
                if (rechargeActivityInfo != null && !TextUtils.isEmpty(rechargeActivityInfo.getUrl())) {
                    // The recharge popup is limited per day by PreferenceUtils with its URL as key
                    // and the server's displaycount as limit; the screenshot popup below uses its
                    // image URL as key and a fixed limit of 9999.
                    if(PreferenceUtils.needShowPopupWindowToday(SdkConfig.context,
                            rechargeActivityInfo.getUrl(), rechargeActivityInfo.getDisplaycount())){
                        fragments.add(RechargeFragment.newInstance(rechargeActivityInfo.getUrl()));
                    }
                }
            }

            if (shotActivityInfo != null && !TextUtils.isEmpty(shotActivityInfo.getImageurl()) && !TextUtils.isEmpty(shotActivityInfo.getLink())) {
                // 检测是否需要展示截屏分享
                if(PreferenceUtils.needShowPopupWindowToday(SdkConfig.context,
                        shotActivityInfo.getImageurl(), 9999)){
                    fragments.add(ShotFragment.newInstance(shotActivityInfo.getImageurl(), shotActivityInfo.getLink(),
                            shotActivityInfo.getDisplaytime()));
                }
            }
            if (coupons.size() > 0) {
                // add couponsFragment
                fragments.add(CouponsFragment.newInstance(coupons));
            }

            // The activity starts only when at least one fragment was added; runOnUiThread moves
            // the start to the main thread whichever thread the last callback ran on.
            if(!fragments.isEmpty()) {
                // show popup manage
                SdkConfig.context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SdkConfig.context, PopupManageActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SdkConfig.context.startActivity(intent);
                    }
                });
            }
        }
    }

    public static PopupManage getInstance() {
        if (instance == null) {
            instance = new PopupManage();
        }
        return instance;
    }

    private void requestActivityRechargeInfo() {
        // 从服务器获取数据
        PayApi.getActivityRecharge(new FragmentChangeListener.ResultCallback<ActivityDescBean>() {

            @Override
            public void onSuccess(ActivityDescBean result) {
                rechargeActivityInfo = result.getActivity();
                rechargeDone = true;
                checkAllRequestStatus();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                rechargeDone = true;
                checkAllRequestStatus();
            }
        });
    }

    private void requestActivityShotInfo() {
        // 从服务器获取数据
        PayApi.getActivityShotInfo(new FragmentChangeListener.ResultCallback<ActivityDescBean>() {

            @Override
            public void onSuccess(ActivityDescBean result) {
                shotActivityInfo = result.getActivity();
                shotDone = true;
                checkAllRequestStatus();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                shotDone = true;
                checkAllRequestStatus();
            }
        });
    }

    private void requestCouponsInfo() {
        // 从服务器获取数据
        PayApi.getPresenterCouponsInfo(new FragmentChangeListener.ResultCallback<CouponPresenterInfo>() {

            @Override
            public void onSuccess(CouponPresenterInfo result) {
                // 每种优惠券按 count 数量重复加入
                coupons.clear();
                if (result != null && result.getPresenttickets() != null) {
                    List<CouponPresenterInfo.Info> info = result.getPresenttickets();
                    for (int i = 0; i < info.size(); i++) {
                        CouponPresenterInfo.Info ticket = info.get(i);
                        for (int j = 0; j < ticket.getCount(); j++) {
                            coupons.add(ticket.getTicket());
                        }

                    }
                }
                couponsDone = true;
                checkAllRequestStatus();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                couponsDone = true;
                checkAllRequestStatus();
            }
        });
    }

    private void requestLevelUpInfo() {
        // 从服务器获取数据
        PayApi.getLevelUp(new FragmentChangeListener.ResultCallback<LevelUpBaseBean>() {

            @Override
            public void onSuccess(LevelUpBaseBean result) {
                if (result != null) {
                    levelUpInfo = result.getLevelup();
                }
                levelUpDone = true;
                checkAllRequestStatus();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                levelUpDone = true;
                checkAllRequestStatus();
            }
        });
    }

    private PopupManage() {

    }

    public ArrayList<BaseFragment> getLstFragments() {
        return fragments;
    }

    /**
     * hasInit is set before any request, so a second call while answers are pending starts
     * nothing; the stored time marks this round's start and is what shouldRefreshData compares
     * against.
     */
    public void initData() {
        if (hasInit) {
            return;
        }
        hasInit = true;
        levelUpDone = rechargeDone = shotDone = couponsDone = false;
        long currentTime = System.currentTimeMillis();
        PreferenceUtils.setLong(SdkConfig.context, "popup_manage_init_data_time", currentTime);
        requestLevelUpInfo();
        requestActivityRechargeInfo();
        requestActivityShotInfo();
        requestCouponsInfo();
    }

    public void refreshData() {
        // Clearing hasInit lets initData start a new round even if the previous one has not
        // finished.
        hasInit = false;
        initData();
    }

    public boolean shouldRefreshData() {
        // Returns true when no time was ever stored (default 0) or at least 60,000 ms have passed:
        // a load 30 s ago gives false, one 61 s ago gives true. A clock set back before the stored
        // time gives a negative difference and so false.
        long lastInitTime = PreferenceUtils.getLong(SdkConfig.context, "popup_manage_init_data_time", 0);
        if (lastInitTime == 0) {
            return true;
        }
        if (System.currentTimeMillis() - lastInitTime >= 60 * 1000) {
            return true;
        }
        return false;
    }
}
