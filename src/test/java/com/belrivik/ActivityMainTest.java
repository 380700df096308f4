/*
 * Robolectric tests that start ActivityMain through the TesteLoja helpers and inspect its views.
 * The first test checks that the tabs follow R.array.titles and checks the drawer rows and their
 * view recycling. It also checks the first tab's grid contents. The second test stores a login
 * session and drops every AsyncTask, so the activity goes through a full pause-resume cycle while
 * the automatic login never completes.
 */
package com.belrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivik.activity.ActivityMain;
import com.belrivik.activity.R;
import com.belrivik.session.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class ActivityMainTest extends TesteLoja {

	@Test
	public void abreComAsDezAbasOMenuEOsDestaquesDaLoja() {
		ActivityMain main = iniciarMain();

		assertEquals(Arrays.asList(main.getResources().getStringArray(R.array.titles)), Telas.abas(main));
		ListView menu = (ListView) main.findViewById(R.id.navdrawer);
		List<String> linhas = new ArrayList<String>();
		// Starts after the header views, because only the rows past them are RowItem entries.
		for (int i = menu.getHeaderViewsCount(); i < menu.getAdapter().getCount(); i++) {
			linhas.add(((com.belrivik.model.RowItem) menu.getAdapter().getItem(i)).getTitle());
		}
		assertEquals(Arrays.asList("Início", "Pedidos Anteriores", "Carrinho de Compras", "Produtos que Gostei",
				"Separator", "Equipe de Atendimento", "Termos de Serviço", "Pagamento e Reembolso", "Sair"), linhas);
		// linhas recicladas ao rolar: o separador vira item e o item vira separador
		View separador = menu.getAdapter().getView(5, null, menu);
		// Passing the separator view as convertView for a regular row must still give a row with a
		// title view, so the adapter has to re-inflate rather than reuse it blindly.
		assertEquals("Equipe de Atendimento", ((TextView) menu.getAdapter().getView(6, separador, menu).findViewById(R.id.title)).getText().toString());
		// In the other direction, a regular row recycled for position 5 must come back as a
		// separator with no title view.
		assertNull(menu.getAdapter().getView(5, menu.getAdapter().getView(1, null, menu), menu).findViewById(R.id.title));

		// a primeira aba lista os Destaques que vieram do stand-in da loja
		GridView grid = Telas.gridDaAba(main, 0);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// The grid must hold exactly six items, and the first must show the name and the price
		// formatted in reais.
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("Smart TV LED 50\" 4K", Telas.textoDoItem(grid, 0, R.id.nomeProduto));
		assertEquals("R$2.299,90", Telas.textoDoItem(grid, 0, R.id.preco));
	}

	@Test
	public void voltaAoAppAntesDoLoginAutomaticoTerminar() {
		new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("ana@loja.example", "loja1234");
		// An executor that discards every task leaves the login AsyncTask pending for the whole
		// test.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable tarefa) {
				// o login automatico fica pendente
			}
		});
		ActivityController<ActivityMain> tela = Robolectric.buildActivity(ActivityMain.class).setup();
		// Runs a full background and foreground cycle while the login is still pending.
		tela.pause().stop().restart().start().resume();
		// After the cycle, image_init must still be visible.
		assertEquals(View.VISIBLE, tela.get().findViewById(R.id.image_init).getVisibility());
		tela.pause().stop().destroy();
	}
}
