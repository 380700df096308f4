/*
 * Lists payment options as rows of item_opcao_pagamento, each with a description and an icon.
 * getView recycles rows by keeping an ArmazenadorComercioTO holder in the view tag. It fills that
 * holder from the list given to the constructor.
 */
package com.belrivik.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.activity.R;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.ItemFormaPagamento;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class AdaptadorOpcaoPagamento extends ArrayAdapter<ItemFormaPagamento> implements Interface{
	
	Context context;
	Locale l = new Locale("pt", "BR");
	 NumberFormat nf = NumberFormat.getCurrencyInstance(l);
	 List<ItemFormaPagamento> itemFormaPagamento;
	 String forma_pagamento;
	 int numeropagamento;

	/**
	 * The same list goes to the superclass, which takes its row count from it, and is kept for
	 * getView's lookups by position. The layout passed here is not the one getView inflates, so
	 * the row layout actually shown is item_opcao_pagamento.
	 */
	public AdaptadorOpcaoPagamento(Context context, List<ItemFormaPagamento> itemFormaPagamento) {
		super(context,R.layout.fragment_opcao_pagamento, itemFormaPagamento);
		this.context = context;
		this.itemFormaPagamento = itemFormaPagamento;
	}
	
	public View getView (int position, View convertView, ViewGroup parent){
		View linha = convertView;
		ArmazenadorComercioTO armazenador;
		if (linha==null){
			LayoutInflater layoutInflater =((Activity)context).getLayoutInflater();
			linha = layoutInflater.inflate(R.layout.item_opcao_pagamento, parent,false);
			armazenador = new ArmazenadorComercioTO(linha);
			linha.setTag(armazenador);
		} else {
			armazenador = (ArmazenadorComercioTO)linha.getTag();
		}
		
		ItemFormaPagamento itemFormaPagamento;
		itemFormaPagamento = this.itemFormaPagamento.get(position);
		armazenador.popularFormulario(itemFormaPagamento);
		return linha;
	}
	
	public class ArmazenadorComercioTO implements Interface{
		
		private TextView descricao = null;
		private ImageView icon = null;
		
	
		ArmazenadorComercioTO(View linha){
			descricao = (TextView)linha.findViewById(R.id.descricao_opcao_pagamento);
			icon = (ImageView)linha.findViewById(R.id.icon_opcao_pagamento);
			
			
		}
		
		/**
		 * getIcon must yield a drawable resource id, since setImageResource takes one.
		 */
		void popularFormulario(ItemFormaPagamento c){
			descricao.setText(c.getDescricao());
			icon.setImageResource(c.getIcon());
		
		}
		
	
	}
	

}
