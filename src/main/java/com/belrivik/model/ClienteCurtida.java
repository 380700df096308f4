/*
 * Serializable link between a client and a product that client liked, with its own id; it has only
 * getters and setters, and cliente or produto may be null.
 */
package com.belrivik.model;

import java.io.Serializable;

/**
 * Um produto que um cliente curtiu.
 */
public class ClienteCurtida implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private Cliente cliente;

	/**
	 * AdapterGridView matches likes through this product's id and skips entries where the product
	 * is null.
	 */
	private Produto produto;

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Cliente getCliente() {
		return this.cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	public Produto getProduto() {
		return this.produto;
	}

	public void setProduto(Produto produto) {
		this.produto = produto;
	}
}
