/*
 * Holds application-wide shared state as interface constants. Every field is implicitly public,
 * static and final, so each list and model object is a single instance created when the interface
 * is initialized and reached by any class that names or implements it. The references cannot be
 * reassigned, but the objects stay mutable, so callers share data by changing these same
 * instances.
 */
package com.belrivik.interfaceStore;

import com.belrivik.model.Cliente;
import com.belrivik.model.ClienteCurtida;
import com.belrivik.model.Mensagem;
import com.belrivik.model.Pedido;
import com.belrivik.model.Produto;
import com.belrivik.util.BuscaInterface;
import com.belrivik.util.CPF;
import com.belrivik.util.FormaPagamento;

import java.util.ArrayList;

public interface Interface {
    String url = "https://loja.example/WebServiceLoja/services/WebService?wsdl";

    /**
     * These ten product lists all start empty, and each is a separate instance.
     */
    ArrayList<Produto> destaque = new ArrayList<Produto>();
    ArrayList<Produto> moda = new ArrayList<Produto>();
    ArrayList<Produto> relogio = new ArrayList<Produto>();
    ArrayList<Produto> esporte = new ArrayList<Produto>();
    ArrayList<Produto> celular = new ArrayList<Produto>();
    ArrayList<Produto> gamer = new ArrayList<Produto>();
    ArrayList<Produto> eletronico = new ArrayList<Produto>();
    ArrayList<Produto> automovel = new ArrayList<Produto>();
    ArrayList<Produto> bebe = new ArrayList<Produto>();
    ArrayList<Produto> bolsa = new ArrayList<Produto>();


    Produto produto = new Produto();
    Produto produto_gostei = new Produto();
    Pedido pedido_anterior = new Pedido();
    Pedido pedido = new Pedido();

    ArrayList<ClienteCurtida> listaClienteCurtida = new ArrayList<>();
    ArrayList<Pedido> listaPedidoAnterior = new ArrayList<>();

    Cliente cliente = new Cliente();
    /**
     * Because the reference is final, the list can only be emptied with clear, never replaced.
     */
    ArrayList<Produto> carrinho = new ArrayList<Produto>();

    ArrayList<Mensagem> listaMensagem = new ArrayList<>();

    BuscaInterface busca = new BuscaInterface();
    CPF cpf = new CPF();
    FormaPagamento formaPagamentoInterface = new FormaPagamento();
    Pedido numeroPedido = new Pedido();
}
