/*
 * Fills each cell of a category grid with the product photo, a localized name and price, and a
 * like control. getView reuses rows through an Armazenador kept in the view tag. popularFormulario
 * redraws every field on each call because a recycled row may hold another product. The like state
 * comes from listaClienteCurtida and the pending state from the shared produto_gostei object. A
 * tap marks produto_gostei, shows the spinner and starts SetGosteiAsync or SetNaoGosteiAsync,
 * depending on whether the product is already liked.
 */
package com.belrivik.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrivik.activity.R;
import com.belrivik.async.SetGosteiAsync;
import com.belrivik.async.SetNaoGosteiAsync;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.ClienteCurtida;
import com.belrivik.model.Produto;
import com.belrivik.session.SessionManager;
import com.belrivik.util.DialogLogin;
import com.koushikdutta.ion.Ion;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Grid de uma categoria da FragmentMain, sobre a lista da categoria em Interface (destaque, moda...).
 * As tarefas GetProduto*Async e GetLoadMore enchem a lista; cada item tem o botao gostei.
 */
public class AdapterGridView extends ArrayAdapter<Produto> implements Interface {

	Context context;
	/**
	 * Brazilian symbols give comma decimals and dot grouping, so 1234.5 formats as "1.234,50". The
	 * same formatter is used for both real and dollar prices.
	 */
	DecimalFormat formatoDois = new DecimalFormat("##,###,###,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));

	public AdapterGridView(Context context, ArrayList<Produto> lista) {
		super(context, R.layout.item_grid, lista);
		this.context = context;
		// Keeps two decimals even for whole prices, so 10 shows as "10,00".
		formatoDois.setMinimumFractionDigits(2);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View linha = convertView;
		Armazenador armazenador;
		// A new row is inflated and its child views are looked up once; a recycled row gets its
		// holder back from the tag.
		if (linha == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			linha = inflater.inflate(R.layout.item_grid, parent, false);
			armazenador = new Armazenador(linha);
			linha.setTag(armazenador);
		} else {
			armazenador = (Armazenador) linha.getTag();
		}
		armazenador.popularFormulario(getItem(position), linha);
		return linha;
	}

	// o cliente ja gostou deste produto?
	private boolean curtido(Produto p) {
		// Linear scan over the client's likes, comparing product ids with equals and skipping
		// entries that have no product; with no likes it returns false.
		for (ClienteCurtida cc : listaClienteCurtida) {
			if (cc.getProduto() != null && p.getId().equals(cc.getProduto().getId()))
				return true;
		}
		return false;
	}

	// o gostei deste produto esta em andamento? (SetGosteiAsync/SetNaoGosteiAsync zeram o produto_gostei)
	private boolean emAndamento(Produto p) {
		// Calls equals on p's id, so p.getId() must not be null; a null id in produto_gostei
		// matches no product.
		return p.getId().equals(produto_gostei.getId());
	}

	/**
	 * Holds the views of one grid row so a recycled row does not look them up again.
	 */
	public class Armazenador {

		ImageView logo;
		TextView nome;
		TextView preco;
		View curtir;
		ImageView imageCurtidas;
		TextView textCurtidas;
		ProgressBar progress_curtir;

		Armazenador(View linha) {
			logo = (ImageView) linha.findViewById(R.id.logo);
			nome = (TextView) linha.findViewById(R.id.nomeProduto);
			preco = (TextView) linha.findViewById(R.id.preco);
			curtir = linha.findViewById(R.id.layout_curtir);
			imageCurtidas = (ImageView) linha.findViewById(R.id.imageCurtidas);
			textCurtidas = (TextView) linha.findViewById(R.id.textCurtidas2);
			progress_curtir = (ProgressBar) linha.findViewById(R.id.progress_curtir);
		}

		void popularFormulario(final Produto p, final View linha) {
			Ion.with(logo).load(p.getLogo());
			// Only the language code is checked, so any Portuguese locale gets the Portuguese name
			// and reais, and every other locale gets the English name and dollar price. The pt-BR
			// separators still apply, as in "$1.234,50".
			if (Locale.getDefault().getLanguage().equals("pt")) {
				nome.setText(p.getNome());
				preco.setText("R$" + formatoDois.format(p.getPreco()));
			} else {
				nome.setText(p.getNomeingles());
				preco.setText("$" + formatoDois.format(p.getPrecodolar()));
			}

			// While a request is pending, the icon and label are hidden behind the spinner, so a
			// recycled row never shows a stale like state.
			if (emAndamento(p)) {
				imageCurtidas.setVisibility(View.GONE);
				textCurtidas.setVisibility(View.GONE);
				progress_curtir.setVisibility(View.VISIBLE);
			} else {
				progress_curtir.setVisibility(View.GONE);
				imageCurtidas.setVisibility(View.VISIBLE);
				textCurtidas.setVisibility(View.VISIBLE);
				if (curtido(p)) {
					imageCurtidas.setBackgroundResource(R.drawable.ic_liked);
					textCurtidas.setText(context.getString(R.string.gostou));
				} else {
					imageCurtidas.setBackgroundResource(R.drawable.ic_like);
					textCurtidas.setText(context.getString(R.string.gostei));
				}
			}

			curtir.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The session is read on each tap, so a login made after the grid was built is
					// honoured. A logged-out user gets the login dialog instead.
					if (new SessionManager(context).isLoggedIn()) {
						// A second tap on the same product while its request runs is ignored. Only
						// one product can be marked at a time; tapping another product moves the
						// mark to it.
						if (emAndamento(p))
							return;
						// Set before the task starts so the spinner state survives redraws of this
						// row.
						produto_gostei.setId(p.getId());
						imageCurtidas.setVisibility(View.GONE);
						textCurtidas.setVisibility(View.GONE);
						progress_curtir.setVisibility(View.VISIBLE);
						// as tarefas trocam o icone e o texto na linha ao terminar
						if (curtido(p)) {
							new SetNaoGosteiAsync(context, p, 1, linha).execute();
						} else {
							new SetGosteiAsync(context, p, 1, linha).execute();
						}
					} else {
						new DialogLogin((Activity) context).setAlert();
					}
				}
			});
		}
	}
}
