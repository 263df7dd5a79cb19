package com.orange.plugmainview.mine;

/**
 * The merchant channel's 充值: the account recharge flow (amount, Alipay, 151 on success) as it is.
 */
public class ChargMoneyFragment extends AccountRechargeFragment {
}
