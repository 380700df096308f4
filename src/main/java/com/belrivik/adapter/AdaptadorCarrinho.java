/*
 * Binds the cart's products to item_carrinho rows. A holder per row caches the row's views plus
 * three footer views from the activity. popularFormulario fills a row with real or dollar values,
 * depending on the locale language, and wires plus, minus and delete buttons. These buttons change
 * the Produto and then recompute the footer total through changeTotal. The adapter draws rows from
 * its own list, car, while totals and emptiness checks read the shared carrinho list from
 * Interface, so a delete must update both.
 */
package com.belrivik.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.activity.R;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.Produto;
import com.koushikdutta.ion.Ion;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class AdaptadorCarrinho extends ArrayAdapter<Produto> implements Interface {
    Locale l = new Locale("pt", "BR");
    /**
     * Replaced by the constructor's list, which ArrayAdapter also uses as its backing list.
     * Removing from car therefore removes the row once notifyDataSetChanged runs.
     */
    ArrayList<Produto> car = new ArrayList<Produto>();
    /**
     * One instance is shared by every row. It uses pt-BR symbols, with dot grouping and comma
     * decimals, so 1234.5 prints as 1.234,50 even in the dollar branches.
     */
    DecimalFormat formatoDois = new DecimalFormat("##,###,###,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
    /**
     * Must be an Activity, because getView and the holder cast it to reach the layout inflater and
     * the footer views.
     */
    Context context;

    public AdaptadorCarrinho(Context context, ArrayList<Produto> car) {
        super(context, R.layout.item_carrinho, car);
        this.context = context;
        this.car = car;

    }

    /**
     * When a recycled row comes in, its holder is taken from the tag; otherwise a new row is
     * inflated and tagged. Every call rebinds, so the listeners are replaced for the product at
     * this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View linha = convertView;
        ArmazenadorComercioTO armazenador;
        if (linha == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            linha = inflater.inflate(R.layout.item_carrinho, parent, false);
            armazenador = new ArmazenadorComercioTO(linha);
            linha.setTag(armazenador);
        } else {
            armazenador = (ArmazenadorComercioTO) linha.getTag();
        }
        System.out.println("CAR ADPATEDOR CARRINHO: "+car.get(position).getId());
        armazenador.popularFormulario(car.get(position));
        return linha;
    }
    /**
     * Sums quantity × (price + shipping) over carrinho, not car, and writes the result to
     * text_subtotal in the activity. Example in pt: qty 2 at 10+5 and qty 1 at 20+0 give 50, shown
     * as "Total: R$50,00". An empty cart shows a zero total.
     */
    private void changeTotal(){
        TextView text_subtotal = (TextView) ((Activity)context).findViewById(R.id.text_subtotal);
        float total = 0;
        if(Locale.getDefault().getLanguage().equals("pt")) {
            for (Produto p : carrinho) {
                total += (p.getQuantidade() * (p.getPreco() + p.getValorfrete()));
            }
            text_subtotal.setText("Total: R$" + formatoDois.format(total));
        }else{
            for (Produto p : carrinho) {
                total += (p.getQuantidade() * (p.getPrecodolar() + p.getValorfretedolar()));
            }
            text_subtotal.setText("Total: $" + formatoDois.format(total));
        }


    }

    /**
     * Besides its own row views, each holder looks up the footer layout, the empty-cart text and
     * the empty-cart button in the activity, so every holder points at the same three footer
     * views.
     */
    public class ArmazenadorComercioTO implements Interface {
        private TextView text_visible_carrinho = null;
        private RelativeLayout layout = null;
        private Button button_visible_carrinho = null;
        private TextView descricao_carrinho = null;
        private TextView qtd = null;
        private ImageView bt_mais = null;
        private ImageView bt_menos = null;
        private ImageView delete = null;
        private ImageView logo = null;
        private TextView valor_frete = null;
        private TextView totalItem = null;
        private TextView prazo = null;
        private TextView preco = null;
        private TextView corTamanho = null;

        ArmazenadorComercioTO(View linha) {
            layout = (RelativeLayout) ((Activity)context).findViewById(R.id.layout_rodape_carrinho);
            text_visible_carrinho = (TextView)  ((Activity)context).findViewById(R.id.text_visible_carrinho);
            button_visible_carrinho = (Button)  ((Activity)context).findViewById(R.id.button_visible_carrinho);
            delete = (ImageView) linha.findViewById(R.id.delete);
            bt_mais = (ImageView) linha.findViewById(R.id.bt_mais);
            bt_menos = (ImageView) linha.findViewById(R.id.bt_menos);
            logo = (ImageView) linha.findViewById(R.id.logo_carrinho);
            qtd = (TextView) linha.findViewById(R.id.qtd);
            descricao_carrinho = (TextView) linha.findViewById(R.id.descricao_carrinho);
            valor_frete = (TextView) linha.findViewById(R.id.valor_frete_carrinho);
            prazo = (TextView) linha.findViewById(R.id.prazo_carrinho);
            preco = (TextView) linha.findViewById(R.id.preco_carrinho);
            totalItem = (TextView) linha.findViewById(R.id.totalItem);
            corTamanho = (TextView) linha.findViewById(R.id.corTamanho);

        }

        void popularFormulario(final Produto c) {
            // These settings change the shared formatter on each bind. setParseBigDecimal only
            // affects parsing, not the format calls below.
            formatoDois.setMinimumFractionDigits(2);
            formatoDois.setParseBigDecimal(true);
            qtd.setText(c.getQuantidade().toString());
            Ion.with(logo).load(c.getLogo());
            bt_mais.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current count is read back from the qtd text, incremented, then written
                    // to both the label and the Produto.
                    int i = Integer.parseInt(qtd.getText().toString());
                    i++;
                    qtd.setText(String.valueOf(i));
                    c.setQuantidade(i);
                    if(Locale.getDefault().getLanguage().equals("pt")) {
                        // The row subtotal is price × quantity without shipping, whereas
                        // changeTotal adds shipping.
                        totalItem.setText("Subtotal: R$" + formatoDois.format(c.getPreco() * c.getQuantidade()));
                    }else{
                        totalItem.setText("Subtotal: $" + formatoDois.format(c.getPrecodolar() * c.getQuantidade()));
                    }
                    changeTotal();
                }
            });
            bt_menos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = Integer.parseInt(qtd.getText().toString());
                    // The quantity never drops below 1. Pressing minus at 1 only shows a toast and
                    // leaves everything unchanged.
                    if (i > 1) {
                        i--;
                        qtd.setText(String.valueOf(i));
                        c.setQuantidade(i);
                        if(Locale.getDefault().getLanguage().equals("pt")) {
                            totalItem.setText("Subtotal: R$" + formatoDois.format(c.getPreco() * c.getQuantidade()));
                        }else{
                            totalItem.setText("Subtotal: $" + formatoDois.format(c.getPrecodolar() * c.getQuantidade()));
                        }
                        changeTotal();
                    } else {
                        Toast.makeText(context, "A quantide deverá ser maior que 1.", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // carrinho drives the totals and the empty state, and car drives the rows.
                    // Both use List.remove(Object), so only the first equal product is removed
                    // from each.
                    carrinho.remove(c);
                    car.remove(c);
                    changeTotal();

                    System.out.println("Delete ID: "+c.getId());
                    // When the cart is empty, the empty-cart message and button appear and the
                    // footer is hidden. Otherwise the reverse happens.
                    if(carrinho.isEmpty()){
                        text_visible_carrinho.setVisibility(View.VISIBLE);
                        button_visible_carrinho.setVisibility(View.VISIBLE);
                        layout.setVisibility(View.GONE);
                    }else{
                        text_visible_carrinho.setVisibility(View.GONE);
                        button_visible_carrinho.setVisibility(View.GONE);
                        layout.setVisibility(View.VISIBLE);

                    }
                    AdaptadorCarrinho.this.notifyDataSetChanged();

                }
            });
            // Binding only toggles the message and the button. The footer layout is changed only
            // by delete.
            if(carrinho.isEmpty()){
                text_visible_carrinho.setVisibility(View.VISIBLE);
                button_visible_carrinho.setVisibility(View.VISIBLE);
            }else{
                text_visible_carrinho.setVisibility(View.GONE);
                button_visible_carrinho.setVisibility(View.GONE);

            }


            // Together with the null branch below, all four colour/size combinations are covered.
            // When both are null the label is cleared, so a recycled row never keeps another
            // product's text.
            if(c.getCor() != null){
                if(c.getTamanho() != null){
                    corTamanho.setText("Cor: "+c.getCor()+" Tamaho: "+c.getTamanho());
                }else {
                    corTamanho.setText("Cor: " + c.getCor());
                }
            }

            if(c.getCor() == null){

                if(c.getTamanho() != null){
                    corTamanho.setText("Tamaho: "+c.getTamanho());
                }else {
                    corTamanho.setText("");
                }
            }


            // pt shows the real price, Portuguese name and delivery text. Any other language uses
            // the dollar fields and the English name. A shipping value of exactly 0 shows "Grátis"
            // or "Free" instead of an amount.
            if (Locale.getDefault().getLanguage().equals("pt")) {
                preco.setText("R$" + formatoDois.format(c.getPreco()));
                descricao_carrinho.setText(c.getNome());
                if (c.getValorfrete() == 0) {
                    valor_frete.setText("Grátis");
                } else {
                    valor_frete.setText("R$" + formatoDois.format(c.getValorfrete()));
                }
                prazo.setText(c.getTempoentrega());
                totalItem.setText("Subtotal: R$" + formatoDois.format((c.getPreco() * c.getQuantidade())));
            } else {
                preco.setText("$" + formatoDois.format(c.getPrecodolar()));
                descricao_carrinho.setText(c.getNomeingles());
                if (c.getValorfretedolar() == 0) {
                    valor_frete.setText("Free");
                } else {
                    valor_frete.setText("$" + formatoDois.format(c.getValorfretedolar()));
                }
                prazo.setText(c.getTempoentregaingles());
                totalItem.setText("Subtotal: $" + formatoDois.format((c.getPrecodolar() * c.getQuantidade())));
            }

            // Runs on every bind, so the footer total is recomputed over the whole carrinho each
            // time any row is drawn.
            changeTotal();
        }

    }

}
