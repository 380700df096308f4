/*
 * Robolectric tests of the shop's catalogue screens, run against the test server and shared
 * product, cart and like lists that come from TesteLoja. Each test starts ActivityMain, drives the
 * UI with clicks, scrolls and search queries, and then checks the views, dialogs, toasts and those
 * lists. Loaders finish on their own time, so most steps pass a condition to esperar and poll
 * until it holds instead of asserting at once. The private helpers at the end hold the shared
 * steps: clicking and idling the main looper, opening the drawer, searching, opening a product
 * detail and waiting for a fragment in the container.
 */
package com.belrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivik.activity.ActivityLogin;
import com.belrivik.activity.ActivityMain;
import com.belrivik.activity.R;
import com.belrivik.fragment.FragmentBusca;
import com.belrivik.fragment.FragmentBuscaIngles;
import com.belrivik.fragment.FragmentCarrinho;
import com.belrivik.fragment.FragmentDetail;
import com.belrivik.fragment.FragmentGostei;
import com.belrivik.fragment.FragmentMensagem;
import com.belrivik.model.Produto;
import com.belrivik.session.SessionManager;
import com.viewpagerindicator.CirclePageIndicator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CatalogoTest extends TesteLoja {

	/**
	 * Walks all ten category tabs, then scrolls the Destaques grid to its end to trigger the next
	 * page load.
	 */
	@Test
	public void dezAbasMostramSuasCategoriasECarregamMaisNoFimDoGrid() {
		ActivityMain main = iniciarMain();
		// Entries line up with the tab order, so listas[aba] is the shared list the tab at index
		// aba fills.
		@SuppressWarnings("unchecked")
		final ArrayList<Produto>[] listas = new ArrayList[] { destaque, moda, relogio, esporte, celular, gamer,
				eletronico, automovel, bebe, bolsa };
		// Expected first product name per tab, in the same order as listas.
		String[] primeiros = { "Smart TV LED 50\" 4K", "Camiseta Básica Algodão", "Relógio Digital Esportivo",
				"Bola de Futebol Oficial", "Smartphone 128GB", "Console de Videogame", "Notebook 15 polegadas",
				"Suporte Veicular para Celular", "Carrinho de Bebê", "Bolsa de Couro" };
		// The tab strip's first child holds one view per tab, so getChildAt(aba) below is the tab
		// itself.
		ViewGroup faixa = (ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(0);
		// Tabs are visited from the last to the first, and each is checked only after its own list
		// is filled and its grid is visible.
		for (int aba = 9; aba >= 0; aba--) {
			clicar(faixa.getChildAt(aba));
			final ArrayList<Produto> lista = listas[aba];
			final GridView grid = Telas.gridDaAba(main, aba);
			esperar(new Callable<Boolean>() {
				public Boolean call() {
					return !lista.isEmpty() && grid.getVisibility() == View.VISIBLE;
				}
			});
			// The first page has 6 items on Destaques and 3 on every other tab.
			assertEquals(aba == 0 ? 6 : 3, grid.getAdapter().getCount());
			assertEquals(primeiros[aba], Telas.textoDoItem(grid, 0, R.id.nomeProduto));
		}
		final GridView grid = Telas.gridDaAba(main, 0);
		assertEquals("R$2.299,90", Telas.textoDoItem(grid, 0, R.id.preco));

		// rolar ate o fim: GetLoadMore traz a proxima pagina (Destaques tem 8 produtos)
		grid.setSelection(5);
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 8;
			}
		});
		assertEquals("Garrafa Térmica 1L", Telas.textoDoItem(grid, 7, R.id.nomeProduto));
	}

	/**
	 * With the server stopped, loading the last tab must give up rather than retry forever and
	 * leave its list empty.
	 */
	@Test
	public void semRespostaDaLojaAAbaParaDeTentar() {
		ActivityMain main = iniciarMain();
		servidor.stop();
		// contarTarefas is called before the click so that esperarAsTarefas can wait for the tasks
		// started by that click.
		contarTarefas();
		clicar(((ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(9));
		esperarAsTarefas(); // as tentativas das abas Bolsa e Bebe (que o ViewPager tambem monta) acabam
		assertTrue(bolsa.isEmpty() && bebe.isEmpty());
	}

	@Test
	public void buscaDeTresLetrasAbreFragmentBuscaEMenosAvisa() {
		ActivityMain main = iniciarMain();
		// The surrounding spaces do not count: " tv " holds two letters and is refused.
		buscar(main, " tv ");
		assertEquals("Informe pelo menos 3 letras", ShadowToast.getTextOfLatestToast());
		// No fragment is in the container yet, so the short query opened no screen.
		assertNull(noContainer(main));

		buscar(main, "rel");
		// "rel" is expected to match exactly two products.
		GridView grid = gridDoContainer(main, FragmentBusca.class, 2);
		assertEquals("Relógio Digital Esportivo", Telas.textoDoItem(grid, 0, R.id.nomeProduto));
		assertEquals("R$149,90", Telas.textoDoItem(grid, 0, R.id.preco));
		assertEquals("Relógio Analógico Clássico", Telas.textoDoItem(grid, 1, R.id.nomeProduto));
	}

	@Test
	public void emOutroIdiomaGridEBuscaMostramNomeEmInglesEDolar() {
		// The locale is set before the activity starts, so the screens are built with it.
		Locale.setDefault(Locale.US);
		ActivityMain main = iniciarMain();
		GridView destaques = Telas.gridDaAba(main, 0);
		assertEquals("50\" 4K LED Smart TV", Telas.textoDoItem(destaques, 0, R.id.nomeProduto));
		assertEquals("$459,90", Telas.textoDoItem(destaques, 0, R.id.preco));

		buscar(main, "watch");
		GridView grid = gridDoContainer(main, FragmentBuscaIngles.class, 3);
		assertEquals("Digital Sports Watch", Telas.textoDoItem(grid, 0, R.id.nomeProduto));
		assertEquals("$29,90", Telas.textoDoItem(grid, 0, R.id.preco));
	}

	@Test
	public void detalheMostraFotosPrecoFreteParcelasEReputacao() {
		ActivityMain main = iniciarMain();
		View detalhe = abrirDetalhe(main, 0);

		assertEquals("Smart TV LED 50\" 4K", texto(detalhe, R.id.textDescricao));
		assertEquals("R$2.299,90", texto(detalhe, R.id.preco_produto_detail));
		assertEquals("140 Vendidos", texto(detalhe, R.id.qtdVendido));
		assertEquals("Frete Grátis", texto(detalhe, R.id.valor_frete_detail1));
		// 3 fotos do produto e 3 de clientes; nas dos clientes, o nome de quem mandou
		final ViewPager fotos = (ViewPager) detalhe.findViewById(R.id.view_pager_detail);
		// The pager holds 3 product photos followed by 3 customer photos, at indexes 0 to 5.
		assertEquals(6, fotos.getAdapter().getCount());
		assertTrue(detalhe.findViewById(R.id.indicator) instanceof CirclePageIndicator);
		final View faixaNome = detalhe.findViewById(R.id.adicionadopor);
		final TextView nome = (TextView) detalhe.findViewById(R.id.nome_adicionadopor);
		// Index 4 is a customer photo, so the uploader strip must show with the sender's name.
		fotos.setCurrentItem(4);
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return nome.getText().toString().equals("Mariana Alves") && faixaNome.getVisibility() == View.VISIBLE;
			}
		});
		// Index 2 is the last product photo, where the strip is hidden again.
		fotos.setCurrentItem(2);
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return faixaNome.getVisibility() == View.GONE;
			}
		});

		abaDoDetalhe(detalhe, 1);
		assertEquals("Prazo de entrega 10 dias úteis", texto(detalhe, R.id.prazo_detail2));
		assertEquals("1x R$ 2.299,90", texto(detalhe, R.id.p1x));
		// 12 installments of 230,91 make 2.770,92, above the 2.299,90 price, so the 12x value
		// includes a surcharge on top of a plain division.
		assertEquals("12x R$ 230,91", texto(detalhe, R.id.p12x));

		abaDoDetalhe(detalhe, 2);
		assertEquals("140 Vendidos", texto(detalhe, R.id.tv_vendidos));
		assertEquals("25 Gostaram", texto(detalhe, R.id.tv_gostaram));
	}

	@Test
	public void parcelasSoComValorDeCincoReaisOuMais() {
		ActivityMain main = iniciarMain();
		// Prices are changed on the shared list after start and before the detail opens, so the
		// detail reads the new values.
		destaque.get(3).setPreco(9.9); // Tenis, sem frete
		destaque.get(2).setPreco(3.0); // Cafeteira
		destaque.get(2).setValorfrete(1.5);
		View detalhe = abrirDetalhe(main, 3);
		abaDoDetalhe(detalhe, 1);
		assertEquals("1x R$ 9,90", texto(detalhe, R.id.p1x));
		// At 9,90 the 2x row shows 5,07. The 3x and 12x rows would fall below five reais and are
		// hidden.
		assertEquals("2x R$ 5,07", texto(detalhe, R.id.p2x));
		assertEquals(View.GONE, detalhe.findViewById(R.id.p3x).getVisibility());
		assertEquals(View.GONE, detalhe.findViewById(R.id.p12x).getVisibility());

		// Pops the first detail off the back stack so the grid is in front again before the second
		// item is opened.
		main.getSupportFragmentManager().popBackStackImmediate();
		detalhe = abrirDetalhe(main, 2);
		assertEquals("Frete: R$ 1,50", texto(detalhe, R.id.valor_frete_detail1));
		abaDoDetalhe(detalhe, 1);
		// At 3,00 even a single payment is under five reais, so the 1x row carries the minimum
		// notice.
		assertEquals("* Parcela mínima: R$ 5,00", texto(detalhe, R.id.p1x));
	}

	@Test
	public void comprarPedeCorETamanhoEUmaSegundaUnidadeSomaAQuantidade() {
		ActivityMain main = iniciarMain();
		View detalhe = abrirDetalhe(main, 3); // Tenis: cores e tamanhos
		clicar(detalhe.findViewById(R.id.comprar_detail));
		AlertDialog cores = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Escolha a cor desejada:", shadowOf(cores).getTitle());
		// Confirming with no colour chosen shows a toast and opens a fresh colour dialog in place
		// of the first.
		clicar(cores.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("Selecione uma cor. :)", ShadowToast.getTextOfLatestToast());
		AlertDialog cores2 = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(cores2 != cores && cores2.isShowing());
		// Item 1 of the colour list is expected to be Vermelho, and item 2 of the size list to be
		// 40.
		shadowOf(cores2).clickOnItem(1);
		clicar(cores2.getButton(DialogInterface.BUTTON_POSITIVE));
		AlertDialog tamanhos = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Escolha o tamanho:", shadowOf(tamanhos).getTitle());
		shadowOf(tamanhos).clickOnItem(2);
		clicar(tamanhos.getButton(DialogInterface.BUTTON_POSITIVE));
		esperarNoContainer(main, FragmentCarrinho.class);
		assertEquals(1, carrinho.size());
		assertEquals("Vermelho", carrinho.get(0).getCor());
		assertEquals("40", carrinho.get(0).getTamanho());

		// duas vezes a Cafeteira (sem cor nem tamanho): uma linha com quantidade 2
		main.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		clicar(abrirDetalhe(main, 2).findViewById(R.id.comprar_detail));
		esperarNoContainer(main, FragmentCarrinho.class);
		main.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		clicar(abrirDetalhe(main, 2).findViewById(R.id.comprar_detail));
		esperarNoContainer(main, FragmentCarrinho.class);
		// After two purchases of the same item the cart still has two lines, the shoe and one
		// coffee machine line, with the second purchase raising its quantity to 2.
		assertEquals(2, carrinho.size());
		assertEquals("Cafeteira Expresso", carrinho.get(1).getNome());
		assertEquals(Integer.valueOf(2), carrinho.get(1).getQuantidade());
	}

	@Test
	public void semLoginGostarEChatPedemLogin() {
		ActivityMain main = iniciarMain();
		GridView grid = Telas.gridDaAba(main, 0);
		// Grid item 1 is a product the logged-in customer has not liked, but here no one is logged
		// in at all.
		clicar(grid.getChildAt(1).findViewById(R.id.layout_curtir));
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Login", shadowOf(login).getTitle());
		// Dismissing with the negative button closes the dialog, so the next dialog must be a new
		// one.
		clicar(login.getButton(DialogInterface.BUTTON_NEGATIVE));

		View detalhe = abrirDetalhe(main, 0);
		clicar(detalhe.findViewById(R.id.chat_detail));
		AlertDialog login2 = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(login2 != login && login2.isShowing());
		clicar(login2.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(ActivityLogin.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void chatDoDetalheLogadoAbreMensagens() {
		ActivityMain main = iniciarLogado();
		clicar(abrirDetalhe(main, 0).findViewById(R.id.chat_detail));
		esperarNoContainer(main, FragmentMensagem.class);
	}

	@Test
	public void gostarEDesgostarNoGridTrocamIconeTextoEContagemDoMenu() {
		ActivityMain main = iniciarLogado();
		GridView grid = Telas.gridDaAba(main, 0);
		// The logged-in customer starts with two liked products, grid items 0 and 1 differ
		// accordingly.
		assertEquals(2, listaClienteCurtida.size()); // a Smart TV e o Vestido
		assertCurtida(grid.getChildAt(0), "Você gostou", R.drawable.ic_liked);
		assertCurtida(grid.getChildAt(1), "Gostei", R.drawable.ic_like);

		// Liking item 1 raises the total from 2 to 3, and unliking item 0 below brings it back to
		// 2.
		curtirEEsperar(grid, 1, 3);
		assertCurtida(grid.getChildAt(1), "Você gostou", R.drawable.ic_liked);
		abrirMenu(main); // a contagem do menu lateral acompanha
		// Drawer row 4 is the liked-products entry, whose badge shows the total.
		assertEquals("3", texto(((ListView) main.findViewById(R.id.navdrawer)).getChildAt(4), R.id.text_ball));

		curtirEEsperar(grid, 0, 2);
		assertCurtida(grid.getChildAt(0), "Gostei", R.drawable.ic_like);
	}

	@Test
	public void produtosQueGosteiListaAsCurtidasDoCliente() {
		ActivityMain main = iniciarLogado();
		abrirMenu(main);
		ListView menu = (ListView) main.findViewById(R.id.navdrawer);
		assertEquals("Produtos que Gostei", texto(menu.getChildAt(4), R.id.title));
		// performItemClick is given both the row view and its position, since the menu listener
		// may use either.
		menu.performItemClick(menu.getChildAt(4), 4, 4);
		GridView grid = gridDoContainer(main, FragmentGostei.class, 2);
		assertEquals("Smart TV LED 50\" 4K", Telas.textoDoItem(grid, 0, R.id.nomeProduto));
		assertEquals("Vestido Floral", Telas.textoDoItem(grid, 1, R.id.nomeProduto));
		clicar(grid.getChildAt(1));
		esperarNoContainer(main, FragmentDetail.class);
		assertEquals("Vestido Floral", texto(noContainer(main).getView(), R.id.textDescricao));
	}

	// ************************** AJUDANTES **************************

	private ActivityMain iniciarLogado() {
		// The saved session must exist before the activity starts, so startup logs in by itself.
		new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("ana@loja.example", "loja1234");
		ActivityMain main = iniciarMain();
		// A non-null customer id marks the automatic login as done.
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return cliente.getId() != null;
			}
		});
		final GridView grid = Telas.gridDaAba(main, 0);
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				// More than 3 children means the logged-in grid has laid out beyond the first
				// page.
				return grid.getVisibility() == View.VISIBLE && grid.getChildCount() > 3;
			}
		});
		return main;
	}

	/**
	 * Opens the side drawer the way a user would, through the toolbar's navigation button.
	 */
	private void abrirMenu(ActivityMain main) {
		Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
		// The navigation button has no id, so it is found as the toolbar's first ImageButton
		// child.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) { // o botao do menu na toolbar
				clicar(toolbar.getChildAt(i));
				break;
			}
		}
		final DrawerLayout gaveta = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		// Each poll moves the clock 50 ms and calls computeScroll to advance the drawer's slide,
		// until the drawer reports open.
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				// a animacao da gaveta anda com o relogio, a cada quadro desenhado
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				gaveta.computeScroll();
				return gaveta.isDrawerOpen(GravityCompat.START);
			}
		});
	}

	private static void clicar(View v) {
		// performClick returns false when the view has no click listener, so the assert catches a
		// tap on a view that ignores it. Idling the main looper then runs the work the click
		// posted.
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	// toca no gostei do item e espera a tarefa terminar com o total de curtidas dado
	private void curtirEEsperar(final GridView grid, final int posicao, final int curtidas) {
		// The progress spinner must be visible right after the tap, before the like request
		// finishes.
		clicar(grid.getChildAt(posicao).findViewById(R.id.layout_curtir));
		assertEquals(View.VISIBLE, grid.getChildAt(posicao).findViewById(R.id.progress_curtir).getVisibility());
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				// The request is done when the like list reaches the expected size and the label
				// is back in place of the spinner.
				return listaClienteCurtida.size() == curtidas
						&& grid.getChildAt(posicao).findViewById(R.id.textCurtidas2).getVisibility() == View.VISIBLE;
			}
		});
	}

	private static void assertCurtida(View item, String texto, int icone) {
		assertEquals(texto, texto(item, R.id.textCurtidas2));
		// The icon is identified by the resource id its background drawable was created from.
		assertEquals(icone, shadowOf(item.findViewById(R.id.imageCurtidas).getBackground()).getCreatedFromResId());
	}

	private void buscar(ActivityMain main, String busca) {
		MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
		// Clicking the search item expands its SearchView before a query is set on it.
		clicar(main.findViewById(R.id.search));
		((SearchView) item.getActionView()).setQuery(busca, true);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Always opens from the Destaques grid, tab 0, at the given position.
	 */
	private View abrirDetalhe(final ActivityMain main, final int posicao) {
		final GridView grid = Telas.gridDaAba(main, 0);
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				// The item's view must be laid out, since performItemClick is passed that child
				// view.
				return grid.getChildCount() > posicao;
			}
		});
		grid.performItemClick(grid.getChildAt(posicao), posicao, posicao);
		esperarNoContainer(main, FragmentDetail.class);
		// Returns the detail fragment's root view, which the callers query by id.
		return noContainer(main).getView();
	}

	private void abaDoDetalhe(View detalhe, int aba) {
		// Same tab strip layout as the catalogue tabs: the strip's first child holds one view per
		// tab.
		ViewGroup faixa = (ViewGroup) ((ViewGroup) detalhe.findViewById(R.id.sliding_tabs)).getChildAt(0);
		clicar(faixa.getChildAt(aba));
		shadowOf(Looper.getMainLooper()).idle();
		// Confirms that the click really moved the detail's ViewPager to the chosen page.
		assertEquals(aba, ((ViewPager) detalhe.findViewById(R.id.viewpager)).getCurrentItem());
	}

	/**
	 * Waits for the given fragment type in the container, then for its grid to hold exactly itens
	 * entries with at least one laid out.
	 */
	private GridView gridDoContainer(final ActivityMain main, Class<? extends Fragment> tela, final int itens) {
		esperarNoContainer(main, tela);
		final GridView grid = (GridView) noContainer(main).getView().findViewById(R.id.gridView);
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == itens && grid.getChildCount() > 0;
			}
		});
		return grid;
	}

	private void esperarNoContainer(final ActivityMain main, final Class<? extends Fragment> tela) {
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				Fragment f = noContainer(main);
				// isInstance is false for null, so an empty container keeps the wait going. The
				// view check waits for onCreateView to have run.
				return tela.isInstance(f) && f.getView() != null;
			}
		});
	}

	private static Fragment noContainer(ActivityMain main) {
		// Returns null while nothing is in the container.
		return main.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	private static String texto(View raiz, int id) {
		// Non-breaking spaces, as currency formatting may put after the symbol, become plain
		// spaces, so expected texts can be written with ordinary spaces.
		return ((TextView) raiz.findViewById(id)).getText().toString().replace('\u00a0', ' ');
	}
}
