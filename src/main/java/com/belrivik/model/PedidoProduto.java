/*
 * Serializable bean for one order line that links a Pedido to a Produto with a quantity and a
 * free-text qualification. It has no logic. Every field starts null, and the setters accept any
 * value, including null or a zero or negative quantity.
 */
package com.belrivik.model;

import java.io.Serializable;

/**
 * Uma linha do pedido: o produto, a quantidade e a cor/tamanho escolhidos.
 */
public class PedidoProduto implements Serializable {

	/**
	 * Kept fixed so that serialized order lines still read back for as long as the class fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private Integer id;

	private Pedido pedido;

	private Produto produto;

	private Integer quantidade;

	private String qualificacao;

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Pedido getPedido() {
		return this.pedido;
	}

	public void setPedido(Pedido pedido) {
		this.pedido = pedido;
	}

	public Produto getProduto() {
		return this.produto;
	}

	public void setProduto(Produto produto) {
		this.produto = produto;
	}

	public Integer getQuantidade() {
		return this.quantidade;
	}

	public void setQuantidade(Integer quantidade) {
		this.quantidade = quantidade;
	}

	public String getQualificacao() {
		return this.qualificacao;
	}

	public void setQualificacao(String qualificacao) {
		this.qualificacao = qualificacao;
	}
}
