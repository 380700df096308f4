/*
 * Robolectric tests of the shopping flow from the first tab's grid through FragmentDetail into
 * FragmentCarrinho, then payment and order saving. They share the base class's carrinho, destaque,
 * numeroPedido and formaPagamentoInterface with the app, so they can seed the cart directly and
 * read back what the app wrote. comprar opens a product, confirms the purchase and waits for the
 * cart. pagar fills the payment form and waits for the order number from the server. pedidosNaLoja
 * reads the saved orders back over SOAP.
 */
package com.belrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivik.activity.ActivityMain;
import com.belrivik.activity.ActivityPaypal;
import com.belrivik.activity.R;
import com.belrivik.fragment.FragmentCarrinho;
import com.belrivik.fragment.FragmentDetail;
import com.belrivik.fragment.FragmentPagamento;
import com.belrivik.mercadopago.Step3Activity;
import com.belrivik.model.Pedido;
import com.belrivik.session.SessionManager;
import com.belrivik.stubs.Tunel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsServer;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CarrinhoTest extends TesteLoja {

	/**
	 * Covers quantity limits, shipping totals, the login check, the toolbar and drawer badges, and
	 * emptying the cart.
	 */
	@Test
	public void carrinhoAposComprarMudaQuantidadeApagaLinhaEFicaVazio() {
		ActivityMain main = iniciarMain();
		// Grid position 1, with colour choice index 2 in the dialog.
		comprar(main, 1, 2); // Fone de Ouvido Bluetooth, cor Azul

		// getChildAt(0) is the first visible row, which is the only row at this point.
		View linha = ((ListView) main.findViewById(R.id.lista_carrinho)).getChildAt(0);
		assertEquals("Fone de Ouvido Bluetooth", texto(linha, R.id.descricao_carrinho));
		assertEquals("Cor: Azul", texto(linha, R.id.corTamanho));
		assertEquals("R$199,90", texto(linha, R.id.preco_carrinho));
		assertEquals("R$15,00", texto(linha, R.id.valor_frete_carrinho));
		assertEquals("7 dias úteis", texto(linha, R.id.prazo_carrinho));
		assertEquals("Subtotal: R$199,90", texto(linha, R.id.totalItem));
		// The total is price plus shipping: 199,90 + 15,00 = 214,90.
		assertEquals("Total: R$214,90", texto(main, R.id.text_subtotal));

		// Shipping scales with quantity: 2 × (199,90 + 15,00) = 429,80.
		linha.findViewById(R.id.bt_mais).performClick();
		assertEquals("2", texto(linha, R.id.qtd));
		assertEquals("Subtotal: R$399,80", texto(linha, R.id.totalItem));
		assertEquals("Total: R$429,80", texto(main, R.id.text_subtotal));
		// The second minus at quantity 1 is rejected with a toast, and the quantity and total stay
		// at one unit.
		linha.findViewById(R.id.bt_menos).performClick();
		linha.findViewById(R.id.bt_menos).performClick();
		assertEquals("A quantide deverá ser maior que 1.", ShadowToast.getTextOfLatestToast());
		assertEquals("1", texto(linha, R.id.qtd));
		assertEquals("Total: R$214,90", texto(main, R.id.text_subtotal));

		// sem login, finalizar pede o login
		main.findViewById(R.id.bt_finalizar_pedido).performClick();
		// The title matches the one DialogLogin sets.
		assertEquals("Login", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// a contagem do menu lateral e o icone da toolbar seguem o carrinho
		assertEquals("1", texto(linhaDoMenu(main, 3), R.id.text_ball));
		// Position 1 returns to the start screen, which leaves the container empty.
		clicarMenu(main, 1);
		assertNull(atual(main));
		// With items in the cart, the toolbar shows ic_cart1.
		assertEquals(R.drawable.ic_cart1, iconeDoCarrinho(main));
		// The toolbar cart icon reopens FragmentCarrinho.
		main.findViewById(R.id.carrinhoMenu).performClick();
		ocioso();
		assertTrue(atual(main) instanceof FragmentCarrinho);

		// The row is fetched again because the cart fragment was rebuilt.
		linha = ((ListView) main.findViewById(R.id.lista_carrinho)).getChildAt(0);
		linha.findViewById(R.id.delete).performClick();
		ocioso();
		// Deleting the only row empties the shared list, which switches the screen to its empty
		// state.
		assertTrue(carrinho.isEmpty());
		assertEquals(View.VISIBLE, main.findViewById(R.id.text_visible_carrinho).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.layout_rodape_carrinho).getVisibility());
		// The empty-state button goes back to the start screen, clearing the container.
		main.findViewById(R.id.button_visible_carrinho).performClick();
		ocioso();
		assertNull(atual(main));
		assertEquals(R.drawable.ic_cart, iconeDoCarrinho(main));
		// With an empty cart, the icon returns to ic_cart and the drawer badge is hidden.
		assertEquals(View.GONE, linhaDoMenu(main, 3).findViewById(R.id.layout_ball).getVisibility());

		clicarMenu(main, 3);
		assertEquals("Seu carrinho está vazio.", texto(main, R.id.text_visible_carrinho));
		assertEquals(View.VISIBLE, main.findViewById(R.id.text_visible_carrinho).getVisibility());
	}

	@Test
	public void totaisDoCarrinhoComFreteEmReaisEEmDolares() {
		ActivityMain main = iniciarMain();
		// Adds straight to the shared list instead of going through the detail screen.
		carrinho.add(destaque.get(0)); // Smart TV, frete gratis
		carrinho.add(destaque.get(1)); // Fone, R$15,00 / $3,00 de frete
		// The cart holds the same object that destaque holds, so these changes show up in the cart
		// rows.
		destaque.get(1).setQuantidade(2);
		destaque.get(1).setCor("Azul");

		clicarMenu(main, 3);
		ListView lista = (ListView) main.findViewById(R.id.lista_carrinho);
		assertEquals("Grátis", texto(lista.getChildAt(0), R.id.valor_frete_carrinho));
		assertEquals("Subtotal: R$399,80", texto(lista.getChildAt(1), R.id.totalItem));
		// Total = 2.299,90 with free shipping + 2 × (199,90 + 15,00) = 2.729,70.
		assertEquals("Total: R$2.729,70", texto(main, R.id.text_subtotal));
		// a linha do fone reaproveitada para a TV, sem cor nem tamanho, fica sem o rotulo
		assertEquals("Cor: Azul", texto(lista.getChildAt(1), R.id.corTamanho));
		// Reusing the coloured row's view for the product without colour or size must blank the
		// label, not keep "Cor: Azul".
		assertEquals("", texto(lista.getAdapter().getView(0, lista.getChildAt(1), lista), R.id.corTamanho));

		Locale.setDefault(Locale.US);
		// Reopening the cart rebuilds the rows under Locale.US, which switches the labels and
		// prices to dollars.
		clicarMenu(main, 3);
		lista = (ListView) main.findViewById(R.id.lista_carrinho);
		assertEquals("Free", texto(lista.getChildAt(0), R.id.valor_frete_carrinho));
		assertEquals("Subtotal: $79,80", texto(lista.getChildAt(1), R.id.totalItem));
		// 79,80 for two units plus 2 × 3,00 shipping leaves 459,90 for the first product.
		assertEquals("Total: $545,70", texto(main, R.id.text_subtotal));
	}

	@Test
	public void finalizarPedidoSalvaNaLojaEAbreOPagamentoPeloIdioma() throws Exception {
		// Logged in, so finalising goes to payment instead of the login dialog.
		new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("ana@loja.example", "loja1234");
		final ActivityMain main = iniciarMain();
		// -1 skips the colour dialog, because this product is bought without a choice.
		comprar(main, 0, -1); // Smart TV
		// Goes back to the start screen so the grid is on screen for the second purchase.
		clicarMenu(main, 1);
		comprar(main, 1, 2); // e dois Fones, com frete
		((ListView) main.findViewById(R.id.lista_carrinho)).getChildAt(1).findViewById(R.id.bt_mais).performClick();
		// Same cart as the previous test, so the same 2.729,70 total.
		assertEquals("Total: R$2.729,70", texto(main, R.id.text_subtotal));
		main.findViewById(R.id.bt_finalizar_pedido).performClick();
		ocioso();
		// Under the initial locale, finalising opens FragmentPagamento with the first payment
		// form.
		assertTrue(atual(main) instanceof FragmentPagamento);
		assertEquals("MercadoPago", formaPagamentoInterface.getFormaPagamento());

		// faltando campos: o aviso e nada salvo
		texto(main, R.id.nome_pagamento, "Ana Souza");
		// Only the name is filled, so the form must refuse.
		main.findViewById(R.id.bt_pagamento).performClick();
		ocioso();
		assertEquals("Ops! Porfavor preencha todos os campos!", ShadowToast.getTextOfLatestToast());
		// No Activity is started while the form is incomplete.
		assertNull(shadowOf(main).getNextStartedActivity());

		// completo: o pedido 5 na loja (o incompleto nao salvou nada)
		pagar(main, 5);
		assertEquals("Pedido Numero: 5 realizado com sucesso.", ShadowToast.getTextOfLatestToast());
		// A successful payment empties the shared cart.
		assertTrue(carrinho.isEmpty());
		List<?> pedidos = pedidosNaLoja();
		// The client's earlier orders plus this one; the refused attempt added nothing.
		assertEquals(5, pedidos.size());
		Pedido salvo = (Pedido) pedidos.get(4);
		assertEquals("Pendente", salvo.getStatus());
		assertEquals("Rua das Flores, 120", salvo.getEndereco());
		// The saved value equals the cart total computed above.
		assertEquals(2729.7, salvo.getValor(), 0.01); // o total do carrinho
		assertEquals(Integer.valueOf(1), salvo.getPedidoProdutos().get(0).getProduto().getId());
		// The Portuguese path continues in Step3Activity.
		assertEquals(Step3Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// fora do portugues o pagamento e o PayPal
		Locale.setDefault(Locale.US);
		// The cart was emptied by the first order, so one product is put back.
		carrinho.add(destaque.get(0));
		// Pops the payment screen so the cart and its finalise button are on screen again.
		main.getSupportFragmentManager().popBackStack();
		ocioso();
		main.findViewById(R.id.bt_finalizar_pedido).performClick();
		ocioso();
		assertEquals("PayPal", formaPagamentoInterface.getFormaPagamento());
		// The second order must get number 6.
		pagar(main, 6);
		assertEquals(ActivityPaypal.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * A relay passes requests through to the server but answers the app with an empty 200, so the
	 * order is saved while the app sees no reply.
	 */
	@Test
	public void pedidoGuardadoPelaLojaSemRespostaNaoEEnviadoDeNovo() throws Exception {
		new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("ana@loja.example", "loja1234");
		ActivityMain main = iniciarMain();
		comprar(main, 0, -1);
		main.findViewById(R.id.bt_finalizar_pedido).performClick();
		ocioso();

		// um servidor no caminho de shop.example: a loja recebe e guarda o pedido, mas a resposta chega vazia ao app
		HttpsServer rele = Tunel.servidorHttps(Tunel.chaves());
		rele.createContext("/", new HttpHandler() {
			public void handle(HttpExchange troca) throws IOException {
				// Forwards the same path and query to the real server, copying the request body
				// byte by byte.
				HttpURLConnection loja = (HttpURLConnection) new URL("https://loja.example" + troca.getRequestURI()).openConnection();
				loja.setDoOutput(true);
				OutputStream out = loja.getOutputStream();
				for (int b; (b = troca.getRequestBody().read()) != -1;)
					out.write(b);
				out.close();
				// The server's reply is read and thrown away.
				loja.getInputStream().close();
				// A length of -1 tells HttpExchange to send no body at all.
				troca.sendResponseHeaders(200, -1);
				troca.close();
			}
		});
		rele.start();
		Tunel.ligar("shop.example", rele.getAddress().getPort()); // ate o @After desligar a loja
		try {
			preencherEPagar(main);
			esperar(new Callable<Boolean>() {
				public Boolean call() {
					return "Algo deu errado, tente novamente!".equals(ShadowToast.getTextOfLatestToast());
				}
			});
		} finally {
			// Stopped in finally, so the relay shuts down even if the wait times out.
			rele.stop(0);
		}
		// The error must not trigger a resend: the order is stored exactly once.
		assertEquals(5, pedidosNaLoja().size()); // os 4 da cliente e este, uma vez
	}

	// preenche o formulario de FragmentPagamento, paga e espera o numero do pedido da loja
	private void pagar(ActivityMain main, final int numero) {
		preencherEPagar(main);
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				// Comparing from the Integer side lets a still-null id keep the poll waiting
				// instead of throwing.
				return Integer.valueOf(numero).equals(numeroPedido.getId());
			}
		});
	}

	private void preencherEPagar(ActivityMain main) {
		// Fills every field the form checks, so the click below passes validation.
		texto(main, R.id.nome_pagamento, "Ana Souza");
		texto(main, R.id.endereco_pagamento, "Rua das Flores");
		texto(main, R.id.numero_pagamento, "120");
		texto(main, R.id.complemento_pagamento, "Apto 32");
		texto(main, R.id.bairro_pagamento, "Bela Vista");
		texto(main, R.id.cidade_pagamento, "São Paulo");
		texto(main, R.id.estado_pagamento, "SP");
		texto(main, R.id.cep_pagamento, "01310-100");
		main.findViewById(R.id.bt_pagamento).performClick();
	}

	// abre o produto da posicao dada nos Destaques, compra (escolhendo a cor, se >= 0) e espera o carrinho
	private void comprar(final ActivityMain main, int posicao, int cor) {
		GridView grid = Telas.gridDaAba(main, 0);
		// Passes the child view as well as the position, so the grid's click listener gets a real
		// row.
		grid.performItemClick(grid.getChildAt(posicao), posicao, posicao);
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for both the fragment and its buy button, so the click below finds a view.
				return atual(main) instanceof FragmentDetail && main.findViewById(R.id.comprar_detail) != null;
			}
		});
		main.findViewById(R.id.comprar_detail).performClick();
		ocioso();
		if (cor >= 0) {
			AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			// Picks choice index cor in the dialog's list, and the positive button then confirms
			// it.
			shadowOf(dialogo).clickOnItem(cor);
			dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ocioso();
		}
		// Every purchase must end on the cart screen.
		assertTrue(atual(main) instanceof FragmentCarrinho);
	}

	// os pedidos da cliente 1 na loja, pedidos ao stand-in como o app pede
	private List<?> pedidosNaLoja() throws Exception {
		// Builds the same getPedidoAnterior SOAP call the app uses, for client id 1.
		SoapObject request = new SoapObject("http://webservice.store.example", "getPedidoAnterior");
		PropertyInfo id = new PropertyInfo();
		id.setName("id");
		id.setValue(1);
		id.setType(Integer.TYPE);
		request.addProperty(id);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		// Calls the service over HTTP and fills the envelope with the response.
		new HttpTransportSE("https://loja.example/services/WebService").call("getPedidoAnterior", envelope);
		XStream xstream = new XStream(new DomDriver());
		// XStream rejects types that are not allowed, so the model package is allowed by wildcard.
		xstream.allowTypesByWildcard(new String[] { "com.belrivik.model.**" });
		// Maps the response's root element name onto Pedido so that items deserialize as orders.
		xstream.alias("getPedidoAnterior", Pedido.class);
		// Parses the response's string form as XML into a list of Pedido.
		return (List<?>) xstream.fromXML(envelope.getResponse().toString());
	}

	private Fragment atual(ActivityMain main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	private int iconeDoCarrinho(ActivityMain main) {
		ActionMenuItemView item = (ActionMenuItemView) main.findViewById(R.id.carrinhoMenu);
		// Compares icons by the drawable resource id the shadow recorded, since the drawables
		// cannot be compared directly.
		return shadowOf(item.getItemData().getIcon()).getCreatedFromResId();
	}

	private View linhaDoMenu(ActivityMain main, int posicao) {
		ListView menu = (ListView) main.findViewById(R.id.navdrawer);
		// A null convertView gives a freshly bound row with the current badge state.
		return menu.getAdapter().getView(posicao, null, menu);
	}

	private void clicarMenu(ActivityMain main, int posicao) {
		ListView menu = (ListView) main.findViewById(R.id.navdrawer);
		// Clicks with a freshly built row view and idles so the resulting transaction is applied.
		menu.performItemClick(linhaDoMenu(main, posicao), posicao, posicao);
		ocioso();
	}

	private static String texto(View pai, int id) {
		return ((TextView) pai.findViewById(id)).getText().toString();
	}

	private static String texto(ActivityMain main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static void texto(ActivityMain main, int id, String valor) {
		((TextView) main.findViewById(id)).setText(valor);
	}

	private static void ocioso() {
		// Runs everything queued on the paused main looper, so posted clicks and fragment commits
		// finish before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
