/*
 * Serializable data holder for a store, with id, name, email and phone, read and written only
 * through plain getters and setters.
 */
package com.belrivik.model;

import java.io.Serializable;

/**
 * Loja que vende o produto e recebe o pedido.
 */
public class Comercio implements Serializable {

	/**
	 * Must stay at version 1 for stored instances to load; a Pedido serializes its Comercio along
	 * with it.
	 */
	private static final long serialVersionUID = 1L;

	private Integer id;

	private String nome;

	private String email;

	private String telefone;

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

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTelefone() {
		return this.telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}
}
