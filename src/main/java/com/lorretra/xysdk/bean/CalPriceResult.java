package com.lorretra.xysdk.bean;

/**
 * Price of an order answered by PayApi.getCalPrice; amounts in hundredths, requestTime echoes the
 * request stamp.
 */
public class CalPriceResult {
    /**
     * Echoes the requesttime sent to PayApi.getCalPrice, so an answer can be matched to its
     * request.
     */
    private long requestTime;
    private int amount;
    private int payAmount;
    /**
     * Ticket and rebate are null when the answer omits them; check before reading deduct.
     */
    private Ticket ticket;
    private Rebate rebate;

    public long getRequestTime() {
        return requestTime;
    }

    public int getAmount() {
        return amount;
    }

    public int getPayAmount() {
        return payAmount;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public Rebate getRebate() {
        return rebate;
    }

    /**
     * The coupon applied: its deduction.
     */
    public static class Ticket {
        private int deduct;

        public int getDeduct() {
            return deduct;
        }
    }

    /**
     * The internal rebate applied: its label and deduction.
     */
    public static class Rebate {
        private String rate;
        private int deduct;

        public String getRate() {
            return rate;
        }

        public int getDeduct() {
            return deduct;
        }
    }
}
