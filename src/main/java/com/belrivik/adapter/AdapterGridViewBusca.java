package com.belrivik.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.belrivik.model.Produto;

import java.util.ArrayList;

/**
 * Grid da FragmentBusca (busca em portugues): nome e preco em reais, pelo idioma portugues em que ela abre.
 * O item e o mesmo do AdapterGridViewGostei e abre o detalhe do produto.
 */
public class AdapterGridViewBusca extends AdapterGridViewGostei {

	/**
	 * Adds nothing to the parent. The device language check in getView picks the name and price.
	 */
	public AdapterGridViewBusca(Context context, ArrayList<Produto> lista, Fragment fragment) {
		super(context, lista, fragment);
	}
}
