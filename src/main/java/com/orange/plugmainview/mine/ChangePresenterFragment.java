package com.orange.plugmainview.mine;

import com.orange.plugmainview.home.menu.ExchangeFragment;

/**
 * Mine's 兑换礼品 entry: the exchange list of the home menu (goods for wine coins), shown as it is.
 */
public class ChangePresenterFragment extends ExchangeFragment {
}
