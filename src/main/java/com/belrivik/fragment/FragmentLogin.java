/*
 * Provides the two pages of a login pager, chosen by the position argument: 0 builds the email
 * login form, 1 builds the registration form, and any other value makes onCreateView return null.
 * Both forms check the email against Android's address pattern and reject blank fields. They then
 * hand the work to GetLogin or SetSaveCliente along with the shared SessionManager. Facebook login
 * opens a read session that asks for the email permission, fetches the user's profile and passes
 * it to GetLoginFacebook. When the session is already marked logged in, onActivityCreated runs
 * GetLoginFacebook again with the stored credentials.
 */
package com.belrivik.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.belrivik.activity.ActivityTermosServico;
import com.belrivik.activity.R;
import com.belrivik.async.GetLogin;
import com.belrivik.async.GetLoginFacebook;
import com.belrivik.async.SetSaveCliente;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentLogin extends Fragment implements Interface {

	private static final String ARG_POSITION = "position";

	private int position;
	SessionManager sessionManager;
	
	/**
	 * Stores the page index in the arguments Bundle; onCreateView reads it back from there.
	 */
	public static FragmentLogin newInstance(int position) {
		FragmentLogin f = new FragmentLogin();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		sessionManager = new SessionManager(getActivity().getApplicationContext());
			
		if (sessionManager.isLoggedIn()){
		
			HashMap<String, String> user = sessionManager.getUserDetails();
			String email = user.get(SessionManager.KEY_EMAIL);
			String senha = user.get(SessionManager.KEY_SENHA);
			// The stored password goes in the slot that the Facebook flow fills with the user id,
			// and the email also fills the name slot.
			new GetLoginFacebook(getActivity(), email, senha, email, sessionManager, 1).execute();
 		}
		super.onActivityCreated(savedInstanceState);
	}


	@SuppressLint("CutPasteId")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = null;
		// Requires the arguments set by newInstance; getArguments() would otherwise be null.
		position = getArguments().getInt(ARG_POSITION);

		switch (position) {
		case 0:
			rootView = getViewLogin(inflater, container);
			break;
		case 1:
			rootView = getViewCadastro(inflater, container);
			break;
		}
		return rootView;
	}

	private View getViewLogin(final LayoutInflater inflater, final ViewGroup container) {
		final View rootView = inflater.inflate(R.layout.fragment_login, container, false);
		Button btFacebook = (Button) rootView.findViewById(R.id.login_button);
		final EditText email = (EditText) rootView.findViewById(R.id.email_login);
		final EditText senha = (EditText) rootView.findViewById(R.id.senha_login);
		Button bt_entrar = (Button) rootView.findViewById(R.id.entrar_login);
		Button button = (Button) rootView.findViewById(R.id.cadastro_cadastro);
		// Looked up in the activity, not in this page, so the pager must already be in the
		// activity's layout when this page is built.
		final ViewPager vp = (ViewPager) getActivity().findViewById(R.id.viewpager_login);

		btFacebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loginFacebook();
			}
		});
		bt_entrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The email is checked first, and a blank email already fails the pattern, so in
				// practice the fill-all-fields message appears only for a blank password; the trim
				// only gates the call, and the untrimmed texts are what gets sent.
				if (isEmailValid(email.getText().toString())) {
					if (email.getText().toString().trim().length() >= 1 && senha.getText().toString().trim().length() >= 1) {
						new GetLogin(getActivity(), rootView, email.getText().toString(), senha.getText().toString(), 1, sessionManager).execute();
					} else {
						Toast.makeText(getActivity(), "Ops! Porfavor preencha todos os campos!", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "Endereço de email inválido! :(", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		Button bt_cadastro = (Button) rootView.findViewById(R.id.cadastro_login);
		bt_cadastro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switches the pager to page 1, the registration form built by getViewCadastro.
				vp.setCurrentItem(1);
				
			}
		});
		
		return rootView;
	}

	private View getViewCadastro(final LayoutInflater inflater, ViewGroup container) {
		final View rootView = inflater.inflate(R.layout.fragment_cadastro, container, false);
		final EditText email = (EditText) rootView.findViewById(R.id.email_cadastro);
		final EditText nome = (EditText) rootView.findViewById(R.id.nome_cadastro);
		final EditText sobrenome = (EditText) rootView.findViewById(R.id.sobrenome_cadastro);
		final EditText senha1 = (EditText) rootView.findViewById(R.id.senha1_cadastro);
		final EditText senha2 = (EditText) rootView.findViewById(R.id.senha2_cadastro);

		Button leia_termos = (Button) rootView.findViewById(R.id.bt_pagar);
		leia_termos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), ActivityTermosServico.class);
				getActivity().startActivity(i);
			}
		});
		
		Button bt_cadastro = (Button) rootView.findViewById(R.id.cadastro_cadastro);
		bt_cadastro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEmailValid(email.getText().toString())) {
					// Every field must hold a non-space character; a blank email has already been
					// rejected by the pattern check.
					if (email.getText().toString().trim().length() >= 1 && nome.getText().toString().trim().length() >= 1 && sobrenome.getText().toString().trim().length() >= 1
							&& senha1.getText().toString().trim().length() >= 1 && senha2.getText().toString().trim().length() >= 1) {
	
						// Compared exactly, without trimming, so a trailing space makes otherwise
						// equal passwords differ; only senha1 is sent.
						if (senha1.getText().toString().equals(senha2.getText().toString())) {
							// First and last name are joined with a single space into the one name
							// value sent on.
							String n = nome.getText().toString() + " " + sobrenome.getText().toString();
							new SetSaveCliente(getActivity(),rootView, email.getText().toString(), n, senha1.getText().toString(), 1, sessionManager).execute();
						} else {
							Toast.makeText(getActivity(), "As senhas são diferentes!", Toast.LENGTH_LONG).show();
						}
	
					} else {
						Toast.makeText(getActivity(), "Ops! Porfavor preencha todos os campos!", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "Endereço de email inválido! :(", Toast.LENGTH_SHORT).show();
				}
			}
		});

		return rootView;
	}
	boolean isEmailValid(CharSequence email) {
		// matches() requires the whole text to fit the pattern, so leading or trailing spaces
		// fail.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
	
	@SuppressWarnings("deprecation")
	public void loginFacebook() {

		// Only the email permission is requested; the callback reads the address from the returned
		// profile.
		List<String> permissions = new ArrayList<String>();
		permissions.add("email");

		openActiveSession(getActivity(), true, new Session.StatusCallback() {

			@Override
			public void call(final Session session, SessionState state, Exception exception) {
				// The status callback can fire on several state changes; only an opened session
				// triggers the profile request.
				if (session.isOpened()) {
					
					Request.newMeRequest(session, new Request.GraphUserCallback() {
						@Override
						public void onCompleted(GraphUser user, Response response) {
							// A null user ends the flow without any message.
							if (user != null) {
								String firstName = user.getFirstName();
								String lastName = user.getLastName();
								String id = user.getId();
								String email = user.getProperty("email").toString();

								Log.e("firstName", firstName);
								Log.e("lastName", lastName);
								Log.e("email", email);
								String nome = firstName + " " + lastName;

								// The Facebook id is used as the login password
								new GetLoginFacebook(getActivity(), email, id, nome, sessionManager, 1).execute();
							}
						}
					}).executeAsync();
				}
			}
		}, permissions);
	}

	/**
	 * Builds a fresh Session on each call and makes it active and opens it when a cached token was
	 * loaded or login UI is allowed; otherwise it returns null. loginFacebook passes true, so the
	 * session is always opened.
	 */
	private static Session openActiveSession(Activity activity,	boolean allowLoginUI, Session.StatusCallback callback, List<String> permissions) {
		Session.OpenRequest openRequest = new Session.OpenRequest(activity).setPermissions(permissions).setCallback(callback);
		Session session = new Session.Builder(activity).build();
		if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI) {
			Session.setActiveSession(session);
			// openForRead reports state changes to the callback set on openRequest, and that
			// callback drives loginFacebook's profile request.
			session.openForRead(openRequest);
			return session;
		}
		return null;
	}
}
