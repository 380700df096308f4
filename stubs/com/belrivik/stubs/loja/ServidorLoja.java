/*
 * Stand-in for the store's SOAP 1.1 web service (the real service is not here): a small
 * com.sun.net.httpserver server on 127.0.0.1 and a free port. The app is pointed at it only through
 * settings: with System properties http.proxyHost=127.0.0.1 and http.proxyPort=<start()'s port>
 * every http:// call of the app (Picasso, Ion) reaches this server as a proxy request, whatever
 * host and path its URL names; with https.proxyHost=127.0.0.1 and https.proxyPort=getPortaTunel()
 * the web service's https:// calls (ksoap2 stand-in) to the HOSTS reach the same handler through
 * the stand-ins' CONNECT tunnel (com.belrivik.stubs.Tunel). A POST over https is a SOAP call (over
 * plain http it gets 403: the service answers only over https), routed by the method
 * element of its body (the URLs and namespaces differ from file to file; a SOAPAction header that
 * names another operation gets a fault, as a service that dispatches by SOAPAction would); the
 * answer's <return> holds the XStream XML of the app's model classes, each element named by the
 * method name, the alias the calling task sets. A GET (product logos, customer photos) gets a small
 * PNG. The data and the methods are in Loja, read from loja.xml beside this file.
 */
package com.belrivik.stubs.loja;

