/*
 * Builds and shows a login-required AlertDialog over the Activity given at construction. Each
 * setAlert call creates and shows a new dialog, so calling it twice stacks two alerts.
 */
package com.belrivik.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.belrivik.activity.ActivityLogin;

/**
 * Avisa que a funcao pede login: o botao positivo abre a ActivityLogin, o outro fecha.
 */
public class DialogLogin {

	/**
	 * Serves as both the dialog's context and the Activity that starts the login screen, so it
	 * must still be alive when the button is tapped.
	 */
	Activity activity;

	public DialogLogin(Activity activity) {
		this.activity = activity;
	}

	public void setAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Login");
		builder.setMessage("Para continuar é preciso entrar na sua conta.");
		builder.setPositiveButton("Entrar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The Intent names ActivityLogin explicitly and is started from the host
						// Activity, not from the dialog.
						activity.startActivity(new Intent(activity, ActivityLogin.class));
					}
				});
		builder.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
