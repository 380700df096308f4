/*
 * Copies the selected Produto, field by field, into the produto object shared through Interface,
 * doing the copy in AsyncTask's background step. The constructor keeps the context and the
 * selected product. doInBackground copies every value from produtoSelecionado, including the
 * ingles and dolar fields and the six fotocliente/nomecliente pairs, and returns "sucesso" once
 * all setters finish, or null if any call throws. onPostExecute acts only on the null case.
 */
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

/**
 * Implements Interface to reach the shared produto it writes into; interface fields are implicitly
 * static and final, so every implementer sees the same instance, which can be changed through its
 * setters but never reassigned.
 */
public class SetProdutoDetailAsync extends AsyncTask<Void, Void, String> implements Interface{

	Produto produtoSelecionado;
	ProgressBarCircular pDialog;
	View view;
	@XStreamImplicit
	final XStream xstream = new XStream(new DomDriver());
	AdapterGridView adaptadorGrid = null;
	FragmentMain fMain;
	Context context;

	/**
	 * produtoSelecionado must be non-null by the time doInBackground runs: a null makes the first
	 * getter throw, and the catch turns that into a null result.
	 */
	public SetProdutoDetailAsync(Context context, Produto produtoSelecionado, FragmentMain fMain){
		this.context = context;
		this.produtoSelecionado = produtoSelecionado;
	}

	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		String resultado = null;
		try{
			// Each value is set on the existing shared object rather than replacing it; an
			// exception stops the copy at that setter, leaving produto with the fields set so far
			// from the new product and the rest from whatever it held before.
			produto.setId(produtoSelecionado.getId());
			produto.setAvaliacao(produtoSelecionado.getAvaliacao());
			produto.setCategoria(produtoSelecionado.getCategoria());
			produto.setCurtida(produtoSelecionado.getCurtida());
			produto.setDescricao(produtoSelecionado.getDescricao());
			produto.setLogo(produtoSelecionado.getLogo());
			produto.setLogo2(produtoSelecionado.getLogo2());
			produto.setLogo3(produtoSelecionado.getLogo3());
			produto.setLogo4(produtoSelecionado.getLogo4());
			produto.setLogo5(produtoSelecionado.getLogo5());
			produto.setLogo6(produtoSelecionado.getLogo6());
			produto.setNome(produtoSelecionado.getNome());
			produto.setPreco(produtoSelecionado.getPreco());
			produto.setPrecopromocao(produtoSelecionado.getPrecopromocao());
			produto.setPromocao(produtoSelecionado.getPromocao());
			produto.setQtdvendido(produtoSelecionado.getQtdvendido());			
			produto.setQuantidade(produtoSelecionado.getQuantidade());
			produto.setTempoentrega(produtoSelecionado.getTempoentrega());
			produto.setValorfrete(produtoSelecionado.getValorfrete());
			produto.setClienteCurtidas(produtoSelecionado.getClienteCurtidas());
			produto.setPedidoProdutos(produtoSelecionado.getPedidoProdutos());
			produto.setComercio(produtoSelecionado.getComercio());
			produto.setCor(produtoSelecionado.getCor());
			produto.setTamanho(produtoSelecionado.getTamanho());
			produto.setNomeingles(produtoSelecionado.getNomeingles());
			produto.setDescricaoingles(produtoSelecionado.getDescricaoingles());
			produto.setTempoentregaingles(produtoSelecionado.getTempoentregaingles());
			produto.setPrecodolar(produtoSelecionado.getPrecodolar());
			produto.setValorfretedolar(produtoSelecionado.getValorfretedolar());
			produto.setFotocliente1(produtoSelecionado.getFotocliente1());
			produto.setNomecliente1(produtoSelecionado.getNomecliente1());
			produto.setFotocliente2(produtoSelecionado.getFotocliente2());
			produto.setNomecliente2(produtoSelecionado.getNomecliente2());
			produto.setFotocliente3(produtoSelecionado.getFotocliente3());
			produto.setNomecliente3(produtoSelecionado.getNomecliente3());
			produto.setFotocliente4(produtoSelecionado.getFotocliente4());
			produto.setNomecliente4(produtoSelecionado.getNomecliente4());
			produto.setFotocliente5(produtoSelecionado.getFotocliente5());
			produto.setNomecliente5(produtoSelecionado.getNomecliente5());
			produto.setFotocliente6(produtoSelecionado.getFotocliente6());
			produto.setNomecliente6(produtoSelecionado.getNomecliente6());
			// Reached only after the last setter returns; the string is just a marker, because
			// onPostExecute checks only for null.
			resultado = "sucesso";
		}catch(Exception e){
			e.printStackTrace();
		}
		return resultado;
	}
	
	@Override
	protected void onPostExecute(String result){
		
		// A null result means one of the getters or setters threw; in that case a new task is
		// constructed with the same context, product and fMain.
		if(result == null){
			new SetProdutoDetailAsync(context, produtoSelecionado, fMain);
		}
		
	}
	
}
