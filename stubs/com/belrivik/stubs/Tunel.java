/*
 * Part of the stand-ins (not the app): the https side of the store and Boleto Facil stand-ins.
 * servidorHttps() makes an HttpsServer on 127.0.0.1 and a free port that shows the certificate the
 * build makes for the stand-ins' real host names (<build.dir>/stubs-key.jks, alias stubs, password
 * changeit; the tests trust stubs-trust.jks). In front of them, one small CONNECT tunnel (a
 * ServerSocket on 127.0.0.1 and a free port, shared by the whole test run): a test sets
 * https.proxyHost=127.0.0.1 and https.proxyPort=<ligar()'s port>, and the app's https call to a host
 * that a stand-in has linked reaches that stand-in's HttpsServer (other hosts get 502).
 */
package com.belrivik.stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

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
import java.security.KeyStore;
import java.security.Security;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Tunel {

	static final String SENHA = "changeit";

	static final Map<String, Integer> destinos = new ConcurrentHashMap<String, Integer>();
	static ServerSocket tunel;

	/** O stubs-key.jks da mesma pasta do javax.net.ssl.trustStore (o build dir). */
	public static File chaves() {
		return new File(new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile(), "stubs-key.jks");
	}

	/** Um HttpsServer (ainda nao iniciado) em 127.0.0.1 com o certificado dos stand-ins. */
	public static HttpsServer servidorHttps(File chaves) throws Exception {
		KeyStore ks = KeyStore.getInstance("JKS");
		FileInputStream in = new FileInputStream(chaves);
		ks.load(in, SENHA.toCharArray());
		in.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, SENHA.toCharArray());
		// Com o Conscrypt instalado (Robolectric) o servidor precisa do SSLContext dele, senao o handshake trava
		SSLContext ssl = Security.getProvider("Conscrypt") != null ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer servidor = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		servidor.setHttpsConfigurator(new HttpsConfigurator(ssl));
		return servidor;
	}

	/** Liga "CONNECT host:443" a porta local; devolve a porta do tunel, para https.proxyPort. */
	public static synchronized int ligar(String host, int porta) throws IOException {
		destinos.put(host, porta);
		if (tunel == null) {
			tunel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			iniciar(new Runnable() {
				public void run() {
					while (true) {
						try {
							final Socket cliente = tunel.accept();
							iniciar(new Runnable() {
								public void run() {
									conectar(cliente);
								}
							});
						} catch (IOException e) {
							// segue aceitando
						}
					}
				}
			});
		}
		return tunel.getLocalPort();
	}

	public static void desligar(String host) {
		destinos.remove(host);
	}

	// Atende um "CONNECT host:443" e liga o cliente ao HttpsServer do host
	static void conectar(Socket cliente) {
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
			String[] linha = cabecalho.toString("ISO-8859-1").split("\r\n")[0].split(" ");
			Integer porta = linha.length == 3 && linha[0].equals("CONNECT") && linha[1].endsWith(":443")
					? destinos.get(linha[1].substring(0, linha[1].length() - 4)) : null;
			OutputStream out = cliente.getOutputStream();
			if (porta == null) {
				out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes("ISO-8859-1"));
				out.flush();
				cliente.close();
				return;
			}
			Socket https = new Socket(InetAddress.getByName("127.0.0.1"), porta);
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
	static void copiar(final Socket de, final Socket para, final AtomicInteger abertos) {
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
