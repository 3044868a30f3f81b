package com.lorretra.xysdk.bean;

/**
 * Account info answered by PayApi.getAccountInfo; the balance (in hundredths) goes to AccountCache.
 */
public class AccountResultBean {
    /**
     * In hundredths: 1050 is 10.50; it is stored in AccountCache.balance unchanged.
     */
    private int balance;

    public int getBalance() {
        return balance;
    }
}
