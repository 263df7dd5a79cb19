package com.orange.pluglib.entity;

/**
 * 银行卡
 */
public class BankCardEntity {
}
