/*
 * Shows the terms of service: it sets up the toolbar with a back arrow that calls finish() and
 * places FragmentTermosServico in R.id.container under its TAG.
 */
package com.belrivik.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.belrivik.fragment.FragmentTermosServico;
import com.belrivik.interfaceStore.Interface;

/**
 * Mostra os termos de servico (FragmentTermosServico), aberto pelo cadastro.
 */
public class ActivityTermosServico extends ActionBarActivity implements Interface {
	Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_termos_servico);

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

		// Only on a first launch; after recreation the FragmentManager restores the fragment
		// already added, and running the replace again would discard it for a fresh one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.container, FragmentTermosServico.newInstance(), FragmentTermosServico.TAG)
			.commit();
		}
	}
}
