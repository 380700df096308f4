/*
 * Serializable data holder for one store client: id, name, password, email, postal address, a
 * phone split into area code and number, the facebook value, and the lists of likes and orders.
 * Each getter returns the stored field and each setter replaces it without checks, so any field
 * can be null.
 */
package com.belrivik.model;

import java.io.Serializable;
import java.util.List;

/**
 * Cliente da loja. O campo facebook so tem valor nas contas criadas pelo login do Facebook.
 */
public class Cliente implements Serializable {

	/**
	 * Version 1 must stay unchanged for data serialized earlier to load; changing it makes those
	 * older instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Integer rather than int, so the id can be null.
	 */
	private Integer id;

	private String nome;

	private String senha;

	private String email;

	private String endereco;

	private String numero;

	private String complemento;

	private String cidade;

	private String estado;

	private String cep;

	/**
	 * The area code is kept as a separate string from telefone.
	 */
	private String ddd;

	private String telefone;

	private String facebook;

	/**
	 * ClienteCurtida and Pedido each hold a Cliente, so serializing a client can reach back to
	 * itself; Java serialization writes such cycles once and links them by reference.
	 */
	private List<ClienteCurtida> clienteCurtidas;

	private List<Pedido> pedidos;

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

	public String getSenha() {
		return this.senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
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

	public String getDdd() {
		return this.ddd;
	}

	public void setDdd(String ddd) {
		this.ddd = ddd;
	}

	public String getTelefone() {
		return this.telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getFacebook() {
		return this.facebook;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	/**
	 * Returns the stored list itself, and the setter stores the given list without copying, so the
	 * caller and this client share one list.
	 */
	public List<ClienteCurtida> getClienteCurtidas() {
		return this.clienteCurtidas;
	}

	public void setClienteCurtidas(List<ClienteCurtida> clienteCurtidas) {
		this.clienteCurtidas = clienteCurtidas;
	}

	public List<Pedido> getPedidos() {
		return this.pedidos;
	}

	public void setPedidos(List<Pedido> pedidos) {
		this.pedidos = pedidos;
	}
}
