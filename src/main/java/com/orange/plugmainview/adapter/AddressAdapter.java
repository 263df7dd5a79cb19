/*
 * Renders each address entry in a swipe-menu row that shows the name, the phone, the joined
 * address and a marker for the default address. Tapping a row forwards to mItemViewClickListener
 * when one is set. Otherwise it opens AddressChangeFragment with the entry passed under
 * "addressDetail", which needs the host activity to be a FragmentOnlySupportActivity. The swipe
 * menu's delete button asks for confirmation and calls MineNetApi.deleteReceiptAddress. On a
 * checked success it removes the entry from mlist and refreshes the list.
 */
package com.orange.plugmainview.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.hxy.swipemenu.SwipeMenuLayout;

import com.orange.applib.base.FragmentOnlySupportActivity;
import com.orange.plugapi.net.MineNetApi;
import com.orange.pluglib.adapter.AppAdapter;
import com.orange.pluglib.entity.AddressInfoEntity;
import com.orange.pluglib.entity.BaseJson;
import com.orange.pluglib.snetwork.NetCallback;
import com.orange.pluglib.utils.DialogUtil;
import com.orange.pluglib.utils.NetCheckUtil;
import com.orange.plugmainview.R;
import com.orange.plugmainview.mine.AddressChangeFragment;

import java.util.Map;

public class AddressAdapter extends AppAdapter<AddressInfoEntity> {


	public AddressAdapter(Activity activity) {
		super(activity);
	}

	/**
	 * Holds the holder of the row being bound; every getView call reassigns it, so the handlers
	 * capture info and position instead of reading it later.
	 */
	private ViewHodler hodler;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated without a parent, and its holder is stored in the tag so
			// recycled rows skip the findViewById lookups.
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_address, null);
			hodler = new ViewHodler(convertView);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// A recycled row may still have its menu swiped open from an earlier entry, so the menu is
		// closed before the row is rebound.
		hodler.swipeMenuLayout.closeMenu();
		final AddressInfoEntity info = mlist.get(position);

		hodler.tv_name.setText(info.name);
		hodler.tv_phone.setText(info.tel_phone);


		// The parts are joined with no separator: province "A", city "B", area "C" and address "D"
		// give "ABCD", and a null part shows as "null".
		String address = mlist.get(position).province + mlist.get(position).city +
				mlist.get(position).area +mlist.get(position).address;

		// Only the exact string "1" marks the default address; any other value, null included,
		// takes the else branch. INVISIBLE keeps the icon's space, so the text stays aligned.
		if("1".equals(mlist.get(position).defaultAddress)){
			hodler.tv_address.setText("[默认]"+address);
			hodler.img_default.setVisibility(View.VISIBLE);
		}else{
			hodler.tv_address.setText(address);
			hodler.img_default.setVisibility(View.INVISIBLE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemViewClickListener != null) {
					mItemViewClickListener.onItemViewClicked(v, position, v);
				}else {

					AddressChangeFragment addressChangeFragment = new AddressChangeFragment();
					Bundle b = new Bundle();
					b.putParcelable("addressDetail", mlist.get(position));
					addressChangeFragment.setArguments(b);
					((FragmentOnlySupportActivity)mActivity).loadFragment(addressChangeFragment);
				}
			}
		});
		hodler.tv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogUtil.showYNDialog(mActivity,"确认删除这个收货地址?",new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The id is turned into a string by appending "", so a numeric id of 12 is
						// sent as "12".
						MineNetApi.deleteReceiptAddress(mActivity, info.address_id + "", new NetCallback<BaseJson<Map<String, String>>>() {
							@Override
							public void onSuccess(String flag, BaseJson<Map<String, String>> object) {
								// The entry is removed only when NetCheckUtil.check accepts the
								// response, and position is the value captured when the row was
								// bound.
								if (NetCheckUtil.check(mActivity, object)) {
									DialogUtil.showToast(mActivity, "删除成功!");
									mlist.remove(position);
									notifyDataSetChanged();
								}
							}

							@Override
							public void onFail(String flag, int code, Exception e) {
								// Any network failure shows the shared error dialog and leaves the
								// list as it was.
								DialogUtil.showNetErrorDialog(mActivity);
							}
						});
					}
				});

			}
		});
		return convertView;
	}

	/**
	 * Caches one inflated row's child views so a rebind needs no lookups.
	 */
	private class ViewHodler {

		private SwipeMenuLayout swipeMenuLayout;

		private TextView tv_name;

		private TextView tv_phone;

		private TextView tv_address;

		private ImageView img_default;

		private TextView tv_del;

		public ViewHodler(View view) {
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_phone = (TextView) view.findViewById(R.id.tv_phone);
			tv_address = (TextView) view.findViewById(R.id.tv_address);
			img_default = (ImageView) view.findViewById(R.id.img_default);
			tv_del = (TextView) view.findViewById(R.id.tv_del);
			swipeMenuLayout = (SwipeMenuLayout) view.findViewById(R.id.swipeMenuLayout);
		}
	}
}
