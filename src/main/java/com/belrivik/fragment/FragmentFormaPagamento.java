/*
 * Hosts the payment-method layout as a static screen: onCreateView only inflates it and turns on
 * options-menu callbacks, and the toolbar home item acts like Back.
 */
package com.belrivik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.belrivik.activity.R;
import com.belrivik.interfaceStore.Interface;

public class FragmentFormaPagamento extends Fragment implements Interface {

	ListView lista;
	public static final String TAG = FragmentFormaPagamento.class.getSimpleName();
	Context context;
	ProgressBar progress;

	public static FragmentFormaPagamento newInstance() {
		FragmentFormaPagamento f = new FragmentFormaPagamento();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_forma_pagamento, null);
		// Enables onOptionsItemSelected below; without it the home arrow would not reach this
		// fragment.
		setHasOptionsMenu(true);
		

		return view;
	}
	
	// ************************** TOOLBAR MENU **************************
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		System.out.println(item.getItemId());
		boolean result;
		// Home triggers the activity's Back handling; other items go to Fragment's default
		// handling, which returns false.
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onDestroy() {
		System.out.println("On destroy");
		super.onDestroy();
	}


	// ************************** TOOLBAR MENU FIM **************************

	@Override
	public void onDetach() {
		System.out.println("DETACH ACTIVITY CARRINHO");
		System.out.println("DETACH ACTIVITY CARRINHO");
		super.onDetach();
	}
}
