/*
 * Plain holder of one bill line, filled through its public fields. The getters return them
 * unchanged; time has no getter, so callers read it directly.
 */
package com.orange.pluglib.entity;

/**
 * 账单明细：paymentType 0在线支付，1提现，2充值；time为秒
 */
public class BillEntity {
    public int paymentType;
    public String money;
    public String balance;
    public String time;

    public int getPaymentType() {
        return paymentType;
    }

    public String getMoney() {
        return money;
    }

    public String getBalance() {
        return balance;
    }
}
