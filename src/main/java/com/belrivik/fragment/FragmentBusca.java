/*
 * Shows product search results in a grid. onCreateView inflates the grid layout, shows the
 * progress bar and starts GetBuscaAsync with count 1, while onActivityCreated builds the adapter
 * over ps. The task sends the term held by the shared busca object to the getBusca SOAP operation
 * off the UI thread. Back on the UI thread it decodes the XML reply into a list of Produto,
 * refills the adapter and, after a one-second wait on a separate thread, attaches it to the grid
 * and hides the progress bar. A null reply is retried with a new task until count reaches 5.
 */
package com.belrivik.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belrivik.activity.R;
import com.belrivik.adapter.AdapterGridViewBusca;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.Produto;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.collections.CollectionConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.collection.PersistentSet;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Implements Interface for the shared busca object whose getBusca() supplies the search term.
 */
public class FragmentBusca extends Fragment implements Interface{

    public static final String TAG = FragmentBusca.class.getSimpleName();

	private Toolbar toolbar;
	/**
	 * Backing list handed to the adapter when it is created; this fragment never fills it
	 * directly.
	 */
	final ArrayList<Produto> ps = new ArrayList<Produto>();
    private AdapterGridViewBusca adapter;
    private GridView listaBusca;
	Context context;
	ProgressBar progress;

	/**
	 * Android re-creates fragments through a public no-argument constructor, so this one must
	 * stay.
	 */
	public FragmentBusca() {}

    /**
     * Sets no arguments; the search term is read later from busca, not from the fragment's
     * arguments.
     */
    public static FragmentBusca newInstance(){
    	FragmentBusca f = new FragmentBusca();
       return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	 // The adapter exists only from this point; GetBuscaAsync.onPostExecute uses it, so the
    	 // task's result must not be handled before this callback has run.
    	 adapter = new AdapterGridViewBusca(getActivity(), ps, this);
    	 super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the view is not attached here; the fragment manager
        // attaches the view returned below.
        View view = inflater.inflate(R.layout.grid_view, null);
    	// Without this call the menu callbacks below are never invoked for this fragment.
    	setHasOptionsMenu(true);
    	listaBusca = (GridView)view.findViewById(R.id.gridView);
        progress = (ProgressBar)view.findViewById(R.id.progress2);
        progress.setVisibility(View.VISIBLE);
		// First attempt, with count 1; the progress bar stays visible until the task either binds
		// results or runs out of retries.
		new GetBuscaAsync(1).execute();
        return view;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	
		boolean retorno = true;
		System.out.println(item.getItemId());
		switch(item.getItemId()){
		// The toolbar's home/up item acts like the back button and is reported as handled by
		// returning true.
		case android.R.id.home:
			getActivity().onBackPressed();
			break;
		default:
			retorno = super.onOptionsItemSelected(item);
		}
		return retorno;
	}
   
    @Override
	public void onDestroy(){
    	System.out.println("On destroy");
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Hides the menu's second item while this screen is shown; the menu must already hold at
		// least two items, or getItem throws.
		menu.getItem(1).setVisible(false);
		super.onCreateOptionsMenu(menu, inflater);
	}

    @Override
	public void onDetach(){
		System.out.println("DETACH ACTIVITY CARRINHO");
		System.out.println("DETACH ACTIVITY CARRINHO");
		super.onDetach();
	}
    
	/**
	 * Non-static inner task, so it reaches the enclosing fragment's adapter, listaBusca and
	 * progress; each retry is a new instance with its own XStream.
	 */
	public class GetBuscaAsync extends AsyncTask<Void, Void, String> implements Interface{

		int count;
		Produto produto = null;
		@XStreamImplicit
		final XStream xstream = new XStream(new DomDriver());
		
		/**
		 * contagem is the number of this attempt, starting at 1 from onCreateView.
		 */
		public GetBuscaAsync(int contagem){
			count = contagem;
		}

