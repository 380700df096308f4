/*
 * Robolectric tests of the account flows: first start, automatic login from a saved session,
 * login, sign-up with the terms screen, Facebook login and logout. The tests start ActivityMain or
 * ActivityLogin, fill in form fields and press buttons, then check the SessionManager's stored
 * details, the shared cliente and its lists, toasts and the menu header. Moving between activities
 * goes through the started Intent, which is then opened with abrir, while the main activity is
 * paused or restarted through controller. Async results are awaited by passing conditions to
 * esperar, or with contarTarefas and esperarAsTarefas when every pending task must end.
 */
package com.belrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivik.activity.ActivityLogin;
import com.belrivik.activity.ActivityMain;
import com.belrivik.activity.ActivityTermosServico;
import com.belrivik.activity.R;
import com.belrivik.async.GetLoginFacebook;
import com.belrivik.session.SessionManager;
import com.parse.ParseInstallation;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Inicio, login, cadastro, login pelo Facebook e saida da conta. */
public class ContaTest extends TesteLoja {


	@Test
	public void primeiroInicioMostraAInstrucaoSoUmaVez() {
		final ActivityMain main = iniciarMain();
		View instrucao = main.findViewById(R.id.instruction);
		assertEquals(View.VISIBLE, instrucao.getVisibility());
		// Called directly and without idling, so the overlay turns invisible synchronously in the
		// click handler.
		instrucao.performClick();
		assertEquals(View.INVISIBLE, instrucao.getVisibility());
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.image_init).getVisibility() == View.GONE;
			}
		});
		// The first activity is torn down fully before the second starts, as happens on an app
		// restart.
		controller.pause().stop().destroy();

		ActivityMain segundo = iniciarMain();
		assertEquals(View.GONE, segundo.findViewById(R.id.instruction).getVisibility());
		assertEquals(View.VISIBLE, segundo.findViewById(R.id.entrar_avatar).getVisibility());
	}

	@Test
	public void inicioComSessaoSalvaEntraSozinho() {
		// The name is removed first, so the check below shows that startup wrote it.
		ParseInstallation.getCurrentInstallation().remove("name");
		new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("ana@loja.example", "loja1234");
		final ActivityMain main = iniciarMain();
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				// Startup is done when the splash image is gone and the customer's two likes are
				// loaded.
				return main.findViewById(R.id.image_init).getVisibility() == View.GONE && listaClienteCurtida.size() == 2;
			}
		});
		assertCabecalho(main, "Ana Souza", "ana@loja.example");
		assertEquals(Integer.valueOf(1), cliente.getId());
		assertEquals("Ana Souza", ParseInstallation.getCurrentInstallation().getString("name"));
		assertEquals("ana@loja.example", ParseInstallation.getCurrentInstallation().getString("gender"));
	}

	@Test
	public void inicioSemRespostaDaLojaEncerraASessao() {
		SessionManager sessao = new SessionManager(RuntimeEnvironment.getApplication());
		sessao.createLoginSession("ana@loja.example", "loja1234");
		servidor.stop();
		// Opened with abrir rather than iniciarMain, since the server is already stopped.
		ActivityMain main = abrir(ActivityMain.class, null);
		// depois das tentativas o GetLoginMain encerra a sessao e so entao monta o menu
		final ListView menu = (ListView) main.findViewById(R.id.navdrawer);
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return menu.getAdapter() != null;
			}
		});
		assertFalse(sessao.isLoggedIn());
		assertEquals(View.GONE, main.findViewById(R.id.image_init).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.entrar_avatar).getVisibility());
		assertEquals(10, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
	}

	@Test
	public void entrarPeloMenuMostraOClienteNoCabecalho() {
		ActivityMain main = iniciarMain();
		// abrirLogin pauses and stops the main activity, so once login ends it is restarted and
		// resumed before the header is checked.
		final ActivityLogin login = abrirLogin(main);
		View pagina = pagina(login, 0);
		escrever(pagina, R.id.email_login, "ana@loja.example");
		escrever(pagina, R.id.senha_login, "loja1234");
		pagina.findViewById(R.id.entrar_login).performClick();
		esperarFechar(login);

		// SessionManager keeps the email under "name" and the password under "SENHA".
		assertEquals("ana@loja.example", new SessionManager(main).getUserDetails().get("name"));
		assertEquals("loja1234", new SessionManager(main).getUserDetails().get("SENHA"));
		assertEquals("Rua das Flores", cliente.getEndereco());
		controller.restart().resume();
		assertCabecalho(main, "Ana Souza", "ana@loja.example");
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return listaClienteCurtida.size() == 2;
			}
		});
	}

	@Test
	public void loginRecusaEmailInvalidoCamposVaziosESenhaErrada() {
		ActivityLogin login = abrir(ActivityLogin.class, null);
		View pagina = pagina(login, 0);
		escrever(pagina, R.id.email_login, "ana@loja");
		escrever(pagina, R.id.senha_login, "loja1234");
		pagina.findViewById(R.id.entrar_login).performClick();
		assertEquals("Endereço de email inválido! :(", ShadowToast.getTextOfLatestToast());

		escrever(pagina, R.id.email_login, "ana@loja.example");
		// A single space is taken as an empty field.
		escrever(pagina, R.id.senha_login, " ");
		pagina.findViewById(R.id.entrar_login).performClick();
		assertEquals("Ops! Porfavor preencha todos os campos!", ShadowToast.getTextOfLatestToast());

		escrever(pagina, R.id.senha_login, "errada");
		pagina.findViewById(R.id.entrar_login).performClick();
		esperarToast("ERRO!");
		assertFalse(login.isFinishing());
		assertFalse(new SessionManager(login).isLoggedIn());
		// After the failure the progress bar is hidden again, so the form can be used once more.
		assertEquals(View.GONE, pagina.findViewById(R.id.progress_login).getVisibility());
	}

	@Test
	public void cadastroLeOsTermosCriaAContaEEntra() {
		ActivityMain main = iniciarMain();
		ActivityLogin login = abrirLogin(main);
		// a aba "Cadastrar" da faixa de abas
		((ViewGroup) ((ViewGroup) login.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(1).performClick();
		// Page 1 of the login pager is the sign-up form.
		assertEquals(1, ((ViewPager) login.findViewById(R.id.viewpager_login)).getCurrentItem());
		View pagina = pagina(login, 1);

		pagina.findViewById(R.id.bt_pagar).performClick();
		Intent termos = shadowOf(login).getNextStartedActivity();
		assertEquals(ActivityTermosServico.class.getName(), termos.getComponent().getClassName());
		ActivityTermosServico telaTermos = abrir(ActivityTermosServico.class, termos);
		assertEquals("https://www.shop.example/termos.html",
				shadowOf((WebView) telaTermos.findViewById(R.id.web_view)).getLastLoadedUrl());

		preencherCadastro(pagina, "bia@loja.example", "abc123", "abc123");
		pagina.findViewById(R.id.cadastro_cadastro).performClick();
		esperarFechar(login);
		// The new account gets id 2, the next one after the existing customer's id 1.
		assertEquals(Integer.valueOf(2), cliente.getId());
		assertEquals("Bia Lima", cliente.getNome());
		assertEquals("bia@loja.example", new SessionManager(login).getUserDetails().get("name"));
		controller.restart().resume();
		assertCabecalho(main, "Bia Lima", "bia@loja.example");
	}

	@Test
	public void cadastroRecusaCamposVaziosSenhasDiferentesEEmailExistente() {
		ActivityLogin login = abrir(ActivityLogin.class, null);
		View pagina = pagina(login, 1);
		preencherCadastro(pagina, "bia@loja.example", "abc123", "");
		pagina.findViewById(R.id.cadastro_cadastro).performClick();
		assertEquals("Ops! Porfavor preencha todos os campos!", ShadowToast.getTextOfLatestToast());

		// Only the second password is changed, so the rest of the form stays filled from the
		// previous step.
		escrever(pagina, R.id.senha2_cadastro, "abc124");
		pagina.findViewById(R.id.cadastro_cadastro).performClick();
		assertEquals("As senhas são diferentes!", ShadowToast.getTextOfLatestToast());

		preencherCadastro(pagina, "ana@loja.example", "abc123", "abc123");
		pagina.findViewById(R.id.cadastro_cadastro).performClick();
		esperarToast("Email já cadastrado!");
		assertFalse(login.isFinishing());
		assertFalse(new SessionManager(login).isLoggedIn());
	}

	@Test
	public void facebookAbreALoginDoSdkPedindoOEmailEEntra() throws Exception {
		ActivityLogin login = abrirLogin(iniciarMain());
		pagina(login, 0).findViewById(R.id.login_button).performClick();
		Intent facebook = shadowOf(login).getNextStartedActivity();
		assertEquals("com.facebook.LoginActivity", facebook.getComponent().getClassName());
		Object pedido = facebook.getExtras().get("request");
		// The request object in the extras does not expose its permissions publicly, so they are
		// read through reflection with setAccessible.
		Method permissoes = pedido.getClass().getDeclaredMethod("getPermissions");
		permissoes.setAccessible(true);
		assertEquals("[email]", ((List<?>) permissoes.invoke(pedido)).toString());

		// o que o callback do FragmentLogin faz com o usuario que o Facebook devolve
		new GetLoginFacebook(login, "bia@face.example", "100200300", "Bia Lima", new SessionManager(login), 1).execute();
		esperarFechar(login);
		assertEquals(Integer.valueOf(2), cliente.getId());
		assertEquals("Bia Lima", cliente.getNome());
		// "S" marks the customer as created through Facebook, and the Facebook id is stored as the
		// session password.
		assertEquals("S", cliente.getFacebook());
		assertEquals("100200300", new SessionManager(login).getUserDetails().get("SENHA"));
	}

	@Test
	public void sairLimpaSessaoCarrinhoCurtidasEMensagens() {
		// Counting starts before the activity exists, so esperarAsTarefas also covers the startup
		// tasks.
		contarTarefas();
		new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("ana@loja.example", "loja1234");
		ActivityMain main = iniciarMain();
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return listaClienteCurtida.size() == 2;
			}
		});
		carrinho.add(destaque.get(0));
		listaMensagem.add(new com.belrivik.model.Mensagem());
		((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
		esperarAsTarefas();
		ListView menu = (ListView) main.findViewById(R.id.navdrawer);
		// Row 9 of the menu adapter must be the logout entry before it is clicked.
		assertEquals("Sair", ((com.belrivik.model.RowItem) menu.getAdapter().getItem(9)).getTitle());
		// No row view is passed; the listener is expected to act on the position alone.
		menu.performItemClick(null, 9, 9);
		esperarAsTarefas(); // o Sair recarrega as curtidas pelo GetGosteiAsync: elas nao podem voltar

		assertFalse(new SessionManager(main).isLoggedIn());
		assertTrue(carrinho.isEmpty());
		assertTrue(listaClienteCurtida.isEmpty());
		assertTrue(listaMensagem.isEmpty());
		assertEquals(View.VISIBLE, main.findViewById(R.id.entrar_avatar).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.nomeAvatar).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.emailAvatar).getVisibility());
	}

	// ************************** AJUDA **************************

	/** Toca em "Entrar" no cabecalho do menu e abre a ActivityLogin que ele pediu. */
	private ActivityLogin abrirLogin(ActivityMain main) {
		// The header's "Entrar" button only requests ActivityLogin through an Intent, which is
		// read from the shadow and opened by hand.
		main.findViewById(R.id.entrar_avatar).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityLogin.class.getName(), intent.getComponent().getClassName());
		// The main activity is paused and stopped first, as when the system brings another
		// activity to the front.
		controller.pause().stop();
		return abrir(ActivityLogin.class, intent);
	}

	private static View pagina(ActivityLogin login, int posicao) {
		// Login pages are the fragments whose "position" argument matches. null entries are
		// skipped because the support FragmentManager's list can hold them.
		for (Fragment f : login.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getArguments().getInt("position") == posicao) {
				return f.getView();
			}
		}
		// Fails the test when no page with that position has been created.
		throw new AssertionError("sem a pagina " + posicao);
	}

	private static void escrever(View pagina, int id, String texto) {
		((EditText) pagina.findViewById(id)).setText(texto);
	}

	private static void preencherCadastro(View pagina, String email, String senha1, String senha2) {
		// First and last name are fixed, so the tests can check the combined customer name that
		// the sign-up produces.
		escrever(pagina, R.id.nome_cadastro, "Bia");
		escrever(pagina, R.id.sobrenome_cadastro, "Lima");
		escrever(pagina, R.id.email_cadastro, email);
		escrever(pagina, R.id.senha1_cadastro, senha1);
		escrever(pagina, R.id.senha2_cadastro, senha2);
	}

	private static void assertCabecalho(ActivityMain main, String nome, String email) {
		// The header must show the customer's name and email, with the "Entrar" button hidden.
		assertEquals(nome, ((TextView) main.findViewById(R.id.nomeAvatar)).getText().toString());
		assertEquals(email, ((TextView) main.findViewById(R.id.emailAvatar)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.nomeAvatar).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.entrar_avatar).getVisibility());
	}

	private static void esperarFechar(final ActivityLogin login) {
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				// Login and sign-up close ActivityLogin by calling finish, which is what
				// isFinishing reports.
				return login.isFinishing();
			}
		});
	}

	private static void esperarToast(final String texto) {
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				// Compares with the latest toast only, so an earlier toast with the same text must
				// not still be the latest one.
				return texto.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
