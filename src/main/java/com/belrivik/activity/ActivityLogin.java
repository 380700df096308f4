/*
 * Login screen with two tabs, sign-in and sign-up, shown in a ViewPager whose pages are
 * FragmentLogin instances built from the page index. A SlidingTabLayout draws the tab strip over
 * the pager. onCreate wires the toolbar arrow to finish(), attaches the adapter and then hands the
 * pager to the tab layout. onActivityResult passes each result on to the active Facebook Session.
 */
package com.belrivik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.belrivik.fragment.FragmentLogin;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.util.SlidingTabLayout;
import com.belrivik.util.SlidingTabLayout.TabColorizer;
import com.facebook.Session;

/**
 * Tela de login: duas abas (entrar e cadastrar) com FragmentLogin.
 */
public class ActivityLogin extends ActionBarActivity implements Interface {
	Toolbar toolbar;
	ViewPager pager;
	SlidingTabLayout slidingTabLayout;
	/**
	 * Both the tab labels and the page count come from this array, so adding a title adds a page.
	 */
	private String[] titles = { "Entrar", "Cadastrar" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			toolbar.setNavigationIcon(R.drawable.ic_previous);
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// pagina 0 = login, pagina 1 = cadastro
		pager = (ViewPager) findViewById(R.id.viewpager_login);
		pager.setAdapter(new AdapterViewPagerLogin(getSupportFragmentManager()));

		slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		// Called after setAdapter, so the pager handed to the tab layout already has its pages.
		slidingTabLayout.setViewPager(pager);
		slidingTabLayout.setCustomTabColorizer(new TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				// Every tab gets the same white indicator, whatever its position.
				return Color.WHITE;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// devolve o resultado do login do Facebook para a sessao ativa
		Session session = Session.getActiveSession();
		// When there is no active session, only the superclass sees the result.
		if (session != null) {
			session.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	/**
	 * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager, so getItem runs
	 * only when a page's fragment does not exist yet.
	 */
	private class AdapterViewPagerLogin extends FragmentPagerAdapter {

		public AdapterViewPagerLogin(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The page index is the only argument FragmentLogin receives.
			return FragmentLogin.newInstance(position);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}
}
