package com.belrivik;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrivik.util.ValidaCPF;

import org.junit.Test;

public class ValidaCPFTest extends TesteLoja {

	@Test
	public void cpfValidoSoComOnzeDigitosEOsDoisVerificadoresCertos() {
		// First check digit: the nine digits times weights 10 down to 2 sum to 295. 295 mod 11 =
		// 9, and 11 − 9 = 2.
		assertTrue(ValidaCPF.isCPF("52998224725"));
		assertTrue(new ValidaCPF().isCPF("12345678909")); // primeiro verificador 0 (resto 10)
		// verificador errado
		assertFalse(ValidaCPF.isCPF("52998224724"));
		// Here the first check digit is wrong while the last one matches.
		assertFalse(ValidaCPF.isCPF("52998224715"));
		// tamanho errado ou com pontuacao
		assertFalse(ValidaCPF.isCPF("5299822472"));
		assertFalse(ValidaCPF.isCPF("529982247250"));
		assertFalse(ValidaCPF.isCPF("529.982.247-25"));
		assertFalse(ValidaCPF.isCPF(""));
		// digitos repetidos passam na conta mas nao sao CPF
		assertFalse(ValidaCPF.isCPF("11111111111"));
		assertFalse(ValidaCPF.isCPF("00000000000"));
	}
}
