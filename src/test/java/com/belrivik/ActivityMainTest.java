package com.belrivik;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.belrivik.activity.ActivityMain;
import com.belrivik.activity.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ActivityMainTest extends TesteLoja {

	@Test
	public void abreComAsDezAbasOMenuEOsDestaquesDaLoja() {
		ActivityMain main = iniciarMain();

		assertEquals(Arrays.asList(main.getResources().getStringArray(R.array.titles)), Telas.abas(main));
		ListView menu = (ListView) main.findViewById(R.id.navdrawer);
		List<String> linhas = new ArrayList<String>();
		for (int i = menu.getHeaderViewsCount(); i < menu.getAdapter().getCount(); i++) {
			linhas.add(((com.belrivik.model.RowItem) menu.getAdapter().getItem(i)).getTitle());
		}
		assertEquals(Arrays.asList("Início", "Pedidos Anteriores", "Carrinho de Compras", "Produtos que Gostei",
				"Separator", "Equipe de Atendimento", "Termos de Serviço", "Pagamento e Reembolso", "Sair"), linhas);

		// a primeira aba lista os Destaques que vieram do stand-in da loja
		GridView grid = Telas.gridDaAba(main, 0);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("Smart TV LED 50\" 4K", Telas.textoDoItem(grid, 0, R.id.nomeProduto));
		assertEquals("R$2.299,90", Telas.textoDoItem(grid, 0, R.id.preco));
	}
}
