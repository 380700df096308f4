package com.belrivik.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belrivik.fragment.FragmentMain;

/**
 * Abas da ActivityMain: uma FragmentMain por categoria, na ordem de R.array.titles.
 */
public class AdapterViewPagerMain extends FragmentStatePagerAdapter {

	/**
	 * The titles also set the tab count. The position follows FragmentMain's category order.
	 */
	private String titles[];
	AdapterCustomDrawer adapterDrawer;

	public AdapterViewPagerMain(FragmentManager fm, String titles[], AdapterCustomDrawer adapterDrawer) {
		super(fm);
		this.titles = titles;
		this.adapterDrawer = adapterDrawer;
	}

	/**
	 * This state adapter destroys off-screen pages and calls this again when a page returns.
	 */
	@Override
	public Fragment getItem(int position) {
		// o adapter do drawer segue para a FragmentMain atualizar a contagem de curtidas
		return FragmentMain.newInstance(position, adapterDrawer);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return titles.length;
	}
}
