/*
 * Serializable order record holding its own copy of the delivery address, plus the amount, status,
 * note, date and tracking code. It also refers to the client, the store and the order lines.
 * Getters and setters store and return values unchanged, so the status string is not checked
 * against the listed values.
 */
package com.belrivik.model;

import java.io.Serializable;
import java.util.List;

/**
 * Pedido do cliente. Status: "Pendente", "Aprovado", "Recusado" ou "Cancelado"; rastreamento fica nulo ate o envio.
 */
public class Pedido implements Serializable {

	/**
	 * A Pedido pulls its Cliente, Comercio and items into the same stream, so all of them must
	 * stay serialization compatible with this version.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Integer, so an order can have a null id.
	 */
	private Integer id;

	private String nome;

	private String endereco;

	private String numero;

	private String complemento;

	private String bairro;

	private String cidade;

	private String estado;

	private String cep;

	/**
	 * A single stored double that defaults to 0.0 and is not recomputed from the items;
	 * Step3Activity computes its own total from the items instead of reading it.
	 */
	private double valor;

	private String status;

	private String observacao;

	/**
	 * The date is held as a String, and no parsing happens here.
	 */
	private String data;

	private String rastreamento;

	/**
	 * Cliente also keeps a list of pedidos, so a client and an order can refer to each other.
	 */
	private Cliente cliente;

	private Comercio comercio;

	/**
	 * Each PedidoProduto reaches its product, whose price, freight and quantity Step3Activity sums
	 * for the amount to pay.
	 */
	private List<PedidoProduto> pedidoProdutos;

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNome() {
		return this.nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getEndereco() {
		return this.endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getNumero() {
		return this.numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getComplemento() {
		return this.complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public String getBairro() {
		return this.bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCidade() {
		return this.cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getEstado() {
		return this.estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getCep() {
		return this.cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public double getValor() {
		return this.valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getObservacao() {
		return this.observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public String getData() {
		return this.data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getRastreamento() {
		return this.rastreamento;
	}

	public void setRastreamento(String rastreamento) {
		this.rastreamento = rastreamento;
	}

	public Cliente getCliente() {
		return this.cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	public Comercio getComercio() {
		return this.comercio;
	}

	public void setComercio(Comercio comercio) {
		this.comercio = comercio;
	}

	/**
	 * Returns the stored list itself. Step3Activity iterates it directly, so it must be non-null
	 * before that screen opens.
	 */
	public List<PedidoProduto> getPedidoProdutos() {
		return this.pedidoProdutos;
	}

	public void setPedidoProdutos(List<PedidoProduto> pedidoProdutos) {
		this.pedidoProdutos = pedidoProdutos;
	}
}
