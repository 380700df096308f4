package com.belrivik.model;

/**
 * Uma opcao da lista de formas de pagamento: o titulo, o icone e a descricao.
 */
public class ItemFormaPagamento {

	private String title;

	private int icon;

	private String descricao;

	/**
	 * The values are fixed here, since there are no setters. The class is not Serializable.
	 */
	public ItemFormaPagamento(String title, int icon, String descricao) {
		this.title = title;
		this.icon = icon;
		this.descricao = descricao;
	}

	public String getTitle() {
		return this.title;
	}

	public int getIcon() {
		return this.icon;
	}

	public String getDescricao() {
		return this.descricao;
	}
}
