package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * Recharge rebate answered by PayApi.getRechargeRebate; its stages, prices, type and ratio go to
 * AccountCache.
 */
public class RebateResultBean {
    private boolean userFirstPaid;
    private int rebatetype;
    private float rebateratio;
    /**
     * Null or empty means no festival rebate (see AccountCache.isFestivalRebateInvalid).
     */
    private List<Stage> stages;
    private List<RechargePriceInfo> priceinfos;

    public boolean isUserFirstPaid() {
        return userFirstPaid;
    }

    public int getRebatetype() {
        return rebatetype;
    }

    public float getRebateratio() {
        return rebateratio;
    }

    public List<Stage> getStages() {
        return stages;
    }

    public List<RechargePriceInfo> getPriceinfos() {
        return priceinfos;
    }

    /**
     * Rebate percentage for amounts in [minmoney, maxmoney), in fen.
     */
    public static class Stage {
        /**
         * Half-open range: an amount equal to maxmoney is outside, so 10000 is not in [5000,
         * 10000).
         */
        private int minmoney;
        private int maxmoney;
        /**
         * A percentage: 5 on 10000 fen gives 500 fen.
         */
        private float rebateratio;

        public int getMinmoney() {
            return minmoney;
        }

        public int getMaxmoney() {
            return maxmoney;
        }

        public float getRebateratio() {
            return rebateratio;
        }
    }

    /**
     * A recharge price offered: type "default" or "firstpaid", showmoney in fen.
     */
    public static class RechargePriceInfo {
        /**
         * Either "default" or "firstpaid".
         */
        private String type;
        private int showmoney;

        public String getType() {
            return type;
        }

        public int getShowmoney() {
            return showmoney;
        }
    }
}
