package com.belrivik.model;

import java.io.Serializable;

/**
 * Uma linha do chat com a loja. O status "Pergunta" marca o que o cliente escreveu; os outros sao respostas da loja.
 */
public class Mensagem implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private String mensagem;

	/**
	 * Compared as text. Only "Pergunta" marks the client's own line, and any other value is a
	 * store reply.
	 */
	private String status;

	/**
	 * Kept as text. Nothing here parses or orders it.
	 */
	private String data;

	private Cliente cliente;

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getMensagem() {
		return this.mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getData() {
		return this.data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public Cliente getCliente() {
		return this.cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}
}
