/*
 * Hosts a three-page ViewPager of fragments under a tab strip, with a search box above it. Tab
 * clicks, page swipes and initViewpager all record the page in currentIndex and highlight its tab
 * by text colour and underline view. Submitting a search stores the text in searchStr, which the
 * CityInterface getter returns, and rebuilds the pager with new fragments. Cancelling a search
 * clears it and rebuilds only if a search had been submitted. A weak reference to the activity is
 * used as the listener and context.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.KeyBordUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BountyRecruitListActivity extends BaseActivity implements View.OnClickListener,
		TextView.OnEditorActionListener, TextWatcher, CityInterface {
	private ViewPager mPageVp;
	private TextView mTabContactsTv, mTabFriendTv, mTabChatTv, tv_cancel_search, tv_go_recommenList;
	private View tb_view1, tb_view2, tb_view3;
	private EditText et_search;
	// Fragment列表
	private List<Fragment> mFragmentList;
	private FragmentViewPagerAdapter mFragmentAdapter;// Fragment适配器
	private LinearLayout id_tab_chat_ll, id_tab_friend_ll, id_tab_contacts_ll, ll_back_bountyRecruitList;
	/**
	 * Query saved by the search action: null before any search, empty after a cancel.
	 */
	private String searchStr;
	/**
	 * Set after a search is submitted, so cancel knows whether the pager must be rebuilt without
	 * the query.
	 */
	private boolean searched;
	/**
	 * Selected page, 0 to 2; kept across rebuilds so initViewpager can reopen the same page.
	 */
	private int currentIndex = 0;

	private WeakReference<BountyRecruitListActivity> weak;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceSate) {
		super.onCreate(savedInstanceSate);
		weak = new WeakReference<>(this);
		ActivityUtil.activityList.add(this);
		setContentView(R.layout.activity_bountyrecruit_list);

		// Views must be looked up first, because initData uses mPageVp and initListener attaches
		// listeners to the looked-up views.
		initview();
		initData();
		initListener();
	}

	private void initview() {
		mPageVp = (ViewPager) findViewById(R.id.vp_applicant_position);
		mTabContactsTv = (TextView) findViewById(R.id.id_contacts_tv);
		mTabFriendTv = (TextView) findViewById(R.id.id_friend_tv);
		mTabChatTv = (TextView) findViewById(R.id.id_chat_tv);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_cancel_search = (TextView) findViewById(R.id.tv_cancel_search);
		tv_go_recommenList = (TextView) findViewById(R.id.tv_go_recommenList);
		tb_view1 = findViewById(R.id.tb_view1);
		tb_view2 = findViewById(R.id.tb_view2);
		tb_view3 = findViewById(R.id.tb_view3);
		id_tab_chat_ll = (LinearLayout) findViewById(R.id.id_tab_chat_ll1);
		id_tab_friend_ll = (LinearLayout) findViewById(R.id.id_tab_friend_ll1);
		id_tab_contacts_ll = (LinearLayout) findViewById(R.id.id_tab_contacts_ll1);
		ll_back_bountyRecruitList = (LinearLayout) findViewById(R.id.ll_back_bountyRecruitList);
	}

	private void initData() {
		initViewpager();
	}

	private void initListener() {
		et_search.setOnEditorActionListener(this);
		et_search.addTextChangedListener(this);
		tv_cancel_search.setOnClickListener(weak.get());
		ll_back_bountyRecruitList.setOnClickListener(weak.get());
		tv_go_recommenList.setOnClickListener(weak.get());
		id_tab_chat_ll.setOnClickListener(weak.get());
		id_tab_friend_ll.setOnClickListener(weak.get());
		id_tab_contacts_ll.setOnClickListener(weak.get());
	}

	@Override
	public void onClick(View v) {
		// A tab branch only changes the text colour when setCurrentItem actually moves the page,
		// because the moved page fires onPageSelected, which resets the colours.
		switch (v.getId()) {
			case R.id.id_tab_chat_ll1:
				mPageVp.setCurrentItem(0);
				selectFrist();
				currentIndex = 0;
				break;
			case R.id.id_tab_friend_ll1:
				mPageVp.setCurrentItem(1);
				selectSecond();
				currentIndex = 1;
				break;
			case R.id.id_tab_contacts_ll1:
				mPageVp.setCurrentItem(2);
				selectThrid();
				currentIndex = 2;
				break;
			case R.id.ll_back_bountyRecruitList:
				KeyBordUtil.hideKeyBord(weak.get(), et_search);
				weak.get().finish();
				break;
			case R.id.tv_cancel_search:
				// Clearing the text fires onTextChanged, which makes the cancel button visible
				// again, so it has to be hidden after this line.
				et_search.setText("");
				tv_cancel_search.setVisibility(View.GONE);
				// After a search, the empty query is stored and new fragments are built. Otherwise
				// only the keyboard is hidden.
				if (searched) {
					searched = false;
					weak.get().setSearchStr("");
					initViewpager();
				} else {
					KeyBordUtil.hideKeyBord(weak.get(), et_search);
				}
				break;
			case R.id.tv_go_recommenList:
				KeyBordUtil.hideKeyBord(weak.get(), et_search);
				startActivity(new Intent(weak.get(), RecommendListActivity.class));
				break;

			default:
				break;
		}

	}

	/**
	 * 初始化ViewPager适配器
	 */
	public void initViewpager() {
		// Each call makes new fragment instances and a new adapter. It is called from onCreate,
		// from the search action and from cancel.
		mFragmentList = new ArrayList<>();

		FragmentPagePart fragment1 = new FragmentPagePart();
		FragmentPagePractice fragment2 = new FragmentPagePractice();
		FragmentPageAll fragment3 = new FragmentPageAll();

		mFragmentList.add(fragment1);
		mFragmentList.add(fragment2);
		mFragmentList.add(fragment3);
		FragmentManager fm = getSupportFragmentManager();
		mFragmentAdapter = new FragmentViewPagerAdapter(fm, mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);
		mFragmentAdapter.notifyDataSetChanged();
		// There are only three pages, so a limit of 3 keeps every page alive once it has been
		// created.
		mPageVp.setOffscreenPageLimit(3);// 设置最多创建3页Fragment避免重复创建
		// If the user was on page 2 when a search was submitted, the rebuilt pager opens on page 2
		// and selectThrid highlights its tab.
		mPageVp.setCurrentItem(currentIndex);// 恢复当前所在页面
		if (currentIndex == 0) {
			selectFrist();
		} else if (currentIndex == 1) {
			selectSecond();
		} else if (currentIndex == 2) {
			selectThrid();
		}
		// On each page change, all tab texts go back to black before the new page's tab is
		// coloured and its index is saved. The scroll callbacks are empty.
		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				resetTextView();
				currentIndex = position;
				switch (position) {
					case 0:
						selectFrist();
						break;
					case 1:
						selectSecond();
						break;
					case 2:
						selectThrid();
						break;
					default:
						break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
	}

	/**
	 * Colours the third tab text, clears the backgrounds of the other two tab layouts and shows
	 * only the third underline. The other text colours are not changed here.
	 */
	private void selectThrid() {
		mTabContactsTv.setTextColor(Color.parseColor("#4FBEBE"));
		id_tab_chat_ll.setBackgroundResource(0);
		id_tab_friend_ll.setBackgroundResource(0);
		tb_view1.setVisibility(View.GONE);
		tb_view2.setVisibility(View.GONE);
		tb_view3.setVisibility(View.VISIBLE);
	}

	private void selectSecond() {
		mTabFriendTv.setTextColor(Color.parseColor("#4FBEBE"));
		id_tab_chat_ll.setBackgroundResource(0);
		id_tab_contacts_ll.setBackgroundResource(0);
		tb_view1.setVisibility(View.GONE);
		tb_view2.setVisibility(View.VISIBLE);
		tb_view3.setVisibility(View.GONE);
	}

	private void selectFrist() {
		mTabChatTv.setTextColor(Color.parseColor("#4FBEBE"));
		id_tab_friend_ll.setBackgroundResource(0);
		id_tab_contacts_ll.setBackgroundResource(0);
		tb_view1.setVisibility(View.VISIBLE);
		tb_view2.setVisibility(View.GONE);
		tb_view3.setVisibility(View.GONE);
	}

	private void resetTextView() {
		// Opaque black in ARGB.
		mTabChatTv.setTextColor(0xff000000);
		mTabFriendTv.setTextColor(0xff000000);
		mTabContactsTv.setTextColor(0xff000000);
	}

	/**
	 * The query is kept only in this field. setSearchStr is called before initViewpager, so the
	 * fragments it builds are created after the new value is set.
	 */
	@Override
	public String getSearchStr() {
		return searchStr;
	}

	@Override
	public void setSearchStr(String searchStr) {
		this.searchStr = searchStr;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, @Nullable KeyEvent event) {
		// Only the IME search action is handled, and an empty query is accepted. Returning false
		// leaves the event to the default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			KeyBordUtil.hideKeyBord(weak.get(), et_search);
			weak.get().setSearchStr(et_search.getText().toString());
			initViewpager();
			searched = true;
		}
		return false;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any edit shows the cancel button, even one that leaves the box empty.
		tv_cancel_search.setVisibility(View.VISIBLE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * No area id is kept: the getter returns null and the setter ignores its argument.
	 */
	@Override
	public String getAreaId() {
		return null;
	}

	@Override
	public void setAreaId(String areaId) {

	}
}
