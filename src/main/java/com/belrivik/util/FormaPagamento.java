package com.belrivik.util;

/**
 * A forma de pagamento escolhida: "MercadoPago", "PayPal" ou "Boleto".
 */
public class FormaPagamento {

	/**
	 * The test compares exact strings such as "MercadoPago" and "PayPal", so the spelling matters.
	 */
	private String formaPagamento;

	public String getFormaPagamento() {
		return this.formaPagamento;
	}

	public void setFormaPagamento(String formaPagamento) {
		this.formaPagamento = formaPagamento;
	}
}
