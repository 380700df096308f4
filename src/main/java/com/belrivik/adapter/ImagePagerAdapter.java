package com.belrivik.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.interfaceStore.Interface;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

/**
 * Fotos do produto no FragmentDetail (R.id.view_pager_detail): uma pagina por logo..logo6 e depois
 * por fotocliente1..6 de Interface.produto, sem as nulas. E a ordem em que o FragmentDetail conta.
 */
public class ImagePagerAdapter extends PagerAdapter implements Interface {

	Context context;
	ArrayList<String> fotos = new ArrayList<String>();

	// nome: o nome do cliente da foto; quem o escreve e o FragmentDetail, conforme a pagina
	public ImagePagerAdapter(Context context, TextView nome) {
		this.context = context;
		// The URLs are copied from Interface.produto here, so a later change to produto does not
		// reach this adapter.
		String[] todas = { produto.getLogo(), produto.getLogo2(), produto.getLogo3(),
				produto.getLogo4(), produto.getLogo5(), produto.getLogo6(),
				produto.getFotocliente1(), produto.getFotocliente2(), produto.getFotocliente3(),
				produto.getFotocliente4(), produto.getFotocliente5(), produto.getFotocliente6() };
		// Nulls are dropped, so a page index is not a slot number. With only logo, logo3 and
		// fotocliente1 set, page 1 is logo3 and page 2 is fotocliente1.
		for (String foto : todas) {
			if (foto != null)
				fotos.add(foto);
		}
	}

	@Override
	public int getCount() {
		return fotos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page key is the ImageView itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Ion.with(imageView).load(fotos.get(position));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view is removed. Coming back builds a new ImageView and loads the photo again.
		container.removeView((View) object);
	}
}
