package com.belrivik.util;

/**
 * Valida um CPF pelos dois digitos verificadores (regra do modulo 11).
 */
public class ValidaCPF {

	public static boolean isCPF(String cpf) {
		// Runs of one repeated digit, such as eleven 1s, pass the digit check, so they are
		// rejected here.
		if (cpf == null || !cpf.matches("\\d{11}") || cpf.matches("(\\d)\\1{10}")) {
			return false;
		}
		return digito(cpf, 9) == cpf.charAt(9) - '0' && digito(cpf, 10) == cpf.charAt(10) - '0';
	}

	// Digito verificador da posicao dada, calculado sobre os digitos anteriores.
	private static int digito(String cpf, int posicao) {
		// Weights run from posicao+1 down to 2. For the first check digit that is 10 down to 2.
		int soma = 0;
		for (int i = 0; i < posicao; i++) {
			soma += (cpf.charAt(i) - '0') * (posicao + 1 - i);
		}
		// Example: sum 295 gives 295 % 11 = 9, so the digit is 2. Remainders 0 and 1 give 11 and
		// 10, which become 0.
		int resto = 11 - (soma % 11);
		return resto > 9 ? 0 : resto;
	}
}
