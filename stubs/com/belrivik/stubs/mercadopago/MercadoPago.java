/*
 * Stand-in for Mercado Pago's payment service (its SDK and servers are not here): a billing
 * service that Step3Activity hands the order's amount to. It answers with a Mercado Pago payment
 * status, "approved" or "rejected". It refuses by default: a payment is approved only after a
 * test's own call setAprovar(true), and that test sets it back with setAprovar(false).
 */
package com.belrivik.stubs.mercadopago;

public class MercadoPago {

	private static boolean aprovar = false;
	private static double ultimoValor;

	// usado somente pelos testes
	public static synchronized void setAprovar(boolean aprovar) {
		MercadoPago.aprovar = aprovar;
	}

	// valor do ultimo pagamento recebido, para os testes conferirem
	public static synchronized double getUltimoValor() {
		return ultimoValor;
	}

	public static synchronized String pagar(double valor) {
		ultimoValor = valor;
		if (aprovar && valor > 0) {
			return "approved";
		}
		return "rejected";
	}
}
