package com.belrivik.activity;

import android.app.Application;

import com.parse.Parse;

/**
 * Inicializa o Parse quando o app abre, para o ActivityMain registrar a instalacao
 * (ParseInstallation) e as notificacoes depois do login.
 */
public class ApplicationLoja extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs once per process, before any activity starts, so Parse is ready when ActivityMain
		// registers the installation.
		try {
			Parse.initialize(this, getString(R.string.parse_app_id), getString(R.string.parse_client_key));
		} catch (IllegalStateException e) {
			// o Parse ja foi inicializado neste processo (o Robolectric cria um Application por teste)
			e.printStackTrace();
		}
	}
}
