/*
 * Stand-in for the Boleto Facil charge API (https://www.boletobancario.com/boletofacil/integration/
 * api/v1/issue-charge), which ActivityBoleto calls through ServiceHandler; the real API is not here.
 * An HttpsServer on 127.0.0.1 and a free port shows the certificate the build makes for
 * www.boletobancario.com, behind the stand-ins' CONNECT tunnel (com.belrivik.stubs.Tunel): a test
 * sets https.proxyHost=127.0.0.1 and https.proxyPort=<start()'s port>, and the app's https call to
 * www.boletobancario.com reaches the HttpsServer.
 * A request with an amount, a payer name and a valid CPF gets a charge of its own (code, dueDate
 * three days on, link); otherwise success false (HTTP 400), as the API answers.
 */
package com.belrivik.stubs.boleto;

import com.belrivik.stubs.Tunel;
import com.belrivik.util.ValidaCPF;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class BoletoFacil {

	static final String HOST = "www.boletobancario.com";

	HttpsServer servidor;
	AtomicInteger contador = new AtomicInteger(10000000);
	Map<String, String> ultimaCobranca;
	File chaves;

	/** O stubs-key.jks da mesma pasta do javax.net.ssl.trustStore (o build dir). */
	public BoletoFacil() {
		this(Tunel.chaves());
	}

	public BoletoFacil(File chaves) {
		this.chaves = chaves;
	}

	/** Inicia o servidor e o liga ao tunel; devolve a porta do tunel, para https.proxyPort. */
	public int start() throws Exception {
		servidor = Tunel.servidorHttps(chaves);
		servidor.createContext("/boletofacil/integration/api/v1/issue-charge", new HttpHandler() {
			@Override
			public void handle(HttpExchange troca) throws IOException {
				emitirCobranca(troca);
			}
		});
		servidor.start();
		return Tunel.ligar(HOST, servidor.getAddress().getPort());
	}

	/** Parametros da ultima cobranca emitida, com o code, dueDate e link dados; null se nenhuma. */
	public synchronized Map<String, String> getUltimaCobranca() {
		return ultimaCobranca;
	}

	public void stop() {
		Tunel.desligar(HOST);
		servidor.stop(0);
	}

	void emitirCobranca(HttpExchange troca) throws IOException {
		JSONObject resposta = new JSONObject();
		int codigoHttp = 200;
		try {
			Map<String, String> pedido = new HashMap<String, String>();
			String query = troca.getRequestURI().getRawQuery();
			if (query != null) {
				for (String par : query.split("&")) {
					int igual = par.indexOf('=');
					if (igual > 0) {
						pedido.put(par.substring(0, igual), URLDecoder.decode(par.substring(igual + 1), "UTF-8"));
					}
				}
			}
			String erro = null;
			double valor = 0;
			try {
				valor = Double.parseDouble(pedido.get("amount"));
			} catch (Exception e) {
				valor = 0;
			}
			String nome = pedido.get("payerName");
			if (valor <= 0) {
				erro = "Valor da cobrança inválido";
			} else if (nome == null || nome.trim().length() == 0) {
				erro = "Nome do pagador obrigatório";
			} else if (!ValidaCPF.isCPF(pedido.get("payerCpfCnpj"))) {
				erro = "CPF/CNPJ do pagador inválido";
			}

			if (erro == null) {
				String code = String.valueOf(contador.incrementAndGet());
				// vencimento: tres dias depois da emissao
				Calendar vencimento = Calendar.getInstance();
				vencimento.add(Calendar.DAY_OF_MONTH, 3);
				String dueDate = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(vencimento.getTime());
				String link = "https://" + HOST + "/boletofacil/charge/boleto.pdf?token=" + code;

				JSONObject cobranca = new JSONObject();
				cobranca.put("code", code);
				cobranca.put("dueDate", dueDate);
				cobranca.put("link", link);
				JSONArray cobrancas = new JSONArray();
				cobrancas.put(cobranca);
				JSONObject dados = new JSONObject();
				dados.put("charges", cobrancas);
				resposta.put("success", true);
				resposta.put("data", dados);

				pedido.put("code", code);
				pedido.put("dueDate", dueDate);
				pedido.put("link", link);
				synchronized (this) {
					ultimaCobranca = pedido;
				}
			} else {
				codigoHttp = 400;
				resposta.put("success", false);
				resposta.put("errorMessage", erro);
			}
		} catch (Exception e) {
			codigoHttp = 400;
			resposta = new JSONObject();
			try {
				resposta.put("success", false);
				resposta.put("errorMessage", "Requisição inválida");
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		byte[] corpo = resposta.toString().getBytes("UTF-8");
		troca.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		troca.getResponseHeaders().set("Connection", "close"); // o tunel fica de um teste a outro, este servidor nao
		troca.sendResponseHeaders(codigoHttp, corpo.length);
		OutputStream out = troca.getResponseBody();
		out.write(corpo);
		out.close();
	}
}
