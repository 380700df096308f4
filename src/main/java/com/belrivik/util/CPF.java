package com.belrivik.util;

/**
 * O CPF informado para o boleto.
 */
public class CPF {

	/**
	 * ValidaCPF.isCPF accepts only 11 bare digits, with no punctuation.
	 */
	private String cpf;

	public String getCpf() {
		return this.cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}
}
