/*
 * Shows the terms of service page in a WebView with JavaScript enabled, and treats the toolbar
 * home item as back. When the host gives a menu with more than one item, the second item is
 * hidden.
 */
package com.belrivik.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belrivik.activity.R;
import com.belrivik.interfaceStore.Interface;

public class FragmentTermosServico extends Fragment implements Interface{
    public static final String TAG = FragmentTermosServico.class.getSimpleName();
    Context context;
    WebView wv;
    private Toolbar toolbar;

    public static FragmentTermosServico newInstance() {
	    FragmentTermosServico f = new FragmentTermosServico();
	    return f;
	}

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null root means the container's layout parameters are not applied.
        View view = inflater.inflate(R.layout.fragment_termos_servico, null);
        // Needed so the fragment gets onCreateOptionsMenu and onOptionsItemSelected.
        setHasOptionsMenu(true);

        wv = (WebView) view.findViewById(R.id.web_view);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.loadUrl("https://www.shop.example/termos.html");
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        System.out.println(item.getItemId());
        boolean result;


        switch (item.getItemId()) {
            case android.R.id.home:

                // Home (up) acts as back; other items use the default handling.
                getActivity().onBackPressed();
                result = true;
                break;

            default:

                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onDestroy() {
        System.out.println("On destroy");
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The size check keeps getItem(1), the second item, from being asked for when fewer items
        // exist.
        if (menu.size() > 1) { // aberta pelo cadastro, na ActivityTermosServico, o menu vem vazio
            menu.getItem(1).setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDetach() {
        System.out.println("DETACH ACTIVITY CARRINHO");
        System.out.println("DETACH ACTIVITY CARRINHO");
        super.onDetach();
    }
}
