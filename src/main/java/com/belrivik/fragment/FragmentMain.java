package com.belrivik.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.belrivik.activity.R;
import com.belrivik.adapter.AdapterCustomDrawer;
import com.belrivik.adapter.AdapterGridView;
import com.belrivik.async.GetGosteiAsync;
import com.belrivik.async.GetLoadMore;
import com.belrivik.async.GetProdutoAutomovelAsync;
import com.belrivik.async.GetProdutoBebeAsync;
import com.belrivik.async.GetProdutoBolsaAsync;
import com.belrivik.async.GetProdutoCelularAsync;
import com.belrivik.async.GetProdutoDestaquesAsync;
import com.belrivik.async.GetProdutoEletronicosAsync;
import com.belrivik.async.GetProdutoEsporteAsync;
import com.belrivik.async.GetProdutoGamerAsync;
import com.belrivik.async.GetProdutoModaAsync;
import com.belrivik.async.GetProdutoRelogioAsync;
import com.belrivik.async.SetProdutoDetailAsync;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.Produto;
import com.belrivik.session.SessionManager;

import java.util.ArrayList;

/**
 * Uma aba de categoria da ActivityMain: o grid dos produtos da categoria, carregar mais no fim
 * do grid e o detalhe do produto ao tocar num item.
 */
public class FragmentMain extends Fragment implements Interface {

	public static final String TAG = FragmentMain.class.getSimpleName();
	// produtos pedidos por vez ao carregar mais
	static final int LIMITE = 10;
	// nomes que o GetLoadMore compara, na ordem das abas
	static final String[] CATEGORIAS = { "Destaque", "Moda", "Relogio", "Esporte", "Celular",
			"Gamer", "Eletronico", "Automovel", "Bebe", "Bolsa" };

	AdapterCustomDrawer adapterDrawer;
	AdapterGridView adapterGrid;
	ArrayList<Produto> lista;
	GridView grid;
	int position;
	// tamanho da lista no ultimo carregar mais, para nao pedir a mesma pagina de novo
	int ultimoOffset = -1;

	/**
	 * position goes into the arguments and survives recreation. adapterDrawer is a plain field,
	 * set only here.
	 */
	public static FragmentMain newInstance(int position, AdapterCustomDrawer adapterDrawer) {
		FragmentMain f = new FragmentMain();
		Bundle args = new Bundle();
		args.putInt("position", position);
		f.setArguments(args);
		f.adapterDrawer = adapterDrawer;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_main, container, false);
		position = getArguments().getInt("position");
		// Position 0 and any value outside 1..9 use destaque.
		lista = getLista();
		// The adapter wraps the shared list itself, so whatever the tasks add to it shows up in
		// this grid.
		adapterGrid = new AdapterGridView(getActivity(), lista);
		grid = (GridView) view.findViewById(R.id.gridView);
		grid.setAdapter(adapterGrid);

		grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				// pos indexes lista, the same list the adapter shows.
				abrirDetalhe(getActivity(), lista.get(pos), FragmentMain.this, pos);
			}
		});

		grid.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView v, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// chegou ao fim do grid: pede a proxima pagina a partir do tamanho da lista
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& lista.size() > ultimoOffset) {
					// This is set before the request, so the scroll events fired while it runs do
					// not ask again. With 10 items the request uses offset 10 and limit 10.
					// Further scrolling sends nothing until the list holds more than 10. If a page
					// comes back empty the list never grows, and no more requests go out.
					ultimoOffset = lista.size();
					// CATEGORIAS is indexed by tab position, so its order must match the tabs and
					// getLista.
					new GetLoadMore(adapterGrid, getActivity(), view, CATEGORIAS[position], LIMITE, lista.size(), 1).execute();
				}
			}
		});

		// The first load starts only after the adapter and listeners are in place.
		getProdutos(view);

		// atualiza a contagem de curtidas do drawer
		if (new SessionManager(getActivity()).isLoggedIn() && adapterDrawer != null) {
			new GetGosteiAsync(getActivity(), 1, adapterDrawer).execute();
		}
		return view;
	}

	/**
	 * Copia o produto para Interface.produto (SetProdutoDetailAsync) e, pronto, mostra o
	 * FragmentDetail no container. Tambem usado pelos grids de busca e de gostei.
	 */
	public static void abrirDetalhe(final FragmentActivity activity, Produto p, FragmentMain fMain, final int position) {
		new SetProdutoDetailAsync(activity, p, fMain) {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// With a null result the detail is not shown.
				if (result != null) {
					// The four animations cover entering, leaving and both directions of Back.
					// addToBackStack lets Back return to the grid.
					activity.getSupportFragmentManager().beginTransaction()//enter 1-2 exit 1-2
					.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim, R.animator.enter_anim, R.animator.exit_anim)
					.replace(R.id.container, FragmentDetail.newInstance(position), FragmentDetail.TAG)
					.addToBackStack(null)
					.commit();
				}
			}
		}.execute();
	}

	// lista de Interface da categoria desta aba
	private ArrayList<Produto> getLista() {
		// Positions 1..9 follow CATEGORIAS. 0 and anything else give destaque.
		switch (position) {
		case 1:
			return moda;
		case 2:
			return relogio;
		case 3:
			return esporte;
		case 4:
			return celular;
		case 5:
			return gamer;
		case 6:
			return eletronico;
		case 7:
			return automovel;
		case 8:
			return bebe;
		case 9:
			return bolsa;
		default:
			return destaque;
		}
	}

	// a tarefa enche a lista e mostra o grid (R.id.gridView, R.id.progress2 da view)
	private void getProdutos(View view) {
		// This must pick the same category as getLista. Each task fills the list behind
		// adapterGrid, so a mismatch puts one category's products in another's tab.
		switch (position) {
		case 1:
			new GetProdutoModaAsync(adapterGrid, getActivity(), view).execute();
			break;
		case 2:
			new GetProdutoRelogioAsync(adapterGrid, getActivity(), view).execute();
			break;
		case 3:
			new GetProdutoEsporteAsync(adapterGrid, getActivity(), view).execute();
			break;
		case 4:
			new GetProdutoCelularAsync(adapterGrid, getActivity(), view).execute();
			break;
		case 5:
			new GetProdutoGamerAsync(adapterGrid, getActivity(), view).execute();
			break;
		case 6:
			new GetProdutoEletronicosAsync(adapterGrid, getActivity(), view).execute();
			break;
		case 7:
			new GetProdutoAutomovelAsync(adapterGrid, getActivity(), view).execute();
			break;
		case 8:
			new GetProdutoBebeAsync(adapterGrid, getActivity(), view).execute();
			break;
		case 9:
			new GetProdutoBolsaAsync(adapterGrid, getActivity(), view).execute();
			break;
		default:
			new GetProdutoDestaquesAsync(adapterGrid, getActivity(), view).execute();
		}
	}
}
