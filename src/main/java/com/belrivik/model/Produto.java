/*
 * Carries one catalog product as a serializable data object. It holds descriptive text, up to six
 * image strings, price, promotion and freight values, stock and sales counts, English-suffixed
 * text fields and six customer photo/name pairs. Each setter stores its value as given and each
 * getter returns it, with no validation. Two one-to-many links, to ClienteCurtida and
 * PedidoProduto, live in lists. Their add and remove helpers also set or clear the child's produto
 * back-reference, so both sides match only when changes go through those helpers.
 */
package com.belrivik.model;

import java.io.Serializable;
import java.util.List;

public class Produto  implements Serializable {
	/**
	 * A fixed value keeps compatible class changes readable by deserialization. Changing it makes
	 * previously serialized instances fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The Integer fields id, qtdvendido, quantidade and curtida stay null until set. Unboxing one
	 * of them into an int before it is set throws NullPointerException.
	 */
	private Integer id;

	private String avaliacao;

	private String categoria;

	/**
	 * Neither relation list has an initializer, so both stay null until their setter supplies a
	 * list.
	 */
	private List<ClienteCurtida> clienteCurtidas;

	private List<PedidoProduto> pedidoProdutos;

	private String descricao;

	private String logo;

	private String logo2;

	private String logo3;

	private String logo4;

	private String logo5;

	private String logo6;

	private String nome;

	/**
	 * The primitive double fields default to 0.0, so an unset price or freight value reads as zero
	 * rather than as absent.
	 */
	private double preco;

	private double precopromocao;

	private String promocao;

	private Integer qtdvendido;

	private Integer quantidade;

	private String tempoentrega;

	private double valorfrete;

	private Comercio comercio;

	private Integer curtida;

	private String cor;

	private String tamanho;

	private String nomeingles;
	private String descricaoingles;

	public String getNomeingles() {
		return nomeingles;
	}

	public void setNomeingles(String nomeingles) {
		this.nomeingles = nomeingles;
	}

	public String getDescricaoingles() {
		return descricaoingles;
	}

	public void setDescricaoingles(String descricaoingles) {
		this.descricaoingles = descricaoingles;
	}

	public String getTempoentregaingles() {
		return tempoentregaingles;
	}

	public void setTempoentregaingles(String tempoentregaingles) {
		this.tempoentregaingles = tempoentregaingles;
	}

	/**
	 * This is the only float-typed price. Near 12345, float steps by 2^-10, so setting 12345.67
	 * stores 12345.669921875, and that value carries over unchanged if the caller widens it to
	 * double.
	 */
	public float getPrecodolar() {
		return precodolar;
	}

	public void setPrecodolar(float precodolar) {
		this.precodolar = precodolar;
	}

	public double getValorfretedolar() {
		return valorfretedolar;
	}

	public void setValorfretedolar(double valorfretedolar) {
		this.valorfretedolar = valorfretedolar;
	}

	private String tempoentregaingles;
	private float precodolar;
	private double valorfretedolar;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getAvaliacao() {
		return this.avaliacao;
	}

	public void setAvaliacao(String avaliacao) {
		this.avaliacao = avaliacao;
	}

	public String getCategoria() {
		return this.categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}
	
	public Integer getCurtida() {
		return curtida;
	}

	public void setCurtida(Integer curtida) {
		this.curtida = curtida;
	}