		private void configurarPermissoes(){
			// Starting from NONE removes any earlier permission, so the allowed types are exactly
			// those added below: null, primitives, the Collection, Map and Date hierarchies,
			// String, BigDecimal, BigInteger and everything under com.belrivik.model.
			xstream.addPermission(NoTypePermission.NONE);
			xstream.addPermission(NullPermission.NULL);
			xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
			xstream.allowTypeHierarchy(Collection.class);
			xstream.allowTypeHierarchy(Map.class);
			xstream.allowTypeHierarchy(Date.class);
			xstream.allowTypes(new Class[]{String.class, BigDecimal.class, BigInteger.class});
			xstream.allowTypesByWildcard(new String[]{"com.belrivik.model.**"});
		}
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(Void... params) {
			String resultado = null;
			try{
					// Aliases the getBusca element name to Produto, so elements with that name
					// decode as Produto objects.
					xstream.alias("getBusca", Produto.class);
					SoapObject request = new SoapObject("http://webservice.shop.example", "getBusca");
					PropertyInfo propBusca = new PropertyInfo();
					propBusca.setName("busca");
					// The term comes from the shared busca object from Interface, so it must be
					// set before this fragment starts the task.
					propBusca.setValue(busca.getBusca());
					propBusca.setType(String.class);
					request.addProperty(propBusca);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.setOutputSoapObject(request);
					HttpTransportSE transport = new HttpTransportSE("https://ws.shop.example/WebService/services/WebService?wsdl");
					transport.call("http://webservice.shop.example/getBusca", envelope);
					// A failure here, such as a reply that is not a SoapPrimitive, lands in the
					// catch and returns null, which drives a retry.
					SoapPrimitive response   = (SoapPrimitive) envelope.getResponse();
					resultado = response.toString();
			}catch(Exception e){
				e.printStackTrace();
			}
			return resultado;
		}

		@Override
		protected void onPostExecute(String result){
			if(result != null){
                // Hibernate persistent sets are written as plain sets
                xstream.registerConverter(new CollectionConverter(xstream.getMapper()) {
                    public void marshal(Object source, HierarchicalStreamWriter writer,MarshallingContext context) {
                        PersistentSet ps = (PersistentSet) source;
                        Set hs = new HashSet(ps);
                        super.marshal(hs, writer, context);
                    }

                    public boolean canConvert(Class type) {
                        // Matches PersistentSet and its subclasses only, so ordinary collections
                        // keep their default converters.
                        return PersistentSet.class.isAssignableFrom(type);
                    }
                }, XStream.PRIORITY_VERY_HIGH);
                configurarPermissoes();
                // Unchecked cast: the reply's root must decode to a List of Produto, and a type
                // outside the permissions set just above makes fromXML throw.
                List<Produto> produtos = (List<Produto>) xstream.fromXML(result);
				// clear followed by addAll replaces the previous results, so they do not pile up
				// across calls.
				adapter.clear();
				adapter.addAll(produtos);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Waits one second on this separate thread, keeping the UI thread
                            // free, before binding the adapter.
                            Thread.sleep(1000);
                            // The fragment may be detached during the wait; getActivity() then
                            // returns null and nothing is bound.
                            if(getActivity()!= null){
                                getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                     // setAdapter and setVisibility touch views, so they are
                                     // posted through runOnUiThread rather than run on this
                                     // thread.
                                     listaBusca.setAdapter(adapter);
                                     progress.setVisibility(View.GONE);
                                }
                                });
                            }

                        }catch (InterruptedException e) {
                            Toast.makeText(context, "Algo deu errado!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).start();
            }else{
				// With count starting at 1, attempts run with counts 1 to 5; the fifth failure
				// fails this check and only hides the progress bar, leaving the grid without an
				// adapter.
				if(count < 5){
					count++;
					new GetBuscaAsync(count).execute();
				}else{
					progress.setVisibility(View.GONE);
            	}
			}
           
		}
	}
}
