/*
 * Robolectric tests that drive ActivityMain mostly through its side drawer. clicarNoMenu opens the
 * drawer, clicks a row, and idles the main looper. Tests that need a logged-in client store a
 * session before the activity starts. Asynchronous results are awaited through the base class's
 * esperar, which polls a Callable. The payment-option test switches the JVM default Locale between
 * runs, and the choices offered follow that locale.
 */
package com.belrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivik.activity.ActivityLogin;
import com.belrivik.activity.ActivityMain;
import com.belrivik.activity.R;
import com.belrivik.fragment.FragmentFormaPagamento;
import com.belrivik.fragment.FragmentMensagem;
import com.belrivik.fragment.FragmentOpcaoPagamento;
import com.belrivik.fragment.FragmentPagamento;
import com.belrivik.fragment.FragmentTermosServico;
import com.belrivik.session.SessionManager;

import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Chat com a loja, termos de servico, paginas de pagamento e compartilhar. */
public class AtendimentoTest extends TesteLoja {

	/**
	 * Needs a logged-in client, opens the chat, and then sends one message with the server up and
	 * one with it stopped.
	 */
	@Test
	public void chatMostraPerguntasERespostasEEnviaUmaMensagem() {
		// The session is saved before the activity starts, so the automatic login can pick it up
		// during startup.
		new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("ana@loja.example", "loja1234");
		final ActivityMain main = iniciarMain();
		// Waits until nomeAvatar is visible before opening the chat, so the chat opens with the
		// logged-in client.
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.nomeAvatar).getVisibility() == View.VISIBLE;
			}
		});
		// Drawer position 6 is "Equipe de Atendimento": 0 is the header, then 1 Início through 5
		// Separator.
		clicarNoMenu(main, 6);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentMensagem);
		final ListView lista = (ListView) main.findViewById(R.id.lista_mensagem);
		// The four messages arrive asynchronously, so the test polls until the list holds exactly
		// four.
		esperarItens(lista, 4);
		assertMensagem(lista, 0, "Olá! Quando chega o meu pedido número 1?", true);
		assertMensagem(lista, 1, "Olá, Ana! Seu pedido já foi enviado. Código de rastreamento: PN123456789BR.", false);
		assertMensagem(lista, 3, "Sim, 12 meses de garantia do fabricante.", false);

		EditText mensagem = (EditText) main.findViewById(R.id.mensagem);
		mensagem.setText("Vocês entregam no sábado?");
		main.findViewById(R.id.bt_enviar_mensagem).performClick();
		// The input box is cleared right after the click, before any answer from the server.
		assertEquals("", mensagem.getText().toString());
		// a consulta periodica traz a mensagem gravada na loja
		esperarItens(lista, 5);
		// The sent text comes back as a question at index 4, the fifth row.
		assertMensagem(lista, 4, "Vocês entregam no sábado?", true);
		assertEquals("Mensagem Enviada com sucesso!", ShadowToast.getTextOfLatestToast());

		// sem a loja, acabadas as tentativas, o envio avisa que a mensagem nao foi
		servidor.stop();
		mensagem.setText("Entregam no domingo?");
		main.findViewById(R.id.bt_enviar_mensagem).performClick();
		// Failure is reported only after the retries run out, so the toast is polled for rather
		// than read right away.
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return "Não foi possível enviar a mensagem, tente novamente mais tarde.".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Without a session, the chat entry opens no fragment and shows the login dialog instead.
	 */
	@Test
	public void chatSemLoginPedeOLogin() {
		ActivityMain main = iniciarMain();
		clicarNoMenu(main, 6);
		// The container stays empty because the dialog replaces the navigation.
		assertNull(main.getSupportFragmentManager().findFragmentById(R.id.container));
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Para continuar é preciso entrar na sua conta.", shadowOf(dialogo).getMessage().toString());
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the looper so the Activity start posted by the dialog button is recorded before it
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ActivityLogin.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Drawer position 7 opens FragmentTermosServico, whose WebView must have loaded the terms
	 * page.
	 */
	@Test
	public void termosDeServicoPeloMenu() {
		ActivityMain main = iniciarMain();
		clicarNoMenu(main, 7);
		Fragment termos = main.getSupportFragmentManager().findFragmentById(R.id.container);
		assertTrue(termos instanceof FragmentTermosServico);
		// Reads the last URL the WebView shadow recorded, so no page actually has to render.
		assertEquals("https://www.shop.example/termos.html",
				shadowOf((WebView) termos.getView().findViewById(R.id.web_view)).getLastLoadedUrl());
		// como as outras telas do container, os termos escondem o carrinho da toolbar
		assertFalse(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.carrinhoMenu).isVisible());
	}

	/**
	 * Drawer position 8 opens FragmentFormaPagamento.
	 */
	@Test
	public void pagamentoEReembolsoPeloMenu() {
		ActivityMain main = iniciarMain();
		clicarNoMenu(main, 8);
		Fragment pagina = main.getSupportFragmentManager().findFragmentById(R.id.container);
		assertTrue(pagina instanceof FragmentFormaPagamento);
		// Relies on the layout shape: the fragment root's first child is a ViewGroup whose first
		// child is the title.
		ViewGroup textos = (ViewGroup) ((ViewGroup) pagina.getView()).getChildAt(0);
		assertEquals("Formas de Pagamento", ((TextView) textos.getChildAt(0)).getText().toString());
		assertEquals(View.VISIBLE, pagina.getView().getVisibility());
	}

	/**
	 * Under the initial locale there is exactly one option, which sets the first payment form.
	 * After switching to Locale.US, a freshly opened fragment offers a different single option and
	 * sets the other form.
	 */
	@Test
	public void opcaoDePagamentoPorIdiomaAbreOPagamento() {
		ActivityMain main = iniciarMain();
		ListView opcoes = abrirOpcaoPagamento(main);
		assertEquals(1, opcoes.getAdapter().getCount());
		assertEquals("Parcelamento em até 12x pelo Cartão de Crédito",
				Telas.textoDoItem(opcoes, 0, R.id.descricao_opcao_pagamento));
		// Clicks position 0 with a null view, which is enough to fire the list's item-click
		// listener.
		opcoes.performItemClick(null, 0, 0);
		// Idles the looper so the fragment transaction triggered by the click is applied before
		// the container is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("MercadoPago", formaPagamentoInterface.getFormaPagamento());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentPagamento);

		// Locale.setDefault is JVM-wide, so everything created after this line sees US formatting.
		Locale.setDefault(Locale.US);
		opcoes = abrirOpcaoPagamento(main);
		assertEquals(1, opcoes.getAdapter().getCount());
		assertEquals("Only Credit Card International Payment", Telas.textoDoItem(opcoes, 0, R.id.descricao_opcao_pagamento));
		opcoes.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("PayPal", formaPagamentoInterface.getFormaPagamento());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentPagamento);
	}

	@Test
	public void compartilharAbreOSeletor() {
		ActivityMain main = iniciarMain();
		Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
		// The third toolbar menu item is the share action.
		assertEquals("Share", toolbar.getMenu().getItem(2).getTitle());
		// Runs the item as if it had been tapped, without needing a visible action view.
		toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(2).getItemId(), 0);
		Intent seletor = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, seletor.getAction());
		// The chooser wraps the real ACTION_SEND intent in its EXTRA_INTENT extra.
		Intent envio = seletor.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		assertEquals("text/plain", envio.getType());
		// Only the end of the shared text is checked.
		assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).endsWith("WWW.LOJA.EXAMPLE"));
	}

	// ************************** AJUDA **************************

	/** Abre o menu lateral e toca na linha (0 e o cabecalho). */
	private static void clicarNoMenu(ActivityMain main, int posicao) {
		((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
		// Lets the drawer finish opening before the row click is delivered.
		shadowOf(Looper.getMainLooper()).idle();
		ListView menu = (ListView) main.findViewById(R.id.navdrawer);
		// Clicks with a null view and uses the position as the row id.
		menu.performItemClick(null, posicao, posicao);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Nada no app abre a FragmentOpcaoPagamento: ela entra no container como as outras telas. */
	private static ListView abrirOpcaoPagamento(ActivityMain main) {
		// Adds a back-stack entry so Back returns to the previous screen, as the real screens do.
		main.getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, FragmentOpcaoPagamento.newInstance(), FragmentOpcaoPagamento.TAG)
				.addToBackStack(null).commit();
		// commit only schedules the transaction; idling the main looper applies it before the
		// fragment is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) main.getSupportFragmentManager().findFragmentById(R.id.container).getView()
				.findViewById(R.id.lista_opcao_pagamento);
	}

	private static void esperarItens(final ListView lista, final int quantos) {
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				// Polls for an exact match, so a list that grows past quantos keeps waiting.
				return lista.getAdapter().getCount() == quantos;
			}
		});
	}

	/** Pergunta: so o texto da pergunta aparece; resposta: so o da resposta. */
	private static void assertMensagem(ListView lista, int posicao, String texto, boolean pergunta) {
		// A null convertView makes the adapter inflate a fresh row, so each row is checked without
		// recycled state.
		View item = lista.getAdapter().getView(posicao, null, lista);
		TextView mostrada = (TextView) item.findViewById(pergunta ? R.id.mensagem_pergunta : R.id.mensagem_resposta);
		// Each row holds both bubbles, and only one may be visible.
		View escondida = item.findViewById(pergunta ? R.id.mensagem_resposta : R.id.mensagem_pergunta);
		assertEquals(texto, mostrada.getText().toString());
		assertEquals(View.VISIBLE, mostrada.getVisibility());
		assertEquals(View.GONE, escondida.getVisibility());
	}
}
