/*
 * Drives the payment screens end to end under Robolectric and checks both the screens and the
 * order state shared through TesteLoja (numeroPedido, pedido, cliente, cpf). Most tests follow the
 * same chain of helpers: entrar logs in from a saved session, comprar adds products from the first
 * tab's grid, finalizarPedido submits the checkout form and returns the Intent the app started,
 * and that activity is then opened and driven. linhaDoPedido and escolher reopen an order from the
 * list and pick a payment method in its dialog. After each click the main looper is idled so
 * posted work runs before the assertions, and any BoletoFacil server started by a test is stopped
 * in a finally block.
 */
package com.belrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivik.activity.ActivityBoleto;
import com.belrivik.activity.ActivityMain;
import com.belrivik.activity.ActivityPagSeguro;
import com.belrivik.activity.ActivityPaypal;
import com.belrivik.activity.R;
import com.belrivik.mercadopago.ExampleActivity;
import com.belrivik.mercadopago.Step3Activity;
import com.belrivik.model.PedidoProduto;
import com.belrivik.model.Produto;
import com.belrivik.session.SessionManager;
import com.belrivik.stubs.boleto.BoletoFacil;
import com.belrivik.stubs.mercadopago.MercadoPago;
import com.belrivik.util.PdfActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PagamentoTest extends TesteLoja {

	@Test
	public void mercadoPagoRecusaEDepoisAprovaOPedido() throws Exception {
		ActivityMain main = entrar();
		comprar(main, 2);
		comprar(main, 2);
		// finalizarPedido returns the Intent started after the save; its component is what selects
		// the payment activity checked next.
		Intent aberta = finalizarPedido(main);
		assertEquals(Step3Activity.class.getName(), aberta.getComponent().getClassName());
		// Captured now because the order is later found in the list by this number, not by
		// position.
		final int numero = numeroPedido.getId();

		Step3Activity step3 = abrir(Step3Activity.class, aberta);
		assertEquals("Pedido Número: " + numero, texto(step3, R.id.numero_pedido_step3));
		// 1148,00 is 2 × 574,00: the product at position 2 bought twice ends up as one line of
		// quantity 2, as the PagSeguro test shows.
		assertEquals("Valor Total com Frete: R$1.148,00", texto(step3, R.id.total_step3));
		pagarMercadoPago(step3);
		assertEquals("Pagamento Recusado", texto(step3, R.id.status_step3));
		// getUltimoValor is the amount the MercadoPago server last received, compared as a double
		// with a small tolerance.
		assertEquals(1148.0, MercadoPago.getUltimoValor(), 0.001);
		// A refused payment leaves the pay button visible, which is what allows the retry below.
		assertEquals(View.VISIBLE, step3.findViewById(R.id.bt_pagar_step3).getVisibility());

		// a lista de pedidos mostra o recusado e paga de novo dali, agora aprovado
		View linha = linhaDoPedido(main, numero, "Recusado");
		linha.findViewById(R.id.bt_pagar2).performClick();
		escolher("Mercado Pago");
		aberta = shadowOf(main).getNextStartedActivity();
		assertEquals(Step3Activity.class.getName(), aberta.getComponent().getClassName());
		// setAprovar is static state, so it is reset in finally; otherwise a failure here would
		// leave later tests approving payments.
		MercadoPago.setAprovar(true);
		try {
			step3 = abrir(Step3Activity.class, aberta);
			pagarMercadoPago(step3);
		} finally {
			MercadoPago.setAprovar(false);
		}
		assertEquals("Pagamento Aprovado", texto(step3, R.id.status_step3));
		// Once approved, the pay button is hidden so the order cannot be paid twice.
		assertEquals(View.GONE, step3.findViewById(R.id.bt_pagar_step3).getVisibility());
		main.onBackPressed();
		linha = linhaDoPedido(main, numero, "Aprovado");
		// The list row follows the detail screen: an approved order no longer offers bt_pagar2.
		assertEquals(View.GONE, linha.findViewById(R.id.bt_pagar2).getVisibility());
	}

	@Test
	public void boletoEmiteMostraEBaixaOPdf() throws Exception {
		ActivityMain main = entrar();
		comprar(main, 2);
		comprar(main, 2);
		finalizarPedido(main);
		View linha = linhaDoPedido(main, numeroPedido.getId(), "Pendente");
		linha.findViewById(R.id.bt_pagar2).performClick();
		// Choosing boleto opens a dialog whose view is the EditText that receives the CPF; its
		// positive button submits it.
		escolher("Boleto Bancário");
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialogo).getView()).setText("52998224725");
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the CPF handling run and start ActivityBoleto before the started-activity
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		Intent aberta = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityBoleto.class.getName(), aberta.getComponent().getClassName());

		// Set before the activity opens because the charge takes payerName from cliente, as
		// asserted below.
		cliente.setNome("Ana Conceição");
		BoletoFacil boletoFacil = new BoletoFacil();
		boletoFacil.start(); // no mesmo tunel https da loja, que o TesteLoja ja configurou
		try {
			// Opening the activity sends the charge request; data_boleto being non-empty is the
			// sign that the reply has been shown.
			final ActivityBoleto boleto = abrir(ActivityBoleto.class, aberta);
			esperar(new Callable<Boolean>() {
				public Boolean call() {
					return texto(boleto, R.id.data_boleto).length() > 0;
				}
			});
			// The charge's recorded fields are compared with the screen: amount uses a dot and two
			// decimals, while dueDate and link must match exactly.
			Map<String, String> cobranca = boletoFacil.getUltimaCobranca();
			assertEquals("1148.00", cobranca.get("amount"));
			assertEquals("Ana Conceição", cobranca.get("payerName"));
			assertEquals("52998224725", cobranca.get("payerCpfCnpj"));
			assertEquals("ana@loja.example", texto(boleto, R.id.email_boleto));
			assertEquals(cobranca.get("dueDate"), texto(boleto, R.id.data_boleto));
			WebView wv = (WebView) boleto.findViewById(R.id.web_view);
			assertEquals(cobranca.get("link"), shadowOf(wv).getLastLoadedUrl());

			// o download vai ao DownloadManager; ao terminar, sem leitor de PDF abre o PdfActivity
			shadowOf(wv).getDownloadListener().onDownloadStart(cobranca.get("link"), "", "", "application/pdf", 1000);
			// The direct listener call above shows a toast and enqueues exactly one
			// DownloadManager request for the boleto link.
			assertEquals("Iniciando Download...", ShadowToast.getTextOfLatestToast());
			DownloadManager dm = (DownloadManager) boleto.getSystemService(Context.DOWNLOAD_SERVICE);
			assertEquals(1, shadowOf(dm).getRequestCount());
			assertEquals(cobranca.get("link"), shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
			// destino is where the request saves the PDF; both ways of opening it below must
			// receive this same path.
			String destino = shadowOf(shadowOf(dm).getRequest(0)).getDestination().getPath();
			// With checkActivities(true), Robolectric only lets an intent start when an activity
			// matches it, so until a viewer is registered the PDF has nothing to open it.
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
			// outro download do aparelho, ou o boleto com a tela pausada, nao abre nada
			boleto.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
			// Id 1 does not match the enqueued request (id 0) and is ignored; the id 0 broadcast
			// that follows arrives while the activity is paused and is ignored as well.
			new Instrumentation().callActivityOnPause(boleto);
			boleto.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedActivity returns null here, so neither broadcast started anything.
			assertNull(shadowOf(boleto).getNextStartedActivity());
			new Instrumentation().callActivityOnResume(boleto);
			// After resume the same id 0 broadcast is handled, and with no viewer the file is
			// opened in PdfActivity through its extra.
			boleto.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
			shadowOf(Looper.getMainLooper()).idle();
			Intent pdf = shadowOf(boleto).getNextStartedActivity();
			assertEquals(PdfActivity.class.getName(), pdf.getComponent().getClassName());
			assertEquals(destino, pdf.getStringExtra("net.sf.andpdf.extra.PDFFILENAME"));

			// com um leitor instalado, o PDF vai para ele
			ComponentName leitor = new ComponentName("com.adobe.reader", "com.adobe.reader.AdobeReader");
			// Registers an activity and an ACTION_VIEW filter for application/pdf, so a view
			// intent for the downloaded file now resolves.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(leitor);
			IntentFilter filtro = new IntentFilter(Intent.ACTION_VIEW);
			filtro.addCategory(Intent.CATEGORY_DEFAULT);
			filtro.addDataType("application/pdf");
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(leitor, filtro);
			// The same completion broadcast now yields an ACTION_VIEW intent on the file; the null
			// check at the end shows PdfActivity is not started as well.
			boleto.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
			shadowOf(Looper.getMainLooper()).idle();
			pdf = shadowOf(boleto).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, pdf.getAction());
			assertEquals("application/pdf", pdf.getType());
			assertEquals(destino, pdf.getData().getPath());
			assertNull(shadowOf(boleto).getNextStartedActivity());
		} finally {
			boletoFacil.stop();
		}
	}

	@Test
	public void boletoRecusadoPelaApiAvisaEFecha() throws Exception {
		// a API recusa a cobranca (CPF invalido): success false, HTTP 400
		cliente.setEmail("ana@loja.example");
		cliente.setNome("Ana Souza");
		// The order is built straight into the shared state with no UI: one line of 1 × 10.0 plus
		// 2.5 freight, order number 7 and the CPF set below.
		PedidoProduto pp = new PedidoProduto();
		Produto p = new Produto();
		p.setPreco(10.0);
		p.setValorfrete(2.5);
		p.setQuantidade(1);
		pp.setProduto(p);
		pedido.setPedidoProdutos(new ArrayList<PedidoProduto>(Arrays.asList(pp)));
		numeroPedido.setId(7);
		cpf.setCpf("12345678900");
		BoletoFacil boletoFacil = new BoletoFacil();
		boletoFacil.start(); // no mesmo tunel https da loja, que o TesteLoja ja configurou
		try {
			// With a null Intent, ActivityBoleto gets all it needs from the shared state set
			// above; the test waits until it finishes on its own.
			final ActivityBoleto boleto = abrir(ActivityBoleto.class, null);
			esperar(new Callable<Boolean>() {
				public Boolean call() {
					return boleto.isFinishing();
				}
			});
			assertEquals("Não foi possível carregar o boleto. Tente outra forma de pagamento!", ShadowToast.getTextOfLatestToast());
			// A refused request leaves no recorded charge in BoletoFacil.
			assertEquals(null, boletoFacil.getUltimaCobranca());
		} finally {
			boletoFacil.stop();
		}
	}

	@Test
	public void payPalEmDolarForaDoPortuguesEEmReaisNoPortugues() {
		// The default locale must be set before ActivityPaypal opens because the form is built
		// then: under US the order goes as USD 229.80, under pt-BR as BRL 1148.00.
		Locale.setDefault(Locale.US);
		ActivityMain main = entrar();
		comprar(main, 2);
		comprar(main, 2);
		Intent aberta = finalizarPedido(main);
		assertEquals(ActivityPaypal.class.getName(), aberta.getComponent().getClassName());
		ActivityPaypal paypal = abrir(ActivityPaypal.class, aberta);
		String html = formulario(paypal);
		assertTrue(html, html.contains("name=\"currency_code\" value=USD "));
		assertTrue(html, html.contains("name=\"amount\" value=229.80 "));
		// The two purchases of the same product show up as one line with "2x".
		assertTrue(html, html.contains("Id: 3 Quantidade: 2x Nome: Cafeteira Expresso"));
		assertTrue(html, html.contains("name=\"email\" value=ana@loja.example>"));

		// a mesma compra em portugues vai em reais
		Locale.setDefault(new Locale("pt", "BR"));
		// Same Intent, a new activity instance; only the locale differs, so only currency and
		// amount change.
		html = formulario(abrir(ActivityPaypal.class, aberta));
		assertTrue(html, html.contains("name=\"currency_code\" value=BRL "));
		assertTrue(html, html.contains("name=\"amount\" value=1148.00 "));

		// voltar pede confirmacao: "Nao" fica, "Sim, quero sair" fecha
		paypal.onBackPressed();
		responder("Não");
		assertFalse(paypal.isFinishing());
		paypal.onBackPressed();
		responder("Sim, quero sair");
		assertTrue(paypal.isFinishing());
	}

	@Test
	public void pagSeguroListaAsLinhasDoPedido() {
		ActivityMain main = entrar();
		// Position 0 once and position 2 twice give exactly two item lines, numbered 1 and 2, the
		// second with quantity 2.
		comprar(main, 0);
		comprar(main, 2);
		comprar(main, 2);
		finalizarPedido(main);
		ActivityPagSeguro pagSeguro = abrir(ActivityPagSeguro.class, null);
		String html = formulario(pagSeguro);
		// The description's quote mark is escaped as &quot; so it does not end the value
		// attribute.
		assertTrue(html, html.contains("<input name=\"itemId1\" value=1 type=\"hidden\">"
				+ " <input id=\"itemDescription1\" name=\"itemDescription1\" value=\"Smart TV LED 50&quot; 4K\" type=\"hidden\">"
				+ " <input name=\"itemAmount1\" value=2299.90 type=\"hidden\">"
				+ " <input name=\"itemQuantity1\" value=1 type=\"hidden\">"));
		assertTrue(html, html.contains("<input name=\"itemId2\" value=3 type=\"hidden\">"
				+ " <input id=\"itemDescription2\" name=\"itemDescription2\" value=\"Cafeteira Expresso\" type=\"hidden\">"
				+ " <input name=\"itemAmount2\" value=574.00 type=\"hidden\">"
				+ " <input name=\"itemQuantity2\" value=2 type=\"hidden\">"));
		// The PagSeguro reference field carries the order number.
		assertTrue(html, html.contains("<input name=\"reference\" value=" + numeroPedido.getId() + " "));
		// The street and number fields filled in by finalizarPedido are joined with a comma in the
		// shipping street.
		assertTrue(html, html.contains("<input name=\"shippingAddressStreet\" value=\"Rua das Flores, 120\""));
		assertTrue(html, html.contains("<input name=\"shippingAddressCity\" value=\"São Paulo\""));
		assertTrue(html, html.contains("<input name=\"shippingAddressPostalCode\" value=\"01310-100\""));

		// um download que nao e o do boleto nao abre nada
		pagSeguro.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
		// Id 1 does not match a boleto download, so idling starts no activity.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(pagSeguro).getNextStartedActivity());

		// a seta da barra pede a mesma confirmacao
		for (int i = 0; i < ((ViewGroup) pagSeguro.findViewById(R.id.toolbar)).getChildCount(); i++) {
			// The toolbar's up arrow is found by scanning its children for an ImageButton and
			// clicking it.
			View filho = ((ViewGroup) pagSeguro.findViewById(R.id.toolbar)).getChildAt(i);
			if (filho instanceof ImageButton) {
				filho.performClick();
			}
		}
		// responder also checks the message, so this proves the arrow opened the same confirmation
		// that back opens.
		responder("Não");
		assertFalse(pagSeguro.isFinishing());
		pagSeguro.onBackPressed();
		responder("Sim, quero sair");
		assertTrue(pagSeguro.isFinishing());
	}

	@Test
	public void exampleActivitySemLayoutFecha() {
		// Runs ExampleActivity through its whole lifecycle; the test passes as long as no step
		// throws.
		Robolectric.buildActivity(ExampleActivity.class).setup().pause().stop().destroy();
	}

	private void pagarMercadoPago(final Step3Activity step3) {
		// The status text is empty until the MercadoPago reply is handled, so waiting for any text
		// means the payment has finished.
		step3.findViewById(R.id.bt_pagar_step3).performClick();
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return texto(step3, R.id.status_step3).length() > 0;
			}
		});
	}

	private ActivityMain entrar() {
		// With a saved session ActivityMain logs in on start; the login is done once cliente has
		// an id.
		new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("ana@loja.example", "loja1234");
		ActivityMain main = iniciarMain();
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return cliente.getId() != null;
			}
		});
		return main;
	}

	// abre o produto da posicao dada da primeira aba e aperta comprar (produto sem cor nem tamanho)
	private void comprar(final ActivityMain main, int posicao) {
		// Pops the whole back stack so the first tab's grid shows again even if a product detail
		// is still open from the previous purchase.
		main.getSupportFragmentManager().popBackStackImmediate(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
		GridView grid = Telas.gridDaAba(main, 0);
		// The row view is built through the adapter for the click, and the position is also passed
		// as the row id.
		grid.performItemClick(grid.getAdapter().getView(posicao, null, grid), posicao, posicao);
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				// The detail fragment comes in later, so comprar_detail is waited for before the
				// buy button is clicked.
				return main.findViewById(R.id.comprar_detail) != null;
			}
		});
		main.findViewById(R.id.comprar_detail).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// no carrinho: finalizar pedido, preenche o formulario e salva; devolve a tela que o app abriu
	private Intent finalizarPedido(final ActivityMain main) {
		main.findViewById(R.id.bt_finalizar_pedido).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// campos and valores are paired by index, so both arrays must keep the same order and
		// length (8).
		int[] campos = { R.id.nome_pagamento, R.id.endereco_pagamento, R.id.numero_pagamento, R.id.complemento_pagamento,
				R.id.bairro_pagamento, R.id.cidade_pagamento, R.id.estado_pagamento, R.id.cep_pagamento };
		String[] valores = { "Ana Souza", "Rua das Flores", "120", "Apto 32", "Bela Vista", "São Paulo", "SP", "01310-100" };
		for (int i = 0; i < campos.length; i++) {
			((EditText) main.findViewById(campos[i])).setText(valores[i]);
		}
		main.findViewById(R.id.bt_pagamento).performClick();
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the Intent in place; getNextStartedActivity then takes it, so the
				// caller receives exactly the activity this save started.
				return shadowOf(main).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(main).getNextStartedActivity();
	}

	// Pedidos Anteriores pelo menu lateral; a linha do pedido dado, quando mostra o status dado
	private View linhaDoPedido(final ActivityMain main, final int numero, final String status) {
		ListView menu = (ListView) main.findViewById(R.id.navdrawer);
		menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
		// A one-element array lets the anonymous Callable pass the matched row out, since it can
		// only capture final locals.
		final View[] linha = new View[1];
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				ListView lista = (ListView) main.findViewById(R.id.lista_pedido_anterior);
				// The list fragment, its ListView and its adapter can each be missing while the
				// store reply is on its way, so each is checked before use.
				for (int i = 0; lista != null && lista.getAdapter() != null && i < lista.getAdapter().getCount(); i++) {
					View v = lista.getAdapter().getView(i, null, lista);
					// Both number and status must match, so a row still showing an old status
					// keeps the wait going.
					if (textoDe(v, R.id.numero_pedido).equals(String.valueOf(numero)) && textoDe(v, R.id.status_pagamento).equals(status)) {
						linha[0] = v;
						return true;
					}
				}
				return false;
			}
		});
		// Only reached after esperar saw a match, so linha[0] has been set.
		return linha[0];
	}

	// escolhe a opcao no dialogo de forma de pagamento (depois que ele aparece) e aperta Pagar
	private void escolher(String opcao) {
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// The title check keeps an older dialog from a previous step from passing for the
				// payment dialog.
				return d != null && d.isShowing() && "Escolha a forma de pagamento:".equals(shadowOf(d).getTitle().toString());
			}
		});
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] itens = shadowOf(dialogo).getItems();
		for (int i = 0; i < itens.length; i++) {
			if (itens[i].equals(opcao)) {
				// Selects item i by list position; if no label equals opcao, nothing is selected
				// before Pagar is pressed.
				dialogo.getListView().performItemClick(null, i, i);
			}
		}
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// o HTML que a tela carregou no WebView
	private static String formulario(android.app.Activity tela) {
		// The form is the data string of the WebView's last loadDataWithBaseURL call.
		return shadowOf((WebView) tela.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
	}

	// aperta o botao de texto dado no ultimo dialogo
	private static void responder(String botao) {
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		// Every use asserts that the latest dialog is the leave-confirmation one before pressing a
		// button.
		assertEquals("Você está prestes a deixar da página de pagamento. Tem certeza que deseja sair?", shadowOf(dialogo).getMessage());
		for (int b : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			// Of the positive and negative buttons, only the one whose label equals botao is
			// clicked.
			if (dialogo.getButton(b).getText().toString().equals(botao)) {
				dialogo.getButton(b).performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String texto(android.app.Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	private static String textoDe(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
