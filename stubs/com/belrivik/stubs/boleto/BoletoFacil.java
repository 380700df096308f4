/*
 * Stand-in for the Boleto Facil charge API (https://www.boletobancario.com/boletofacil/integration/
 * api/v1/issue-charge), which ActivityBoleto calls through ServiceHandler; the real API is not here.
 * An HttpsServer on 127.0.0.1 and a free port shows the certificate the build makes for
 * www.boletobancario.com (<build.dir>/stubs-key.jks, alias stubs, password changeit; the tests trust
 * stubs-trust.jks). In front of it, a small CONNECT tunnel (a ServerSocket on 127.0.0.1 and a free
 * port): a test sets https.proxyHost=127.0.0.1 and https.proxyPort=<start()'s port>, and the app's
 * https call to www.boletobancario.com reaches the HttpsServer (other hosts get 502).
 * A request with an amount, a payer name and a valid CPF gets a charge of its own (code, dueDate
 * three days on, link); otherwise success false (HTTP 400), as the API answers.
 */
package com.belrivik.stubs.boleto;

import com.belrivik.util.ValidaCPF;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BoletoFacil {

	static final String HOST = "www.boletobancario.com";
	static final String SENHA = "changeit";

	HttpsServer servidor;
	ServerSocket tunel;
	AtomicInteger contador = new AtomicInteger(10000000);
	Map<String, String> ultimaCobranca;
	File chaves;

	/** O stubs-key.jks da mesma pasta do javax.net.ssl.trustStore (o build dir). */
	public BoletoFacil() {
		this(new File(new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile(), "stubs-key.jks"));
	}

	public BoletoFacil(File chaves) {
		this.chaves = chaves;
	}

	/** Inicia o servidor e o tunel; devolve a porta do tunel, para https.proxyPort. */
	public int start() throws Exception {
		KeyStore ks = KeyStore.getInstance("JKS");
		FileInputStream in = new FileInputStream(chaves);
		ks.load(in, SENHA.toCharArray());
		in.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, SENHA.toCharArray());
		// Com o Conscrypt instalado (Robolectric) o servidor precisa do SSLContext dele, senao o handshake trava
		SSLContext ssl = Security.getProvider("Conscrypt") != null ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		InetAddress local = InetAddress.getByName("127.0.0.1");
		servidor = HttpsServer.create(new InetSocketAddress(local, 0), 0);
		servidor.setHttpsConfigurator(new HttpsConfigurator(ssl));
		servidor.createContext("/boletofacil/integration/api/v1/issue-charge", new HttpHandler() {
			@Override
			public void handle(HttpExchange troca) throws IOException {
				emitirCobranca(troca);
			}
		});
		servidor.start();

		tunel = new ServerSocket(0, 50, local);
		Thread aceita = new Thread(new Runnable() {
			public void run() {
				while (!tunel.isClosed()) {
					try {
						final Socket cliente = tunel.accept();
						iniciar(new Runnable() {
							public void run() {
								conectar(cliente);
							}
						});
					} catch (IOException e) {
						// tunel fechado
					}
				}
			}
		});
		aceita.setDaemon(true);
		aceita.start();
		return tunel.getLocalPort();
	}

	/** Parametros da ultima cobranca emitida, com o code, dueDate e link dados; null se nenhuma. */
	public synchronized Map<String, String> getUltimaCobranca() {
		return ultimaCobranca;
	}

	public void stop() {
		try {
			tunel.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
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
		troca.sendResponseHeaders(codigoHttp, corpo.length);
		OutputStream out = troca.getResponseBody();
		out.write(corpo);
		out.close();
	}

	// Atende um "CONNECT www.boletobancario.com:443" e liga o cliente ao HttpsServer
	void conectar(Socket cliente) {
		try {
			InputStream in = cliente.getInputStream();
			ByteArrayOutputStream cabecalho = new ByteArrayOutputStream();
			int fim = 0;
			while (fim < 4) {
				int b = in.read();
				if (b == -1) {
					cliente.close();
					return;
				}
				cabecalho.write(b);
				fim = (b == '\r' || b == '\n') ? fim + 1 : 0;
			}
			String linha = cabecalho.toString("ISO-8859-1").split("\r\n")[0];
			OutputStream out = cliente.getOutputStream();
			if (!linha.startsWith("CONNECT " + HOST + ":443 ")) {
				out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes("ISO-8859-1"));
				out.flush();
				cliente.close();
				return;
			}
			Socket https = new Socket(InetAddress.getByName("127.0.0.1"), servidor.getAddress().getPort());
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
			out.flush();
			AtomicInteger abertos = new AtomicInteger(2);
			copiar(cliente, https, abertos);
			copiar(https, cliente, abertos);
		} catch (IOException e) {
			try {
				cliente.close();
			} catch (IOException e2) {
				// ja fechado
			}
		}
	}

	// Copia os bytes de um lado para o outro; o ultimo a terminar fecha os dois
	void copiar(final Socket de, final Socket para, final AtomicInteger abertos) {
		iniciar(new Runnable() {
			public void run() {
				try {
					InputStream in = de.getInputStream();
					OutputStream out = para.getOutputStream();
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
						out.flush();
					}
					para.shutdownOutput();
				} catch (IOException e) {
					// conexao encerrada de um lado: fecha os dois
					abertos.set(1);
				}
				if (abertos.decrementAndGet() <= 0) {
					try {
						de.close();
						para.close();
					} catch (IOException e) {
						// ja fechado
					}
				}
			}
		});
	}

	static void iniciar(Runnable tarefa) {
		Thread t = new Thread(tarefa);
		t.setDaemon(true);
		t.start();
	}
}