import com.belrivik.model.Cliente;
import com.belrivik.model.PedidoProduto;
import com.belrivik.stubs.Tunel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ServidorLoja {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	private File dados;
	private Loja loja;
	/** Os nomes que os enderecos https do web service usam (o certificado do build os traz). */
	static final String[] HOSTS = { "loja.example", "ws.example", "shop.example", "ws.shop.example",
			"ws.store.example", "soap.store.example" };

	private HttpServer servidor;
	private HttpsServer servidorHttps;
	private int portaTunel;
	private ExecutorService executor;
	private byte[] imagem;

	/** Os dados de stubs/com/belrivik/stubs/loja/loja.xml, relativo a pasta do projeto. */
	public ServidorLoja() {
		this(new File("stubs/com/belrivik/stubs/loja/loja.xml"));
	}

	public ServidorLoja(File dados) {
		this.dados = dados;
	}

	/** Le os dados (cada start comeca de novo do arquivo) e abre o servidor; devolve a porta. */
	public int start() throws IOException {
		loja = Loja.carregar(dados);

		BufferedImage png = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 64; y++)
				png.setRGB(x, y, (x / 16 + y / 16) % 2 == 0 ? new Color(0xE5, 0x39, 0x35).getRGB() : Color.WHITE.getRGB());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(png, "png", bytes);
		imagem = bytes.toByteArray();

		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		HttpHandler atendente = new HttpHandler() {
			@Override
			public void handle(HttpExchange troca) throws IOException {
				try {
					if (!troca.getRequestMethod().equals("POST"))
						responde(troca, 200, "image/png", imagem);
					else if (troca instanceof HttpsExchange)
						soap(troca);
					else // o web service so atende por https
						responde(troca, 403, "text/plain", "https".getBytes("UTF-8"));
				} finally {
					troca.close();
				}
			}
		};
		servidor.createContext("/", atendente);
		executor = Executors.newCachedThreadPool();
		servidor.setExecutor(executor);
		servidor.start();
		try {
			servidorHttps = Tunel.servidorHttps(Tunel.chaves());
		} catch (Exception e) {
			throw new IOException(e);
		}
		servidorHttps.createContext("/", atendente);
		servidorHttps.setExecutor(executor);
		servidorHttps.start();
		for (String host : HOSTS)
			portaTunel = Tunel.ligar(host, servidorHttps.getAddress().getPort());
		return servidor.getAddress().getPort();
	}

	/** A porta do tunel https (https.proxyPort) que leva os HOSTS a este servidor. */
	public int getPortaTunel() {
		return portaTunel;
	}

	public void stop() {
		for (String host : HOSTS)
			Tunel.desligar(host);
		servidor.stop(0);
		servidorHttps.stop(0);
		executor.shutdownNow();
	}

	/** Le o metodo e seus parametros do corpo SOAP, chama a Loja e responde o XML ou um fault. */
	private void soap(HttpExchange troca) throws IOException {
		String metodo = null, namespace = "";
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document documento = factory.newDocumentBuilder().parse(new ByteArrayInputStream(leTudo(troca.getRequestBody())));
			Element elementoMetodo = primeiroElemento(documento.getElementsByTagNameNS(ENV, "Body").item(0));
			metodo = elementoMetodo.getLocalName();
			if (elementoMetodo.getNamespaceURI() != null)
				namespace = elementoMetodo.getNamespaceURI();
			// Como num servico que despacha pelo SOAPAction: a acao pedida tem de ser a do corpo
			String acao = troca.getRequestHeaders().getFirst("SOAPAction");
			acao = acao == null ? "" : acao.replace("\"", "").replaceAll(".*[/#]", "");
			if (acao.length() > 0 && !acao.equals(metodo))
				throw new IllegalArgumentException("SOAPAction " + acao + " nao corresponde a operacao do corpo");

			Map<String, String> parametros = new HashMap<String, String>();
			for (Node n = elementoMetodo.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() != Node.ELEMENT_NODE)
					continue;
				Element parametro = (Element) n;
				boolean nulo = "true".equals(parametro.getAttributeNS(XSI, "nil"));
				parametros.put(parametro.getLocalName(), nulo ? null : parametro.getTextContent());
			}

			String xml = paraXML(metodo, loja.responder(metodo, parametros));
			String resposta = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"" + ENV + "\"><soapenv:Body>"
					+ "<ns:" + metodo + "Response xmlns:ns=\"" + escapa(namespace) + "\">"
					+ "<ns:return>" + escapa(xml) + "</ns:return>"
					+ "</ns:" + metodo + "Response></soapenv:Body></soapenv:Envelope>";
			responde(troca, 200, "text/xml;charset=UTF-8", resposta.getBytes("UTF-8"));
		} catch (Exception e) {
			String fault = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soapenv:Envelope xmlns:soapenv=\"" + ENV + "\"><soapenv:Body><soapenv:Fault>"
					+ "<faultcode>soapenv:Server</faultcode>"
					+ "<faultstring>" + escapa(metodo + ": " + (e.getMessage() != null ? e.getMessage() : e.toString())) + "</faultstring>"
					+ "</soapenv:Fault></soapenv:Body></soapenv:Envelope>";
			responde(troca, 500, "text/xml;charset=UTF-8", fault.getBytes("UTF-8"));
		}
	}

	/**
	 * A resposta em XML do XStream, sem referencias (cada objeto escrito por inteiro): o elemento
	 * de cada objeto (ou de cada item da lista, dentro de <list>) tem o nome do metodo. A linha do
	 * pedido vai sem o ponteiro de volta ao pedido, e o cliente dentro de outros objetos vai sem
	 * a senha.
	 */
	private static String paraXML(String metodo, Object resposta) {
		XStream xstream = new XStream(new DomDriver());
		xstream.setMode(XStream.NO_REFERENCES);
		xstream.omitField(PedidoProduto.class, "pedido");
		if (!(resposta instanceof Cliente))
			xstream.omitField(Cliente.class, "senha");
		Object exemplo = resposta;
		if (resposta instanceof List)
			exemplo = ((List<?>) resposta).isEmpty() ? null : ((List<?>) resposta).get(0);
		if (exemplo != null)
			xstream.alias(metodo, exemplo.getClass());
		return xstream.toXML(resposta);
	}

	private static void responde(HttpExchange troca, int status, String tipo, byte[] corpo) throws IOException {
		troca.getResponseHeaders().set("Content-Type", tipo);
		// nenhuma conexao fica para a proxima chamada: o tunel fica de um teste a outro, este servidor nao
		troca.getResponseHeaders().set("Connection", "close");
		troca.sendResponseHeaders(status, corpo.length);
		OutputStream out = troca.getResponseBody();
		out.write(corpo);
		out.close();
	}

	private static byte[] leTudo(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] pedaco = new byte[8192];
		int n;
		while ((n = in.read(pedaco)) != -1)
			bytes.write(pedaco, 0, n);
		return bytes.toByteArray();
	}

	private static Element primeiroElemento(Node pai) {
		for (Node n = pai.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				return (Element) n;
		return null;
	}

	private static String escapa(String texto) {
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
