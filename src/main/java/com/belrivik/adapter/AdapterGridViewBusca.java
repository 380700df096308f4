package com.belrivik.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.activity.R;
import com.belrivik.fragment.FragmentMain;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.Produto;
import com.koushikdutta.ion.Ion;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Grid da FragmentBusca (busca em portugues): nome e preco em reais. O item abre o detalhe do produto.
 */
public class AdapterGridViewBusca extends ArrayAdapter<Produto> implements Interface {

	Context context;
	Fragment fragment;
	DecimalFormat formatoDois = new DecimalFormat("##,###,###,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));

	public AdapterGridViewBusca(Context context, ArrayList<Produto> lista, Fragment fragment) {
		super(context, R.layout.item_grid, lista);
		this.context = context;
		this.fragment = fragment;
		formatoDois.setMinimumFractionDigits(2);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View linha = convertView;
		if (linha == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			linha = inflater.inflate(R.layout.item_grid, parent, false);
			// sem o botao gostei nesta lista
			linha.findViewById(R.id.layout_curtir).setVisibility(View.GONE);
		}
		final Produto p = getItem(position);
		Ion.with((ImageView) linha.findViewById(R.id.logo)).load(p.getLogo());
		TextView nome = (TextView) linha.findViewById(R.id.nomeProduto);
		TextView preco = (TextView) linha.findViewById(R.id.preco);
		nome.setText(p.getNome());
		preco.setText("R$" + formatoDois.format(p.getPreco()));
		linha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentMain.abrirDetalhe(fragment.getActivity(), p, null, position);
			}
		});
		return linha;
	}
}
