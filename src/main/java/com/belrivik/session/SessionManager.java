package com.belrivik.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.belrivik.interfaceStore.Interface;

import java.util.HashMap;

/**
 * Guarda a sessao de login do cliente nas SharedPreferences: o email e a senha usados no login
 * automatico da ActivityMain.
 */
public class SessionManager {

	private static final String PREF_NAME = "LojaSession";
	private static final String IS_LOGIN = "IsLoggedIn";
	public static final String KEY_EMAIL = "name";
	public static final String KEY_SENHA = "SENHA";

	SharedPreferences pref;
	Editor editor;

	public SessionManager(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		editor = pref.edit();
	}

	/**
	 * Sets the flag and both keys and writes them synchronously with commit.
	 */
	public void createLoginSession(String email, String senha) {
		editor.putBoolean(IS_LOGIN, true);
		editor.putString(KEY_EMAIL, email);
		editor.putString(KEY_SENHA, senha);
		editor.commit();
	}

	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<String, String>();
		// With no saved session, both values come back null.
		user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
		user.put(KEY_SENHA, pref.getString(KEY_SENHA, null));
		return user;
	}

	public boolean isLoggedIn() {
		return pref.getBoolean(IS_LOGIN, false);
	}

	/**
	 * Encerra a sessao sem abrir nenhuma tela. O cliente em memoria perde o id, para que o
	 * GetGosteiAsync que o menu roda logo depois nao traga de volta as curtidas dele.
	 */
	public void logoutUserNotReturn() {
		// clear removes every key in the file, so isLoggedIn returns false afterwards.
		editor.clear();
		editor.commit();
		// Throws if Interface.cliente is null, so it must be set before logging out.
		Interface.cliente.setId(null);
	}
}
