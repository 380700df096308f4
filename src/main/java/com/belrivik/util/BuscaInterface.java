package com.belrivik.util;

/**
 * O texto que o cliente buscou, lido pelas telas de busca.
 */
public class BuscaInterface {

	/**
	 * Null until setBusca is called, so readers must handle null.
	 */
	private String busca;

	public String getBusca() {
		return this.busca;
	}

	public void setBusca(String busca) {
		this.busca = busca;
	}
}
