/*
 * Binds each chat message from the shared listaMensagem list, reached through Interface, to an
 * item_mensagem row shown as either a question or an answer. getView reuses recycled rows through
 * an ArmazenadorComercioTO holder kept in the view tag. The holder's popularFormulario then picks
 * which half of the row is visible from the message status.
 */
package com.belrivik.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.activity.R;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.Mensagem;

import java.text.NumberFormat;
import java.util.Locale;

public class AdaptadorMensagem extends ArrayAdapter<Mensagem> implements Interface{
	
	Context context;
	Locale l = new Locale("pt", "BR");
	 NumberFormat nf = NumberFormat.getCurrencyInstance(l);

	/**
	 * The superclass is given the shared listaMensagem itself, and getView reads from that same
	 * list, so the row count and the lookups by position come from one source.
	 */
	public AdaptadorMensagem(Context context) {
		super(context, R.layout.item_mensagem, listaMensagem);
		this.context = context;
	}
	
	public View getView (int position, View convertView, ViewGroup parent){
		View linha = convertView;
		ArmazenadorComercioTO armazenador;
		// A null convertView means there is no row to recycle, so one is inflated and its child
		// views are found once and kept in the tag. Otherwise the tag set at that earlier inflate
		// already holds them.
		if (linha==null){
			LayoutInflater layoutInflater =((Activity)context).getLayoutInflater();
			linha = layoutInflater.inflate(R.layout.item_mensagem, parent,false);
			armazenador = new ArmazenadorComercioTO(linha);
			linha.setTag(armazenador);
		} else {
			armazenador = (ArmazenadorComercioTO)linha.getTag();
		}
		
		Mensagem mensagem;
		mensagem = listaMensagem.get(position);
		armazenador.popularFormulario(mensagem);
		return linha;
	}
	
	public class ArmazenadorComercioTO implements Interface{
		
		private ImageView imagem_pergunta = null;
		private TextView mensagem_pergunta = null;
		private ImageView imagem_resposta = null;
		private TextView mensagem_resposta = null;
		RelativeLayout layout = null;
		
	
		ArmazenadorComercioTO(View linha){
			imagem_pergunta = (ImageView)linha.findViewById(R.id.imagem_pergunta);
			mensagem_pergunta = (TextView)linha.findViewById(R.id.mensagem_pergunta);
			imagem_resposta = (ImageView)linha.findViewById(R.id.imagem_resposta);
			mensagem_resposta = (TextView)linha.findViewById(R.id.mensagem_resposta);
			layout = (RelativeLayout)linha.findViewById(R.id.layout_mensagem);
			
			
		}
		
		/**
		 * A status of exactly "Pergunta" shows the question image and text, and any other status
		 * shows the answer ones. Both branches set all four visibilities and the background,
		 * because a recycled row may still carry the other kind's state. The status must be
		 * non-null.
		 */
		void popularFormulario(Mensagem c){
			if(c.getStatus().equals("Pergunta")){
				imagem_resposta.setVisibility(View.GONE);
				mensagem_resposta.setVisibility(View.GONE);
				
				imagem_pergunta.setVisibility(View.VISIBLE);
				mensagem_pergunta.setVisibility(View.VISIBLE);
				mensagem_pergunta.setText(c.getMensagem());
				layout.setBackgroundColor(Color.parseColor("#CEF6CE"));
			}else{
				imagem_pergunta.setVisibility(View.GONE);
				mensagem_pergunta.setVisibility(View.GONE);
				imagem_resposta.setVisibility(View.VISIBLE);
				mensagem_resposta.setVisibility(View.VISIBLE);
				mensagem_resposta.setText(c.getMensagem());
				layout.setBackgroundColor(Color.parseColor("#CECEF6"));
			}
			
			
		
		}
		
	
	}

}
