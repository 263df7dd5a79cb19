/*
 * Hosts four answer pages in a view pager under a title bar with a right text action. runInThread
 * "init" finds the pager and builds the page controllers, and runInUi "init" sets the title and
 * hands the list to the pager. Back pops the fragment and the right text opens
 * AskQuestionFragment.
 */
package com.orange.plugmainview.home.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.applib.base.AbstractViewPagerCotroller;
import com.orange.applib.util.UiThread;
import com.orange.applib.widget.SYBViewPager;
import com.orange.pluglib.base.PlugBaseFragment;
import com.orange.pluglib.utils.TitleUtil;
import com.orange.plugmainview.R;

import java.util.ArrayList;
import java.util.List;

public class AnswerEnjoyFragment extends PlugBaseFragment implements  View.OnClickListener {
	private SYBViewPager viewpager;
	private List<AbstractViewPagerCotroller> list;

	@Override
	protected View createView(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle bundle) {
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_collect, viewGroup, false);
	}

	@Override
	public Object runInThread(String flag, Object obj, UiThread.Publisher publisher) {

		switch (flag) {
		case "init":
			viewpager = (SYBViewPager)view.findViewById(R.id.pager);
			// The pages are built on the same "init" call whose list runInUi later passes to the
			// pager.
			list = new ArrayList<>();
			list.add(new AnswerSquareViwer(getActivity()));
			list.add(new AnswerRespondedViwer(getActivity()));
			list.add(new AnswerMyQuestionViwer(getActivity()));
			list.add(new AnswerMyAnswerViwer(getActivity()));
			break;

		}
		return null;
	}

	@Override
	public void runInUi(String flag, Object obj, boolean ispublish, float progress) {
		switch (flag) {
		case "init":
			// Both title clicks route to onClick, which tells them apart by btn_back and tv_right.
			new TitleUtil(view).setTitle("答赏").setRightTxt("提问").set_right_click(this).set_left_click(this);
			viewpager.setViews(list, 0);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.btn_back) {
			fragmentLoder.backPressed();
		}else if (i == R.id.tv_right){
			// A new AskQuestionFragment is created on each tap.
			fragmentLoder.loadFragment(new AskQuestionFragment());
		}
	}

}
