package com.belrivik.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.activity.R;
import com.belrivik.adapter.ImagePagerAdapter;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.Produto;
import com.belrivik.session.SessionManager;
import com.belrivik.util.DialogLogin;
import com.belrivik.util.SlidingTabLayout;
import com.koushikdutta.ion.Ion;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class FragmentDetail extends Fragment implements Interface {

    public final static String TAG = FragmentDetail.class.getSimpleName();
    Locale l = new Locale("pt", "BR");
    NumberFormat nf = NumberFormat.getCurrencyInstance(l);
    private String titles[] = {"Detalhes", "Envio e Pagamento", "Reputação"};
    ViewPager pager;
    SlidingTabLayout slidingTabLayout;
    Produto p;
    String cor, tamanho;
    private Toolbar toolbar;

    public static FragmentDetail newInstance(int position) {
        FragmentDetail f = new FragmentDetail();

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_detail, null);
        pager = (ViewPager) view.findViewById(R.id.viewpager);
        slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        pager.setAdapter(new AdapterViewPagerDetail2(getActivity().getResources().getStringArray(R.array.titles_detail), getActivity()));
        slidingTabLayout.setViewPager(pager);


        slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return Color.WHITE;
            }
        });


        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean returnValue;

        switch (item.getItemId()) {

            case android.R.id.home:

                returnValue = true;

                break;

            default:

                returnValue = super.onOptionsItemSelected(item);


        }
        return returnValue;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    public static int randInt(int min, int max) {

        // Usually this can be a field rather than a method variable
        Random rand = new Random();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }

    private static float rand() {

        float notas[] = {3.5f, 3.6f, 3.7f, 3.8f, 3.9f, 4.0f, 4.1f, 4.2f, 4.3f, 4.4f, 4.5f, 4.6f, 4.7f, 4.8f, 4.9f, 5.0f};
        Random rand = new Random();

        float selected = notas[rand.nextInt(notas.length)];

        return selected;
    }

    private void alertDialogCor() {
        final String[] items = produto.getCor().split(";");

        cor = null;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Escolha a cor desejada:");
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                cor = items[item];
            }
        });
        builder.setPositiveButton("Confirmar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (cor == null) {
                            Toast.makeText(getActivity(), "Selecione uma cor. :)", Toast.LENGTH_SHORT).show();
                            alertDialogCor();
                        } else {
                            p.setCor(cor);
                            if (produto.getTamanho() != null) {

                                alertDialogTamanho();
                            } else {

                                finish();
                            }
                        }
                    }
                });
        builder.setNegativeButton("Voltar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void alertDialogTamanho() {
        final String[] items = produto.getTamanho().split(";");

        tamanho = null;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Escolha o tamanho:");
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                tamanho = items[item];
            }
        });
        builder.setPositiveButton("Confirmar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (tamanho == null) {
                            Toast.makeText(getActivity(), "Selecione tamanho. :)", Toast.LENGTH_SHORT).show();
                            alertDialogTamanho();
                        } else {
                            p.setTamanho(tamanho);
                            finish();
                        }
                    }
                });
        builder.setNegativeButton("Voltar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private Produto setProduto() {
        p.setId(produto.getId());
        p.setAvaliacao(produto.getAvaliacao());
        p.setCategoria(produto.getCategoria());
        p.setCurtida(produto.getCurtida());
        p.setDescricao(produto.getDescricao());
        p.setLogo(produto.getLogo());
        p.setLogo2(produto.getLogo2());
        p.setLogo3(produto.getLogo3());
        p.setLogo4(produto.getLogo4());
        p.setLogo5(produto.getLogo5());
        p.setLogo6(produto.getLogo6());
        p.setNome(produto.getNome());
        p.setPreco(produto.getPreco());
        p.setPrecopromocao(produto.getPrecopromocao());
        p.setPromocao(produto.getPromocao());
        p.setQtdvendido(produto.getQtdvendido());
        p.setQuantidade(produto.getQuantidade());
        p.setTempoentrega(produto.getTempoentrega());
        p.setValorfrete(produto.getValorfrete());
        p.setClienteCurtidas(produto.getClienteCurtidas());
        p.setPedidoProdutos(produto.getPedidoProdutos());
        p.setComercio(produto.getComercio());

        p.setNomeingles(produto.getNomeingles());
        p.setDescricaoingles(produto.getDescricaoingles());
        p.setTempoentregaingles(produto.getTempoentregaingles());

        p.setPrecodolar(produto.getPrecodolar());
        p.setValorfretedolar(produto.getValorfretedolar());

        return p;
    }

    private void finish() {

        setProduto();

        boolean isEqual = false;
        if (p.getCor() == null && p.getTamanho() == null) {
            for (int i = 0; i < carrinho.size(); i++) {
                if (carrinho.get(i).getId().equals(produto.getId())) {
                    carrinho.get(i).setQuantidade(carrinho.get(i).getQuantidade() + 1);
                    isEqual = true;
                }
            }
        }
        if (!isEqual)
            carrinho.add(p);

        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim,
                        R.animator.enter_anim, R.animator.exit_anim)
                .replace(R.id.container, FragmentCarrinho.newInstance(), FragmentCarrinho.TAG)
                .addToBackStack(null)
                .commit();
    }

    public class AdapterViewPagerDetail2 extends PagerAdapter implements Interface {

        private String titles[];
        Context context;
        final int PAGE_COUNT = 3;

        public AdapterViewPagerDetail2(String titles[], Context context) {
            this.titles = titles;
            this.context = context;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return o == view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            switch (position) {
                case 0:
                    view = getActivity().getLayoutInflater().inflate(R.layout.fragment_detail_1, container, false);
                    view = getViewDetail(view, container);
                    break;
                case 1:
                    view = getActivity().getLayoutInflater().inflate(R.layout.fragment_detail_2, container, false);
                    view = getViewDetail2(view, container);
                    break;
                case 2:
                    view = getActivity().getLayoutInflater().inflate(R.layout.fragment_detail_3, container, false);
                    view = getViewDetail3(view, container);
                    break;
            }

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            Log.i(TAG, "destroyItem() [position: " + position + "]");
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @SuppressLint("CutPasteId")
        private View getViewDetail(View view, ViewGroup container) {
            TextView descricao = (TextView) view.findViewById(R.id.text);
            TextView preco = (TextView) view.findViewById(R.id.preco_produto_detail);
            TextView tvText = (TextView) view.findViewById(R.id.textDescricao);
            TextView qtdVendido = (TextView) view.findViewById(R.id.qtdVendido);
            TextView prazo_detail = (TextView) view.findViewById(R.id.prazo_detail1);
            TextView valor_frete_detail = (TextView) view.findViewById(R.id.valor_frete_detail1);

            DecimalFormat formatoDois = new DecimalFormat("##,###,###,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
            formatoDois.setMinimumFractionDigits(2);
            formatoDois.setParseBigDecimal(true);

            if (Locale.getDefault().getLanguage().equals("pt")) {
                preco.setText("R$" + formatoDois.format(produto.getPreco()));
                tvText.setText(produto.getNome());
            } else {
                tvText.setText(produto.getNomeingles());
                preco.setText("$" + formatoDois.format(produto.getPrecodolar()));
            }

            qtdVendido.setText(produto.getQtdvendido() + " Vendidos");
            prazo_detail.setText(produto.getTempoentrega());
            if (produto.getValorfrete() == 0.0) {
                valor_frete_detail.setText("Frete Grátis");
            } else {
                valor_frete_detail.setText("Frete: " + nf.format(produto.getValorfrete()));
            }

            descricao.setText(produto.getDescricao());

            final TextView nome = (TextView) view.findViewById(R.id.nome_adicionadopor);
            final ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager_detail);

            ImagePagerAdapter adapter = new ImagePagerAdapter(getActivity(), nome);
            viewPager.setAdapter(adapter);

            int countLogo = 0, countFotoCliente = 0;
            final ArrayList<String> nomes = new ArrayList<String>();

            if (produto.getLogo() != null)
                countLogo = 1;
            if (produto.getLogo2() != null)
                countLogo++;
            if (produto.getLogo3() != null)
                countLogo++;
            if (produto.getLogo4() != null) {
                countLogo++;
            }
            if (produto.getLogo5() != null) {
                countLogo++;
            }
            if (produto.getLogo6() != null) {
                countLogo++;
            }

            if (produto.getFotocliente1() != null) {
                countFotoCliente = 1;
                nomes.add(produto.getNomecliente1());
            }
            if (produto.getFotocliente2() != null) {
                countFotoCliente++;
                nomes.add(produto.getNomecliente2());
            }
            if (produto.getFotocliente3() != null) {
                countFotoCliente++;
                nomes.add(produto.getNomecliente3());
            }
            if (produto.getFotocliente4() != null) {
                countFotoCliente++;
                nomes.add(produto.getNomecliente4());
            }
            if (produto.getFotocliente5() != null) {
                countFotoCliente++;
                nomes.add(produto.getNomecliente5());
            }
            if (produto.getFotocliente6() != null) {
                countFotoCliente++;
                nomes.add(produto.getNomecliente6());
            }

            final int countLogo2 = countLogo;
            System.out.println("Tamanho imagems: " + countLogo);
            //NOMES CLIENTE IMAGENS

            final RelativeLayout rl_foto = (RelativeLayout) view.findViewById(R.id.adicionadopor);
            final TextView nome_foto = (TextView) view.findViewById(R.id.nome_adicionadopor);

            viewPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight,
                                           int oldBottom) {
                    final int c = viewPager.getCurrentItem() - countLogo2;
                    if (c >= 0) {
                        Thread t = new Thread() {
                            public void run() {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        rl_foto.setVisibility(View.VISIBLE);
                                        nome_foto.setVisibility(View.VISIBLE);
                                        nome_foto.setText(nomes.get(c));
                                    }
                                });
                            }
                        };
                        t.start();
                        t.interrupt();
                    } else {
                        nome_foto.setText("");
                        nome_foto.setVisibility(View.GONE);
                        rl_foto.setVisibility(View.GONE);
                    }
                }
            });

            CirclePageIndicator circleIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
            circleIndicator.setViewPager(viewPager);

            Button comprar = (Button) view.findViewById(R.id.comprar_detail);
            comprar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    p = new Produto();

                    if (produto.getCor() != null) {

                        alertDialogCor();
                    } else if (produto.getTamanho() != null) {

                        alertDialogTamanho();
                    } else {

                        finish();
                    }


                }
            });

            RelativeLayout layout_chat = (RelativeLayout) view.findViewById(R.id.chat_detail);
            layout_chat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //ESTA LOGADO

                    SessionManager session = new SessionManager(context);
                    if (session.isLoggedIn()) {
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim,
                                        R.animator.enter_anim, R.animator.exit_anim)
                                .replace(R.id.container, FragmentMensagem.newInstance(), FragmentMensagem.TAG)
                                .addToBackStack(null)
                                .commit();
                    } else {
                        //NAO ESTA LOGADO
                        //ENVIA PARA TELA DE LOGIN
                        new DialogLogin((Activity) context).setAlert();
                    }

                }
            });

            return view;
        }

        private View getViewDetail2(View view, ViewGroup container) {

            TextView prazo = (TextView) view.findViewById(R.id.prazo_detail2);
            TextView frete = (TextView) view.findViewById(R.id.frete_detail2);

            prazo.setText("Prazo de entrega " + produto.getTempoentrega());
            frete.setText("Valor do frete " + nf.format(produto.getValorfrete()));

            TextView p1x = (TextView) view.findViewById(R.id.p1x);
            TextView p2x = (TextView) view.findViewById(R.id.p2x);
            TextView p3x = (TextView) view.findViewById(R.id.p3x);
            TextView p4x = (TextView) view.findViewById(R.id.p4x);
            TextView p5x = (TextView) view.findViewById(R.id.p5x);
            TextView p6x = (TextView) view.findViewById(R.id.p6x);
            TextView p9x = (TextView) view.findViewById(R.id.p9x);
            TextView p10x = (TextView) view.findViewById(R.id.p10x);
            TextView p12x = (TextView) view.findViewById(R.id.p12x);

            float x2 = (float) ((produto.getPreco() + produto.getValorfrete()) / 2 + (produto.getPreco() * 0.0239) / 2);
            float x3 = (float) ((produto.getPreco() + produto.getValorfrete()) / 3 + (produto.getPreco() * 0.0478) / 3);
            float x4 = (float) ((produto.getPreco() + produto.getValorfrete()) / 4 + (produto.getPreco() * 0.0717) / 4);
            float x5 = (float) ((produto.getPreco() + produto.getValorfrete()) / 5 + (produto.getPreco() * 0.0915) / 5);

            float x6 = (float) ((produto.getPreco() + produto.getValorfrete()) / 6 + (produto.getPreco() * 0.1072) / 6);
            float x9 = (float) ((produto.getPreco() + produto.getValorfrete()) / 9 + (produto.getPreco() * 0.1554) / 9);

            float x10 = (float) ((produto.getPreco() + produto.getValorfrete()) / 10 + (produto.getPreco() * 0.1717) / 10);
            float x12 = (float) ((produto.getPreco() + produto.getValorfrete()) / 12 + (produto.getPreco() * 0.2048) / 12);


            if (produto.getPreco() + produto.getValorfrete() >= 5) {
                p1x.setText("1x " + nf.format(produto.getPreco() + produto.getValorfrete()));
                if (x2 > 5)
                    p2x.setText("2x " + nf.format(x2));
                else
                    p2x.setVisibility(View.GONE);

                if (x3 > 5)
                    p3x.setText("3x " + nf.format(x3));
                else
                    p3x.setVisibility(View.GONE);

                if (x4 > 5)
                    p4x.setText("4x " + nf.format(x4));
                else
                    p4x.setVisibility(View.GONE);

                if (x5 > 5)
                    p5x.setText("5x " + nf.format(x5));
                else
                    p5x.setVisibility(View.GONE);

                if (x6 > 5)
                    p6x.setText("6x " + nf.format(x6));
                else
                    p6x.setVisibility(View.GONE);

                if (x9 > 5)
                    p9x.setText("9x " + nf.format(x9));
                else
                    p9x.setVisibility(View.GONE);

                if (x10 > 5)
                    p10x.setText("10x " + nf.format(x10));
                else
                    p10x.setVisibility(View.GONE);

                if (x12 > 5)
                    p12x.setText("12x " + nf.format(x12));
                else
                    p12x.setVisibility(View.GONE);
            } else {
                p1x.setText("* Parcela mínima: R$ 5,00");
            }

            return view;
        }

        private View getViewDetail3(View view, ViewGroup container) {

            TextView nomeProduto = (TextView) view.findViewById(R.id. nomeProduto);
            TextView notaProduto = (TextView) view.findViewById(R.id.notaProduto);
            ImageView logo = (ImageView) view.findViewById(R.id.logo);
            TextView vendidos = (TextView) view.findViewById(R.id.tv_vendidos);
            TextView gostaram = (TextView) view.findViewById(R.id.tv_gostaram);

            TextView nome1 = (TextView) view. findViewById(R.id.nome1);
            TextView nome2 = (TextView) view. findViewById(R.id.nome2);
            TextView nome3 = (TextView) view. findViewById(R.id.nome3);

            TextView tempo1 = (TextView) view. findViewById(R.id.tempo1);
            TextView tempo2 = (TextView) view. findViewById(R.id.tempo2);
            TextView tempo3 = (TextView) view. findViewById(R.id.tempo3);

            TextView comentario1 = (TextView) view. findViewById(R.id.comentario1);
            TextView comentario2 = (TextView) view. findViewById(R.id.comentario2);
            TextView comentario3 = (TextView) view. findViewById(R.id.comentario3);

            RatingBar rating1 = (RatingBar) view. findViewById(R.id.rating1);
            RatingBar rating2 = (RatingBar) view. findViewById(R.id.rating2);
            RatingBar rating3 = (RatingBar) view. findViewById(R.id.rating3);

            TextView nota1 = (TextView) view.findViewById(R.id.nota1);
            TextView nota2 = (TextView) view.findViewById(R.id.nota2);
            TextView nota3 = (TextView) view. findViewById(R.id.nota3);

            String nomes[] = new String[309];
            nomes[0] = "Fabiano";nomes[1] = "Fabio";nomes[2] = "Fabricio";nomes[3] = "Feliciano";nomes[4] = "Felipe";nomes[5] = "Felix";nomes[6] = "Fernando";nomes[7] = "Firmino";
            nomes[8] = "Flavio";nomes[9] = "Francisco";nomes[10] = "Frederico";nomes[11] = "Daniel";nomes[12] = "BasilioCaetano";nomes[13] = "Caio";nomes[14] = "Caique";nomes[15] = "Camilo";
            nomes[16] = "Carlito";nomes[17] = "Carlos";nomes[18] = "Casimiro";nomes[19] = "Cassio";nomes[20] = "Caue";nomes[21] = "Celio";nomes[22] = "Celso";nomes[23] = "Cesar";
            nomes[24] = "Charles";nomes[25] = "Chris";nomes[26] = "Christian";nomes[27] = "Claudio";nomes[28] = "Cleber";nomes[29] = "Clovis";nomes[30] = "Conrado";nomes[31] = "Constantino";
            nomes[32] = "Cristian";nomes[33] = "Cristiano";nomes[34] = "Batista";nomes[35] = "Bernardo";nomes[36] = "Breno";nomes[37] = "Brian";nomes[38] = "Bruno";nomes[39] = "Danilo";
            nomes[40] = "Dario";nomes[41] = "David";nomes[42] = "Decio";nomes[43] = "Demetrio";nomes[44] = "Denis";nomes[45] = "Dereck";nomes[46] = "Diego";nomes[47] = "ADilson";
            nomes[48] = "Dimas";nomes[49] = "Diogo";nomes[50] = "Dionisio";nomes[51] = "Dirceu";nomes[52] = "Domingos";nomes[53] = "Dorival";nomes[54] = "Douglas";nomes[55] = "Durval";
            nomes[56] = "Abel";nomes[57] = "Acacio";nomes[58] = "Adalberto";nomes[59] = "Adauto";nomes[60] = "Ademar";nomes[61] = "Adolfo";nomes[62] = "Adriano";nomes[63] = "Aecio";
            nomes[64] = "Agnaldo";nomes[65] = "Alan";nomes[66] = "Alberto";nomes[67] = "Alceu";nomes[68] = "Alcir";nomes[69] = "Aldo";nomes[70] = "Alencar";nomes[71] = "Alessandro";
            nomes[72] = "Alessio";nomes[73] = "Alex";nomes[74] = "Alexsander";nomes[75] = "Alfredo";nomes[76] = "Almir";nomes[77] = "Aluisio";nomes[78] = "Alvaro";nomes[79] = "Amadeu";
            nomes[80] = "Amauri";nomes[81] = "Américo";nomes[82] = "Andre";nomes[83] = "Andrei";nomes[84] = "Angel";nomes[85] = "Angelo";nomes[86] = "Anibal";nomes[87] = "Anselmo";
            nomes[88] = "Antonio";nomes[89] = "Armando";nomes[90] = "Arnaldo";nomes[91] = "Arthur";nomes[92] = "Ary";nomes[93] = "Augusto";nomes[94] = "Aurelio";nomes[95] = "Ayrton";
            nomes[96] = "Gabriel";nomes[97] = "Geraldo";nomes[98] = "Germano";nomes[99] = "Gerson";nomes[100] = "Getulio";nomes[101] = "Gian";nomes[102] = "Giancarlo";nomes[103] = "GianFranco";
            nomes[104] = "Gil";nomes[105] = "Gilberto";nomes[106] = "Gilson";nomes[107] = "Giovani";nomes[108] = "Glauco";nomes[109] = "Gregory";nomes[110] = "Guilherme";nomes[111] = "Guilhermino";
            nomes[112] = "Gustavo";nomes[113] = "Haroldo";nomes[114] = "Helder";nomes[115] = "Helio";nomes[116] = "Heraldo";nomes[117] = "Herbert";nomes[118] = "Hermano";nomes[119] = "icaro";
            nomes[120] = "Igor";nomes[121] = "Milton";nomes[122] = "Inacio";nomes[123] = "Irineu";nomes[124] = "Isaac";nomes[125] = "Isaias";nomes[126] = "Ismael";nomes[127] = "Israel";
            nomes[128] = "Yuri";nomes[129] = "Ivan";nomes[130] = "Jaime";nomes[131] = "Jair";nomes[132] = "Jairo";nomes[133] = "Jean";nomes[134] = "Jefferson";nomes[135] = "Jeremias";
            nomes[136] = "Joao";nomes[137] = "Joaquim";nomes[138] = "Joel";nomes[139] = "Jonas";nomes[140] = "Jonathan";nomes[141] = "Jorge";nomes[142] = "Jose";nomes[143] = "Josue";
            nomes[144] = "Judas";nomes[145] = "Julio";nomes[146] = "Juscelino";nomes[147] = "Kevin";nomes[148] = "Kleber";nomes[149] = "Laercio";nomes[150] = "Laerte";nomes[151] = "Lauro";
            nomes[152] = "Leandro";nomes[153] = "Leo";nomes[154] = "Leonardo";nomes[155] = "Livia";nomes[156] = "Lorenzo";nomes[157] = "Lourival";nomes[158] = "Lucas";nomes[159] = "Luciano";
            nomes[160] = "Lucio";nomes[161] = "Luigi";nomes[162] = "Luis";nomes[163] = "Marcela";nomes[164] = "Manoel";nomes[165] = "Marcel";nomes[166] = "Marcelo";nomes[167] = "Marciano";
            nomes[168] = "Marcilio";nomes[169] = "Marcio";nomes[170] = "Marco";nomes[171] = "Marcos";nomes[172] = "Mariano";nomes[173] = "Mario";nomes[174] = "Martin";nomes[175] = "Mateus";
            nomes[176] = "Matias";nomes[177] = "Mauricio";nomes[178] = "Mauro";nomes[179] = "Max";nomes[180] = "Maximiliano";nomes[181] = "Michel";nomes[182] = "Miguel";nomes[183] = "Milton";
            nomes[184] = "Moacir";nomes[185] = "Moises";nomes[186] = "Murilo";nomes[187] = "Natan";nomes[188] = "Natanael";nomes[189] = "Nelson";nomes[190] = "Ney";nomes[191] = "Nicolas";
            nomes[192] = "Nilton";nomes[193] = "Nivaldo";nomes[194] = "Odair";nomes[195] = "Odilon";nomes[196] = "Odilson";nomes[197] = "Olavo";nomes[198] = "Orlando";nomes[199] = "Oscar";
            nomes[200] = "Osias";nomes[201] = "Osmar";nomes[202] = "Osorio";nomes[203] = "Oswaldo";nomes[204] = "Otacilio";nomes[205] = "Otaviano";nomes[206] = "Otavio";nomes[207] = "Ozeias";
            nomes[208] = "Ozias";nomes[209] = "Pablo";nomes[210] = "Pascoal";nomes[211] = "Patrick";nomes[212] = "Paulo";nomes[213] = "Pedro";nomes[214] = "Peter";nomes[215] = "Rafael";
            nomes[216] = "Raimundo";nomes[217] = "Ralf";nomes[218] = "Ramon";nomes[219] = "Raul";nomes[220] = "Reginaldo";nomes[221] = "Reinaldo";nomes[222] = "Renato";nomes[223] = "Ricardo";
            nomes[224] = "Roberto";nomes[225] = "Robson";nomes[226] = "Rodney";nomes[227] = "Rodrigo";nomes[228] = "Roger";nomes[229] = "Rogerio";nomes[230] = "Romero";nomes[231] = "Romeu";
            nomes[232] = "Romulo";nomes[233] = "Ronaldo";nomes[234] = "Roney";nomes[235] = "Roni";nomes[236] = "Rubens";nomes[237] = "Salvador";nomes[238] = "Sandro";nomes[239] = "Samuel";
            nomes[240] = "Sebastiao";nomes[241] = "Sebastian";nomes[242] = "Sergio";nomes[243] = "Sidney";nomes[244] = "Silas";nomes[245] = "Silvano";nomes[246] = "Silverio";nomes[247] = "Silvio";
            nomes[248] = "Sócrates";nomes[249] = "Stefano";nomes[250] = "Tadeu";nomes[251] = "Tarcisio";nomes[252] = "Thales";nomes[253] = "Theo";nomes[254] = "Theophilo";nomes[255] = "Thomas";
            nomes[256] = "Wagner";nomes[257] = "Waldir";nomes[258] = "Wallace";nomes[259] = "Walter";nomes[260] = "Wander";nomes[261] = "Washington";nomes[262] = "Wellington";nomes[263] = "Wesley";
            nomes[264] = "Willian";nomes[265] = "Wilson";nomes[266] = "Beatriz";nomes[267] = "Sofia";nomes[268] = "Júlia";nomes[269] = "Laura";nomes[270] = "Ana";nomes[271] = "Isabela";
            nomes[272] = "Maria";nomes[273] = "Maria Eduarda";nomes[274] = "Camila";nomes[275] = "Amanda";nomes[276] = "Larissa";nomes[277] = "Alice";nomes[278] = "Lara";nomes[279] = "Mariana";
            nomes[280] = "Letícia";nomes[281] = "Yasmin";nomes[282] = "Luana";nomes[283] = "Valentina";nomes[284] = "Sophia";nomes[285] = "Bruna";nomes[286] = "Juliana";nomes[287] = "Manuela";
            nomes[288] = "Rebeca";nomes[289] = "Giovanna";nomes[290] = "Helena";nomes[291] = "Fernanda";nomes[292] = "Isadora";nomes[293] = "Aline";nomes[294] = "Nicole";nomes[295] = "Gabriela";
            nomes[296] = "Jéssica";nomes[297] = "Vanessa";nomes[298] = "Luiza";nomes[299] = "Lorena";nomes[300] = "Deniela";nomes[301] = "Rafaela";nomes[302] = "Bianca";nomes[303] = "Vitória";
            nomes[304] = "Sabrina";nomes[305] = "Lívia";nomes[306] = "Sabrina";nomes[307] = "Sara";nomes[308] = "Maria Clara";

            String[] comentarios = { "Muito bomm", "Recomendooo", "oTIMO VENDEDOR", "ecelente negociacao", "excelente", "ÓTIMOO", "Vendedor atencioso", "Bom vendedor", "recomendo", "Melhor sem duvidass",
                    "Vendedor esta de parabns", " muito boa negociação ", "produto excelente", " recomendo a todos. ", "ótima.", "okk", " Recomendo o vendedor ", "bom vedendor", "Otimo entrega rapida produto muito bom Recomendo",
                    "Recomendo a todoos.", "Conforme combinado!", "Bom produto", " bom preço", " bom vendedorrr.", "muito bom ", "conforme combinado", "Muito boa", "um otimo vendedor de confiança",
                    "Ótima negociação!", "Otimo Vendedor", " Recomendo a tds", "Parabéns", " excelente empresa!", "Obrigado pela atenção e pela agilidade", " fornecedor excelente indico a todos", "Bom ",
                    "Ótimo vendedor produto certinho", " como combinado.vale a pena negociar com vo6.", "Produto em perfeitas condições", " entregue dentro do prazo. ", "Negocição rapida e tranquila", " muito bom", " recomendo a todos.",
                    "otimo vendedor", "otimo serviço", "otimo produto ", "recomendo.", "Negociação tranquila.", "A NEGOCIAÇÃO FOI EXCELENTE. OBRIGADO.", "Negociação sem problemas. Aconselho.", "Muito bom",
                    "Vendedor rápido e confiável", " recomendo", "td ok", "Otimo vou comprar mais.", "Muito bom. Otimo", "Otimo vendedor! recomendo!", "Tudo Ok.", "Cumpre o prometido.",
                    "Bom vendedor e mercadoria de boa qualidade!! Recomendo a todos!!", "otimo produto e chegou dentro do prazo de entrega ", "muito bom ", "Boa ", "Bom vendedor", " foi rapida a negociação.", "Bom.",
                    "o produto chegou conforme o esperado e do jeito que eu imaginei estou satisfeito !", "Excelente produto. Recebi rápido. Recomendo a todos.",
                    " Vendedor nota 10.", "Excelente vendedor. Recomendo a todos, sem restrições. A+", "Foi um pouco difícil por causa de mudança no Sistema operacional",
                    "ma no final tudo deu certo", "muito boa a negociaçao !! bz", "otima", "mto bom", "ótima negociação", " muito atencioso e o produto fui entregue dentro do prazo", " outra oportunidade comprarei de novo - recomendo.", "otima", "Recomendo a todos. Demorou um pouco mas chegou!",
                    "procuro sempre comprar com eles recomendo a todos...", "Otimos negociadores", "estão de parabéns", "recomendo a todos"};

            nomeProduto.setText(produto.getNome());


            //CONFIGURA LOGO
            Ion.with(logo)
                    .load(produto.getLogo());

            vendidos.setText(produto.getQtdvendido()+" Vendidos");
            gostaram.setText(produto.getCurtida()+" " +
                    "Gostaram");

            //random nomes
            int rn1 = new Random().nextInt(nomes.length);
            int rn2 = new Random().nextInt(nomes.length);
            int rn3 = new Random().nextInt(nomes.length);

            while(rn2 == rn1){
                rn2 = new Random().nextInt(nomes.length);
            }

            while(rn3 == rn1 || rn3 == rn2){
                rn3 = new Random().nextInt(nomes.length);
            }

            nome1.setText(nomes[rn1]);
            nome2.setText(nomes[rn2]);
            nome3.setText(nomes[rn3]);

            //random comentários
            int c1 = new Random().nextInt(comentarios.length);
            int c2 = new Random().nextInt(comentarios.length);
            int c3 = new Random().nextInt(comentarios.length);

            while(c2 == c1){
                c2 = new Random().nextInt(comentarios.length);
            }

            while(c3 == c1 || c3 == c2){
                c3 = new Random().nextInt(comentarios.length);
            }

            comentario1.setText(comentarios[c1]);
            comentario2.setText(comentarios[c2]);
            comentario3.setText(comentarios[c3]);

            //random nota
            float n1 = rand();
            float n2 = rand();
            float n3 = rand();

            while(n2 == n1){
                n2 = rand();
            }

            while(n3 == n1 || n3 == n2){
                n3 = rand();
            }

            nota1.setText(n1+"");
            nota2.setText(n2+"");
            nota3.setText(n3+"");

            rating1.setRating(n1);
            rating2.setRating(n2);
            rating3.setRating(n3);

            //random tempo
            tempo1.setText(randInt(1, 12)+" horas atrás");
            tempo2.setText(randInt(13, 36)+" horas atrás");
            tempo3.setText(randInt(37, 72)+" horas atrás");

            RatingBar rb = (RatingBar) view.findViewById(R.id.rating_bar);
            rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating,
                                            boolean fromUser) {
                    System.out.println(rating);
                }
            });

            rb.setRating(5);

            return view;
        }

    }
}
