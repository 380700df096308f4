/*
 * Stand-in for the store's web service data and methods (the real service is not here). The data
 * comes from a small XML file beside this class (loja.xml), read with XStream into the app's own
 * model classes; every method of the service works on these lists in memory. ServidorLoja takes
 * the SOAP requests and answers with what these methods return. A failure (wrong password, email
 * already registered, unknown order, bad parameter) throws, and ServidorLoja answers a SOAP fault.
 */
package com.belrivik.stubs.loja;

import com.belrivik.model.Cliente;
import com.belrivik.model.ClienteCurtida;
import com.belrivik.model.Comercio;
import com.belrivik.model.Mensagem;
import com.belrivik.model.Pedido;
import com.belrivik.model.PedidoProduto;
import com.belrivik.model.Produto;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Loja {

	/** Quantos produtos os metodos de categoria (getDestaque, getModa, ...) devolvem: a primeira pagina. */
	public static final int PRIMEIRA_PAGINA = 6;

	private List<Comercio> comercios;
	private List<Produto> produtos;
	private List<Cliente> clientes;
	private List<ClienteCurtida> curtidas;
	private List<Pedido> pedidos;
	private List<Mensagem> mensagens;

	/**
	 * Le o arquivo de dados. Nele, cliente, produto e comercio dentro de curtidas, pedidos e
	 * mensagens trazem so o id; aqui eles passam a apontar para os objetos das listas.
	 */
	public static Loja carregar(File arquivo) {
		XStream xstream = new XStream(new DomDriver());
		xstream.allowTypesByWildcard(new String[] { "com.belrivik.**" });
		xstream.alias("loja", Loja.class);
		xstream.alias("comercio", Comercio.class);
		xstream.alias("produto", Produto.class);
		xstream.alias("cliente", Cliente.class);
		xstream.alias("clienteCurtida", ClienteCurtida.class);
		xstream.alias("pedido", Pedido.class);
		xstream.alias("pedidoProduto", PedidoProduto.class);
		xstream.alias("mensagem", Mensagem.class);
		Loja loja = (Loja) xstream.fromXML(arquivo);

		for (Produto p : loja.produtos)
			p.setComercio(loja.comercio(p.getComercio().getId()));
		for (ClienteCurtida cc : loja.curtidas) {
			cc.setCliente(loja.cliente(cc.getCliente().getId()));
			cc.setProduto(loja.produto(cc.getProduto().getId()));
		}
		for (Pedido pedido : loja.pedidos) {
			pedido.setCliente(loja.cliente(pedido.getCliente().getId()));
			pedido.setComercio(loja.comercio(pedido.getComercio().getId()));
			for (PedidoProduto pp : pedido.getPedidoProdutos()) {
				pp.setPedido(pedido);
				pp.setProduto(loja.produto(pp.getProduto().getId()));
			}
		}
		for (Mensagem m : loja.mensagens)
			m.setCliente(loja.cliente(m.getCliente().getId()));
		return loja;
	}

	/**
	 * Executa um metodo do servico com os parametros do pedido SOAP (nome -> texto) e devolve a
	 * resposta: um objeto do modelo ou uma lista deles.
	 */
	public synchronized Object responder(String metodo, Map<String, String> p) throws Exception {
		if (metodo.equals("getDestaque") || metodo.equals("getModa") || metodo.equals("getRelogio")
				|| metodo.equals("getEsporte") || metodo.equals("getCelular") || metodo.equals("getGamer")
				|| metodo.equals("getEletronico") || metodo.equals("getAutomovel") || metodo.equals("getBebe")
				|| metodo.equals("getBolsa"))
			return pagina(metodo.substring(3), PRIMEIRA_PAGINA, 0);
		if (metodo.equals("getLoadMore"))
			return pagina(texto(p, "categoria"), inteiro(p, "limit"), inteiro(p, "offset"));
		if (metodo.equals("getBusca"))
			return busca(texto(p, "busca"), false);
		if (metodo.equals("getBuscaIngles"))
			return busca(texto(p, "busca"), true);
		if (metodo.equals("getLogin"))
			return login(texto(p, "email"), texto(p, "senha"));
		if (metodo.equals("getLoginFacebook"))
			return loginFacebook(texto(p, "nome"), texto(p, "usuario"), texto(p, "senha"));
		if (metodo.equals("saveCliente"))
			return saveCliente(texto(p, "email"), texto(p, "nome"), texto(p, "senha"));
		if (metodo.equals("getGostei"))
			return gostei(clienteExistente(inteiro(p, "id")));
		if (metodo.equals("setGostei"))
			return setGostei(produtoExistente(inteiro(p, "id_produto")), clienteExistente(inteiro(p, "id_cliente")));
		if (metodo.equals("setNaoGostei"))
			return setNaoGostei(produtoExistente(inteiro(p, "id_produto")), clienteExistente(inteiro(p, "id_cliente")));
		if (metodo.equals("savePedido"))
			return savePedido(texto(p, "pedidoXML"));
		if (metodo.equals("getPedidoAnterior"))
			return pedidosDoCliente(clienteExistente(inteiro(p, "id")));
		if (metodo.equals("getPedidoProdutoAnterior"))
			return new ArrayList<PedidoProduto>(pedidoExistente(inteiro(p, "id_pedido")).getPedidoProdutos());
		if (metodo.equals("setCancelaPedido"))
			return cancelaPedido(pedidoExistente(inteiro(p, "id")), texto(p, "comentario"));
		if (metodo.equals("setChangeStatus")) {
			Pedido pedido = pedidoExistente(inteiro(p, "id"));
			pedido.setStatus(texto(p, "status"));
			return pedido;
		}
		if (metodo.equals("getMensagem"))
			return mensagensDoCliente(clienteExistente(inteiro(p, "id")));
		if (metodo.equals("setMensagem"))
			return setMensagem(clienteExistente(inteiro(p, "id_cliente")), texto(p, "mensagem"), texto(p, "data"),
					texto(p, "status"));
		throw new Exception("Metodo desconhecido: " + metodo);
	}

	// ************************** CATALOGO **************************

	/** Os produtos da categoria, em ordem de id, a partir de offset, no maximo limit. */
	private List<Produto> pagina(String categoria, int limit, int offset) {
		List<Produto> daCategoria = new ArrayList<Produto>();
		for (Produto p : produtos)
			if (categoria.equals(p.getCategoria()))
				daCategoria.add(p);
		List<Produto> resultado = new ArrayList<Produto>();
		for (int i = Math.max(offset, 0); i < daCategoria.size() && resultado.size() < limit; i++)
			resultado.add(daCategoria.get(i));
		return resultado;
	}

	/** Produtos cujo nome (portugues ou ingles) contem a busca, sem diferenciar maiusculas. */
	private List<Produto> busca(String busca, boolean ingles) {
		String procurado = busca.trim().toLowerCase();
		List<Produto> resultado = new ArrayList<Produto>();
		for (Produto p : produtos) {
			String nome = ingles ? p.getNomeingles() : p.getNome();
			if (nome != null && nome.toLowerCase().contains(procurado))
				resultado.add(p);
		}
		return resultado;
	}

	// ************************** CLIENTES **************************

	private Cliente login(String email, String senha) throws Exception {
		Cliente c = clientePorEmail(email);
		if (c == null || !senha.equals(c.getSenha()))
			throw new Exception("Email ou senha incorretos");
		return c;
	}

	/** Acha a conta pelo email; se nao existe, cria uma conta marcada como do Facebook. */
	private Cliente loginFacebook(String nome, String email, String senha) {
		Cliente c = clientePorEmail(email);
		if (c == null) {
			c = novoCliente(email, nome, senha);
			c.setFacebook("S");
		}
		return c;
	}

	private Cliente saveCliente(String email, String nome, String senha) throws Exception {
		if (clientePorEmail(email) != null)
			throw new Exception("Email ja cadastrado");
		return novoCliente(email, nome, senha);
	}

	private Cliente novoCliente(String email, String nome, String senha) {
		Cliente c = new Cliente();
		int id = 0;
		for (Cliente outro : clientes)
			id = Math.max(id, outro.getId());
		c.setId(id + 1);
		c.setEmail(email.trim());
		c.setNome(nome);
		c.setSenha(senha);
		clientes.add(c);
		return c;
	}

	// ************************** CURTIDAS **************************

	private List<ClienteCurtida> gostei(Cliente c) {
		List<ClienteCurtida> resultado = new ArrayList<ClienteCurtida>();
		for (ClienteCurtida cc : curtidas)
			if (cc.getCliente() == c)
				resultado.add(cc);
		return resultado;
	}

	/** Guarda a curtida do cliente (uma so por produto) e soma um as curtidas do produto. */
	private Produto setGostei(Produto produto, Cliente c) {
		if (curtida(produto, c) == null) {
			ClienteCurtida cc = new ClienteCurtida();
			int id = 0;
			for (ClienteCurtida outra : curtidas)
				id = Math.max(id, outra.getId());
			cc.setId(id + 1);
			cc.setCliente(c);
			cc.setProduto(produto);
			curtidas.add(cc);
			produto.setCurtida((produto.getCurtida() == null ? 0 : produto.getCurtida()) + 1);
		}
		return produto;
	}

	private ClienteCurtida setNaoGostei(Produto produto, Cliente c) throws Exception {
		ClienteCurtida cc = curtida(produto, c);
		if (cc == null)
			throw new Exception("O cliente nao curtiu este produto");
		curtidas.remove(cc);
		if (produto.getCurtida() != null && produto.getCurtida() > 0)
			produto.setCurtida(produto.getCurtida() - 1);
		return cc;
	}

	private ClienteCurtida curtida(Produto produto, Cliente c) {
		for (ClienteCurtida cc : curtidas)
			if (cc.getProduto() == produto && cc.getCliente() == c)
				return cc;
		return null;
	}

	// ************************** PEDIDOS **************************

	/**
	 * Le o XML do pedido que o app manda (XStream, elemento savePedido), da a ele um novo id e a
	 * data de hoje e guarda. O cliente e os produtos passam a ser os da loja, achados pelo id.
	 */
	private Pedido savePedido(String xml) throws Exception {
		XStream xstream = new XStream(new DomDriver());
		xstream.allowTypesByWildcard(new String[] { "com.belrivik.model.**" });
		xstream.alias("savePedido", Pedido.class);
		Pedido pedido = (Pedido) xstream.fromXML(xml);

		if (pedido.getCliente() == null)
			throw new Exception("Pedido sem cliente");
		pedido.setCliente(clienteExistente(pedido.getCliente().getId()));
		if (pedido.getComercio() == null)
			pedido.setComercio(comercios.get(0));
		else
			pedido.setComercio(comercio(pedido.getComercio().getId()));
		if (pedido.getStatus() == null)
			pedido.setStatus("Pendente");
		if (pedido.getPedidoProdutos() == null)
			pedido.setPedidoProdutos(new ArrayList<PedidoProduto>());

		int id = 0, idLinha = 0;
		for (Pedido outro : pedidos) {
			id = Math.max(id, outro.getId());
			for (PedidoProduto pp : outro.getPedidoProdutos())
				idLinha = Math.max(idLinha, pp.getId());
		}
		pedido.setId(id + 1);
		pedido.setData(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
		for (PedidoProduto pp : pedido.getPedidoProdutos()) {
			pp.setId(++idLinha);
			pp.setPedido(pedido);
			pp.setProduto(produtoExistente(pp.getProduto().getId()));
		}
		pedidos.add(pedido);
		return pedido;
	}

	private List<Pedido> pedidosDoCliente(Cliente c) {
		List<Pedido> resultado = new ArrayList<Pedido>();
		for (Pedido pedido : pedidos)
			if (pedido.getCliente() == c)
				resultado.add(pedido);
		return resultado;
	}

	/** Status "Cancelado"; o motivo fica na observacao do pedido. */
	private Pedido cancelaPedido(Pedido pedido, String comentario) {
		pedido.setStatus("Cancelado");
		String observacao = pedido.getObservacao() == null ? "" : pedido.getObservacao() + " ";
		pedido.setObservacao(observacao + "Motivo do cancelamento: " + comentario);
		return pedido;
	}

	// ************************** MENSAGENS **************************

	private List<Mensagem> mensagensDoCliente(Cliente c) {
		List<Mensagem> resultado = new ArrayList<Mensagem>();
		for (Mensagem m : mensagens)
			if (m.getCliente() == c)
				resultado.add(m);
		return resultado;
	}

	private Cliente setMensagem(Cliente c, String mensagem, String data, String status) {
		Mensagem m = new Mensagem();
		int id = 0;
		for (Mensagem outra : mensagens)
			id = Math.max(id, outra.getId());
		m.setId(id + 1);
		m.setCliente(c);
		m.setMensagem(mensagem);
		m.setData(data);
		m.setStatus(status);
		mensagens.add(m);
		return c;
	}

	// ************************** BUSCAS POR ID E PARAMETROS **************************

	private Cliente clientePorEmail(String email) {
		for (Cliente c : clientes)
			if (c.getEmail().equalsIgnoreCase(email.trim()))
				return c;
		return null;
	}

	private Cliente cliente(Integer id) {
		for (Cliente c : clientes)
			if (c.getId().equals(id))
				return c;
		return null;
	}

	private Produto produto(Integer id) {
		for (Produto p : produtos)
			if (p.getId().equals(id))
				return p;
		return null;
	}

	private Comercio comercio(Integer id) {
		for (Comercio c : comercios)
			if (c.getId().equals(id))
				return c;
		return null;
	}

	private Cliente clienteExistente(Integer id) throws Exception {
		Cliente c = cliente(id);
		if (c == null)
			throw new Exception("Cliente desconhecido: " + id);
		return c;
	}

	private Produto produtoExistente(Integer id) throws Exception {
		Produto p = produto(id);
		if (p == null)
			throw new Exception("Produto desconhecido: " + id);
		return p;
	}

	private Pedido pedidoExistente(Integer id) throws Exception {
		for (Pedido pedido : pedidos)
			if (pedido.getId().equals(id))
				return pedido;
		throw new Exception("Pedido desconhecido: " + id);
	}

	private static String texto(Map<String, String> p, String nome) throws Exception {
		String valor = p.get(nome);
		if (valor == null)
			throw new Exception("Falta o parametro " + nome);
		return valor;
	}

	private static int inteiro(Map<String, String> p, String nome) throws Exception {
		try {
			return Integer.parseInt(texto(p, nome).trim());
		} catch (NumberFormatException e) {
			throw new Exception("Parametro " + nome + " nao e um numero: " + p.get(nome));
		}
	}
}