	public String getDescricao() {
		return this.descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getLogo() {
		return this.logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLogo2() {
		return this.logo2;
	}

	public void setLogo2(String logo2) {
		this.logo2 = logo2;
	}

	public String getLogo3() {
		return this.logo3;
	}

	public void setLogo3(String logo3) {
		this.logo3 = logo3;
	}

	public String getLogo4() {
		return this.logo4;
	}

	public void setLogo4(String logo4) {
		this.logo4 = logo4;
	}

	public String getLogo5() {
		return this.logo5;
	}

	public void setLogo5(String logo5) {
		this.logo5 = logo5;
	}

	public String getLogo6() {
		return this.logo6;
	}

	public void setLogo6(String logo6) {
		this.logo6 = logo6;
	}

	public String getNome() {
		return this.nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public double getPreco() {
		return this.preco;
	}

	public void setPreco(double preco) {
		this.preco = preco;
	}

	public double getPrecopromocao() {
		return this.precopromocao;
	}

	public void setPrecopromocao(double precopromocao) {
		this.precopromocao = precopromocao;
	}

	public String getPromocao() {
		return this.promocao;
	}

	public void setPromocao(String promocao) {
		this.promocao = promocao;
	}

	public Integer getQtdvendido() {
		return this.qtdvendido;
	}

	public void setQtdvendido(Integer qtdvendido) {
		this.qtdvendido = qtdvendido;
	}

	public Integer getQuantidade() {
		return this.quantidade;
	}

	public void setQuantidade(Integer quantidade) {
		this.quantidade = quantidade;
	}

	public String getTempoentrega() {
		return this.tempoentrega;
	}

	public void setTempoentrega(String tempoentrega) {
		this.tempoentrega = tempoentrega;
	}

	public double getValorfrete() {
		return this.valorfrete;
	}

	public void setValorfrete(double valorfrete) {
		this.valorfrete = valorfrete;
	}

	/**
	 * Returns the stored list itself, so additions or removals a caller makes on it change this
	 * product's relation directly.
	 */
	public List<ClienteCurtida> getClienteCurtidas() {
		return this.clienteCurtidas;
	}

	public void setClienteCurtidas(List<ClienteCurtida> clienteCurtidas) {
		this.clienteCurtidas = clienteCurtidas;
	}

	/**
	 * setClienteCurtidas must have supplied a non-null list first, or add throws
	 * NullPointerException. The child is appended before its back-reference is set. A duplicate
	 * call adds the same child twice.
	 */
	public ClienteCurtida addClienteCurtida(ClienteCurtida clienteCurtida) {
		getClienteCurtidas().add(clienteCurtida);
		clienteCurtida.setProduto(this);

		return clienteCurtida;
	}

	/**
	 * List.remove drops the first element equal to the argument and leaves the list unchanged if
	 * none matches. The child's produto is still set to null in both cases.
	 */
	public ClienteCurtida removeClienteCurtida(ClienteCurtida clienteCurtida) {
		getClienteCurtidas().remove(clienteCurtida);
		clienteCurtida.setProduto(null);

		return clienteCurtida;
	}

	public List<PedidoProduto> getPedidoProdutos() {
		return this.pedidoProdutos;
	}

	public void setPedidoProdutos(List<PedidoProduto> pedidoProdutos) {
		this.pedidoProdutos = pedidoProdutos;
	}

	/**
	 * This helper follows the same precondition and ordering as addClienteCurtida, applied to the
	 * pedidoProdutos list.
	 */
	public PedidoProduto addPedidoProduto(PedidoProduto pedidoProduto) {
		getPedidoProdutos().add(pedidoProduto);
		pedidoProduto.setProduto(this);

		return pedidoProduto;
	}

	public PedidoProduto removePedidoProduto(PedidoProduto pedidoProduto) {
		getPedidoProdutos().remove(pedidoProduto);
		pedidoProduto.setProduto(null);

		return pedidoProduto;
	}

	public Comercio getComercio() {
		return this.comercio;
	}

	/**
	 * Only this side is set; nothing here adds the product to the Comercio.
	 */
	public void setComercio(Comercio comercio) {
		this.comercio = comercio;
	}

	public String getCor() {
		return this.cor;
	}

	public void setCor(String cor) {
		this.cor = cor;
	}

	public String getTamanho() {
		return this.tamanho;
	}

	public void setTamanho(String tamanho) {
		this.tamanho = tamanho;
	}
	
	public String getFotocliente1() {
		return fotocliente1;
	}

	public void setFotocliente1(String fotocliente1) {
		this.fotocliente1 = fotocliente1;
	}

	public String getNomecliente1() {
		return nomecliente1;
	}

	public void setNomecliente1(String nomecliente1) {
		this.nomecliente1 = nomecliente1;
	}

	public String getFotocliente2() {
		return fotocliente2;
	}

	public void setFotocliente2(String fotocliente2) {
		this.fotocliente2 = fotocliente2;
	}

	public String getNomecliente2() {
		return nomecliente2;
	}

	public void setNomecliente2(String nomecliente2) {
		this.nomecliente2 = nomecliente2;
	}

	public String getFotocliente3() {
		return fotocliente3;
	}

	public void setFotocliente3(String fotocliente3) {
		this.fotocliente3 = fotocliente3;
	}

	public String getNomecliente3() {
		return nomecliente3;
	}

	public void setNomecliente3(String nomecliente3) {
		this.nomecliente3 = nomecliente3;
	}

	public String getFotocliente4() {
		return fotocliente4;
	}

	public void setFotocliente4(String fotocliente4) {
		this.fotocliente4 = fotocliente4;
	}

	public String getNomecliente4() {
		return nomecliente4;
	}

	public void setNomecliente4(String nomecliente4) {
		this.nomecliente4 = nomecliente4;
	}

	public String getFotocliente5() {
		return fotocliente5;
	}

	public void setFotocliente5(String fotocliente5) {
		this.fotocliente5 = fotocliente5;
	}

	public String getNomecliente5() {
		return nomecliente5;
	}

	public void setNomecliente5(String nomecliente5) {
		this.nomecliente5 = nomecliente5;
	}

	public String getFotocliente6() {
		return fotocliente6;
	}

	public void setFotocliente6(String fotocliente6) {
		this.fotocliente6 = fotocliente6;
	}

	public String getNomecliente6() {
		return nomecliente6;
	}

	public void setNomecliente6(String nomecliente6) {
		this.nomecliente6 = nomecliente6;
	}

	/**
	 * These six photo/name pairs are separate fields with no list behind them, so a seventh pair
	 * needs new fields and accessors.
	 */
	private String fotocliente1;
	private String nomecliente1;
	private String fotocliente2;
	private String nomecliente2;
	private String fotocliente3;
	private String nomecliente3;
	private String fotocliente4;
	private String nomecliente4;
	private String fotocliente5;
	private String nomecliente5;
	private String fotocliente6;
	private String nomecliente6;
}
