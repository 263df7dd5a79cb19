/*
 * Wallet screen: shows the balance passed in the fragment arguments, and each row opens the bill,
 * recharge, withdraw or bank-card screen. The "init" UiThread task first finds the four rows and
 * the balance text and makes this fragment their click listener. It then sets the title bar and
 * back button and shows the balance.
 */
package com.orange.plugmainview.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.applib.base.BaseFragment;
import com.orange.applib.util.UiThread;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;

/**
 * Description:  我的钱包fragment
 */
public class MyWalletFragment extends BaseFragment implements UiThread.UIThreadEvent, View.OnClickListener {
    private View view;

    private TextView tv_banlance;
    private LinearLayout layout_banlance;
    private LinearLayout layout_recharge;
    private LinearLayout layout_withdraw;
    private LinearLayout layout_bankcard;

    /**
     * Starting text, replaced in runInUi by the "banlance" argument.
     */
    private String banlance = "0.00";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_wallet, container, false);
        // Started after view is assigned, since both init steps read from it.
        UiThread.init(getActivity()).setFlag("init").start(this);
        return view;
    }

    @Override
    public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {
        switch (flag) {
            case "init":
                layout_banlance = (LinearLayout) view.findViewById(R.id.layout_banlance);
                layout_recharge = (LinearLayout) view.findViewById(R.id.layout_recharge);
                layout_withdraw = (LinearLayout) view.findViewById(R.id.layout_withdraw);
                layout_bankcard = (LinearLayout) view.findViewById(R.id.layout_my_bankcard);
                tv_banlance = (TextView) view.findViewById(R.id.tv_banlance);

                layout_banlance.setOnClickListener(this);
                layout_recharge.setOnClickListener(this);
                layout_withdraw.setOnClickListener(this);
                layout_bankcard.setOnClickListener(this);
                break;
        }
        return null;
    }

    @Override
    public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
        switch (flag) {
            case "init":
                new TitleUtil(view).setTitle("我的钱包")
                        .set_left_click(this);
                // The arguments must be set on the fragment before it is shown; the string is
                // displayed as given, with no formatting.
                banlance = getArguments().getString("banlance");
                tv_banlance.setText(banlance);
                break;
        }
    }

    @Override
    public void onClick(View v) {
    	// Each id is checked on its own; the back button pops the screen through fragmentLoder,
    	// and each row pushes a new fragment through it.
    	int i = v.getId();
    	if(i == R.id.btn_back){
            fragmentLoder.backPressed();
        }
    	if(i == R.id.layout_banlance){
            fragmentLoder.loadFragment(new BillDetailFragment());
        }
    	if(i == R.id.layout_recharge){
            fragmentLoder.loadFragment(new AccountRechargeFragment());
        }
    	if(i == R.id.layout_withdraw){
            fragmentLoder.loadFragment(new AccountWithdrawFragment());
        }
    	if(i == R.id.layout_my_bankcard){
            fragmentLoder.loadFragment(new MyBankCardFragment());
        }
    }
}
