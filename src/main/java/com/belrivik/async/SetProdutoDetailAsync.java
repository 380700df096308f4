package com.belrivik.async;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.belrivik.adapter.AdapterGridView;
import com.belrivik.fragment.FragmentMain;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.Produto;
import com.belrivik.util.ProgressBarCircular;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.io.xml.DomDriver;

public class SetProdutoDetailAsync extends AsyncTask<Void, Void, String> implements Interface{

	Produto c;
	ProgressBarCircular pDialog;
	View view;
	@XStreamImplicit
	final XStream xstream = new XStream(new DomDriver());
	AdapterGridView adaptadorGrid = null;
	FragmentMain fMain;
	Context context;

	public SetProdutoDetailAsync(Context context, Produto c, FragmentMain fMain){
		this.context = context;
		this.c = c;
	}

	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		String resultado = null;
		try{
			produto.setId(c.getId());
			produto.setAvaliacao(c.getAvaliacao());
			produto.setCategoria(c.getCategoria());
			produto.setCurtida(c.getCurtida());
			produto.setDescricao(c.getDescricao());
			produto.setLogo(c.getLogo());
			produto.setLogo2(c.getLogo2());
			produto.setLogo3(c.getLogo3());
			produto.setLogo4(c.getLogo4());
			produto.setLogo5(c.getLogo5());
			produto.setLogo6(c.getLogo6());
			produto.setNome(c.getNome());
			produto.setPreco(c.getPreco());
			produto.setPrecopromocao(c.getPrecopromocao());
			produto.setPromocao(c.getPromocao());
			produto.setQtdvendido(c.getQtdvendido());			
			produto.setQuantidade(c.getQuantidade());
			produto.setTempoentrega(c.getTempoentrega());
			produto.setValorfrete(c.getValorfrete());
			produto.setClienteCurtidas(c.getClienteCurtidas());
			produto.setPedidoProdutos(c.getPedidoProdutos());
			produto.setComercio(c.getComercio());
			produto.setCor(c.getCor());
			produto.setTamanho(c.getTamanho());
			produto.setNomeingles(c.getNomeingles());
			produto.setDescricaoingles(c.getDescricaoingles());
			produto.setTempoentregaingles(c.getTempoentregaingles());
			produto.setPrecodolar(c.getPrecodolar());
			produto.setValorfretedolar(c.getValorfretedolar());
			produto.setFotocliente1(c.getFotocliente1());
			produto.setNomecliente1(c.getNomecliente1());
			produto.setFotocliente2(c.getFotocliente2());
			produto.setNomecliente2(c.getNomecliente2());
			produto.setFotocliente3(c.getFotocliente3());
			produto.setNomecliente3(c.getNomecliente3());
			produto.setFotocliente4(c.getFotocliente4());
			produto.setNomecliente4(c.getNomecliente4());
			produto.setFotocliente5(c.getFotocliente5());
			produto.setNomecliente5(c.getNomecliente5());
			produto.setFotocliente6(c.getFotocliente6());
			produto.setNomecliente6(c.getNomecliente6());
			resultado = "sucesso";
		}catch(Exception e){
			e.printStackTrace();
		}
		return resultado;
	}
	
	@Override
	protected void onPostExecute(String result){
		
		if(result == null){
			new SetProdutoDetailAsync(context, c, fMain);
		}
		
	}
	
}
