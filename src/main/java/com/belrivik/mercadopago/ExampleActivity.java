package com.belrivik.mercadopago;

import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.mercadopago.R;

public class ExampleActivity extends AppCompatActivity {


    /**
     * The parent teardown runs first, then the view's image is released, when the content view
     * set by the subclass has one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // libera a imagem da ImageView
        ImageView imageView = (ImageView)findViewById(R.id.image);
        // Dropping the drawable removes the view's reference to the image so its memory can be
        // reclaimed.
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }
}
