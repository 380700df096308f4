/*
 * Tests the order history: the list's status colours and buttons, the detail screen with tracking,
 * lines and total, and paying or cancelling an order from those screens. Each test logs in from a
 * saved session, opens the order list from the side menu and waits for the four orders from the
 * store, then taps a row or its buttons. Dialogs are found by waiting until the latest shown
 * AlertDialog has the expected title and are confirmed through their positive button followed by a
 * main-looper idle. After each choice the shared numeroPedido, pedido and cpf from TesteLoja are
 * checked together with what the screen shows.
 */
package com.belrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivik.activity.ActivityBoleto;
import com.belrivik.activity.ActivityMain;
import com.belrivik.activity.ActivityRastreamento;
import com.belrivik.activity.R;
import com.belrivik.mercadopago.Step3Activity;
import com.belrivik.session.SessionManager;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PedidoTest extends TesteLoja {

	/**
	 * Expected status colours: green for Aprovado, blue for Pendente, red for both Recusado and
	 * Cancelado.
	 */
	private static final int VERDE = Color.parseColor("#228B22"), AZUL = Color.parseColor("#0000FF"),
			VERMELHO = Color.parseColor("#FF0000");

	@Test
	public void pedidosAnterioresComCoresEPagarPeloBoletoComCpf() {
		ActivityMain main = entrar();
		ListView lista = abrirPedidos(main);
		String[] status = { "Aprovado", "Pendente", "Recusado", "Cancelado" };
		int[] cores = { VERDE, AZUL, VERMELHO, VERMELHO };
		// The pay button is only visible for Pendente and Recusado; approved and cancelled orders
		// cannot be paid.
		int[] pagar = { View.GONE, View.VISIBLE, View.VISIBLE, View.GONE };
		for (int i = 0; i < 4; i++) {
			View linha = lista.getAdapter().getView(i, null, lista);
			assertEquals(String.valueOf(i + 1), texto(linha, R.id.numero_pedido));
			assertEquals(status[i], texto(linha, R.id.status_pagamento));
			assertEquals(cores[i], ((TextView) linha.findViewById(R.id.status_pagamento)).getCurrentTextColor());
			assertEquals(pagar[i], linha.findViewById(R.id.bt_pagar2).getVisibility());
		}

		// pagar o Recusado: carrega as linhas do pedido e pergunta a forma de pagamento
		lista.getAdapter().getView(2, null, lista).findViewById(R.id.bt_pagar2).performClick();
		// Tapping pay on row 2 (order 3) loads that order into the shared state before the dialog
		// is shown: numeroPedido 3 with a single line.
		AlertDialog forma = esperarDialogo("Escolha a forma de pagamento:");
		assertEquals(Integer.valueOf(3), numeroPedido.getId());
		assertEquals(1, pedido.getPedidoProdutos().size());
		// Confirming with nothing chosen shows a toast and a new dialog instance, which
		// assertNotSame checks.
		confirmar(forma);
		assertEquals("Selecione uma forma de pagamento. :)", ShadowToast.getTextOfLatestToast());
		AlertDialog denovo = esperarDialogo("Escolha a forma de pagamento:");
		assertNotSame(forma, denovo);
		// Item 0 leads to the CPF prompt and then to ActivityBoleto.
		shadowOf(denovo).clickOnItem(0);
		confirmar(denovo);

		// The first number is rejected with a toast and the prompt comes back; the second is
		// stored in cpf and ActivityBoleto is started.
		informarCpf("52998224724");
		assertEquals("CPF inválido. Informe somente números!", ShadowToast.getTextOfLatestToast());
		informarCpf("52998224725");
		assertEquals("52998224725", cpf.getCpf());
		assertEquals(ActivityBoleto.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void detalheDoPedidoComRastreioLinhasTotalEBotoesPorStatus() {
		ActivityMain main = entrar();
		// Row 0 is order 1, approved, so both pay and cancel are hidden.
		abrirDetalhe(main, abrirPedidos(main), 0);
		assertEquals("Pedido Número: 1", texto(main, R.id.numero_pedido_detalhe));
		assertEquals("Data: 05/03/2024", texto(main, R.id.data_pedido_detalhe));
		assertEquals("Aprovado", texto(main, R.id.status_detalhe));
		assertEquals(VERDE, ((TextView) main.findViewById(R.id.status_detalhe)).getCurrentTextColor());
		assertEquals("Endereço: Rua das Flores, 120", texto(main, R.id.endereco_detalhe));
		assertEquals("Cidade: São Paulo", texto(main, R.id.cidade_detalhe));
		assertEquals("CEP: 01310-100", texto(main, R.id.cep_detalhe));
		assertEquals(View.GONE, main.findViewById(R.id.bt_pagardetail).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.bt_cancelar).getVisibility());
		ListView linhas = (ListView) main.findViewById(R.id.lista_pedido_anterior_detalhe);
		assertEquals(2, linhas.getAdapter().getCount());
		View linha = linhas.getAdapter().getView(1, null, linhas);
		assertEquals("Camiseta Básica Algodão", texto(linha, R.id.descricao_pedido_anterior_subitem));
		assertEquals("R$ 49,90 x2", texto(linha, R.id.preco_quantidade_pedido_anteior_subitem));
		// (199,90 + 15,00) x1 + (49,90 + 7,50) x2
		assertEquals("Valor Total com Frete: R$329,70", texto(main, R.id.totalcomfrete));

		assertEquals("PN123456789BR", texto(main, R.id.rastreio));
		// The tracking button opens ActivityRastreamento, whose WebView URL ends with the code as
		// P_COD_UNI.
		main.findViewById(R.id.bt_acompanhe).performClick();
		Intent rastreio = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityRastreamento.class.getName(), rastreio.getComponent().getClassName());
		ActivityRastreamento pagina = abrir(ActivityRastreamento.class, rastreio);
		assertTrue(shadowOf((WebView) pagina.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("P_COD_UNI=PN123456789BR"));

		// Recusado: vermelho, ainda pode pagar e cancelar; Cancelado: vermelho, sem os dois
		main.getSupportFragmentManager().popBackStack();
		// After the back-stack pop, abrirPedidos reopens the list and waits for its four rows
		// again before row 2 is tapped.
		abrirDetalhe(main, abrirPedidos(main), 2);
		assertEquals(VERMELHO, ((TextView) main.findViewById(R.id.status_detalhe)).getCurrentTextColor());
		assertEquals(View.VISIBLE, main.findViewById(R.id.bt_pagardetail).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.bt_cancelar).getVisibility());
		main.getSupportFragmentManager().popBackStack();
		abrirDetalhe(main, abrirPedidos(main), 3);
		assertEquals(VERMELHO, ((TextView) main.findViewById(R.id.status_detalhe)).getCurrentTextColor());
		assertEquals(View.GONE, main.findViewById(R.id.bt_pagardetail).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.bt_cancelar).getVisibility());
	}

	@Test
	public void pedidoPendentePagaPeloMercadoPagoECancelaNaLoja() {
		final ActivityMain main = entrar();
		// Row 1 is order 2, pending: blue, no tracking code yet, so the tracking button is hidden.
		abrirDetalhe(main, abrirPedidos(main), 1);
		assertEquals(AZUL, ((TextView) main.findViewById(R.id.status_detalhe)).getCurrentTextColor());
		assertEquals("Aguardando Envio", texto(main, R.id.rastreio));
		assertEquals(View.GONE, main.findViewById(R.id.bt_acompanhe).getVisibility());

		main.findViewById(R.id.bt_pagardetail).performClick();
		AlertDialog forma = esperarDialogo("Escolha a forma de pagamento:");
		confirmar(forma); // sem escolher: o aviso e a pergunta de novo
		assertEquals("Selecione uma forma de pagamento. :)", ShadowToast.getTextOfLatestToast());
		forma = esperarDialogo("Escolha a forma de pagamento:");
		// Item 1 starts Step3Activity for order 2.
		shadowOf(forma).clickOnItem(1);
		confirmar(forma);
		assertEquals(Integer.valueOf(2), numeroPedido.getId());
		assertEquals(Step3Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.bt_cancelar).performClick();
		AlertDialog motivo = esperarDialogo("Informe o motivo que deseja cancelar:");
		((EditText) ((ViewGroup) motivo.findViewById(android.R.id.custom)).getChildAt(0)).setText("Comprei em outra loja");
		confirmar(motivo);
		// Cancelling answers later; the "Pedido cancelado." toast marks its end, and the detail
		// status changes with it.
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return "Pedido cancelado.".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("Cancelado", texto(main, R.id.status_detalhe));

		// a lista, lida de novo da loja, mostra o pedido cancelado e sem o botao de pagar
		main.getSupportFragmentManager().popBackStack();
		final ListView lista = abrirPedidos(main);
		// The reopened list can still show the old status at first, so the test waits until row 1
		// reads Cancelado.
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return "Cancelado".equals(texto(lista.getAdapter().getView(1, null, lista), R.id.status_pagamento));
			}
		});
		assertEquals(View.GONE, lista.getAdapter().getView(1, null, lista).findViewById(R.id.bt_pagar2).getVisibility());
	}

	// sessao salva da cliente do stand-in: a ActivityMain faz o login automatico
	private ActivityMain entrar() {
		// The session is stored before iniciarMain so that ActivityMain logs in automatically; the
		// login is done once cliente has an id.
		new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("ana@loja.example", "loja1234");
		ActivityMain main = iniciarMain();
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return cliente.getId() != null;
			}
		});
		return main;
	}

	// a linha "Pedidos Anteriores" do menu lateral; espera a lista da loja
	private ListView abrirPedidos(final ActivityMain main) {
		ListView menu = (ListView) main.findViewById(R.id.navdrawer);
		menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				ListView lista = (ListView) main.findViewById(R.id.lista_pedido_anterior);
				// Exactly 4 rows are expected; a partly filled list keeps the wait going.
				return lista != null && lista.getAdapter() != null && lista.getAdapter().getCount() == 4;
			}
		});
		return (ListView) main.findViewById(R.id.lista_pedido_anterior);
	}

	// toque na linha do pedido; espera as linhas do pedido
	private void abrirDetalhe(final ActivityMain main, ListView lista, int posicao) {
		lista.performItemClick(lista.getAdapter().getView(posicao, null, lista), posicao, posicao);
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				ListView linhas = (ListView) main.findViewById(R.id.lista_pedido_anterior_detalhe);
				// The detail is ready once the lines ListView has its adapter.
				return linhas != null && linhas.getAdapter() != null;
			}
		});
	}

	private void informarCpf(String numero) {
		// The CPF dialog's EditText is the first child of its custom view.
		AlertDialog dialogo = esperarDialogo("Informe seu CPF(Somente números):");
		((EditText) ((ViewGroup) dialogo.findViewById(android.R.id.custom)).getChildAt(0)).setText(numero);
		confirmar(dialogo);
	}

	private static void confirmar(AlertDialog dialogo) {
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling after the click lets the dialog's posted handling run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog esperarDialogo(final String titulo) {
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && titulo.equals(shadowOf(d).getTitle().toString());
			}
		});
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String texto(View pai, int id) {
		// Non-breaking spaces are turned into plain spaces so text such as "R$ 49,90 x2" can be
		// compared with an ordinary space.
		return ((TextView) pai.findViewById(id)).getText().toString().replace('\u00a0', ' ');
	}

	private static String texto(ActivityMain main, int id) {
		// Unlike the View overload, this keeps the text as shown, non-breaking spaces included.
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
