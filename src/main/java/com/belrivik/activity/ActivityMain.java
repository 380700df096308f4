/*
 * Runs the app's main screen: a splash image, a one-time instruction overlay, a toolbar with
 * search and a cart icon, a tabbed ViewPager and a navigation drawer whose entries swap fragments
 * into R.id.container. With a stored session, onCreate first logs in again through the inner
 * GetLoginMain task, which fills the shared cliente and only then calls createNotification and
 * getView; without a session those two run at once. getView must run before checkLogin or
 * drawerOpen, because it assigns the drawer adapter and header views they use. The carrinho,
 * busca, cliente, listaClienteCurtida and listaMensagem objects are shared fields reached through
 * Interface and are not declared here.
 */
package com.belrivik.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.OnQueryTextListener;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.adapter.AdapterCustomDrawer;
import com.belrivik.adapter.AdapterViewPagerMain;
import com.belrivik.async.GetGosteiAsync;
import com.belrivik.fragment.FragmentBusca;
import com.belrivik.fragment.FragmentBuscaIngles;
import com.belrivik.fragment.FragmentCarrinho;
import com.belrivik.fragment.FragmentFormaPagamento;
import com.belrivik.fragment.FragmentGostei;
import com.belrivik.fragment.FragmentMensagem;
import com.belrivik.fragment.FragmentPedidoAnterior;
import com.belrivik.fragment.FragmentTermosServico;
import com.belrivik.interfaceStore.Interface;
import com.belrivik.model.Cliente;
import com.belrivik.model.RowItem;
import com.belrivik.session.SessionManager;
import com.belrivik.util.DialogLogin;
import com.belrivik.util.SlidingTabLayout;
import com.belrivik.util.SlidingTabLayout.TabColorizer;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.collections.CollectionConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.hibernate.collection.PersistentSet;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Implementing Interface is what lets the unqualified names carrinho, busca, cliente,
 * listaClienteCurtida and listaMensagem resolve in this class.
 */
public class ActivityMain extends ActionBarActivity implements Interface{

	private Toolbar toolbar;
	private ActionBarDrawerToggle drawerToggle;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	SlidingTabLayout slidingTabLayout;
	AdapterCustomDrawer adapterDrawer;
	ImageView image_init;
	ViewPager pager;
	ImageView avatar;
	TextView nomeAvatar;
	TextView emailAvatar;
	Button entrar;
	SessionManager sessionManager;
	private String[] titles = { "Destaques", "Moda", "Relógio", "Esportes",
			"Celulares", "Gamer", "Eletrônicos", "Automóveis", "Bebê", "Bolsas" };
	/**
	 * Chooses the startup path: a stored session starts an asynchronous login that later builds
	 * the UI and hides the splash, while a guest gets the UI at once and the splash is hidden
	 * after three seconds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		 image_init = (ImageView) findViewById(R.id.image_init);
		//instancia o sharedpreferences para verificar a primeira execução.
		final SharedPreferences settings = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

		// The flag defaults to true, so a fresh install or cleared app data shows the overlay; it
		// is set to false right away, so the overlay appears on one launch only, even if it is
		// never tapped.
		if (settings.getBoolean("my_first_time", true)) {
			// coloca-se código que precise ser rodado na primeira vez do app, como exibição do instruction
			final ImageView instruction = (ImageView) findViewById(R.id.instruction);
			instruction.setVisibility(View.VISIBLE);
			instruction.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					instruction.setVisibility(View.INVISIBLE);
				}
			});
			// commit writes synchronously, so the flag is stored before startup continues.
			settings.edit().putBoolean("my_first_time", false).commit();
		}
		sessionManager = new SessionManager(getApplicationContext());

		// The stored email and password are sent to the server again. getView is deferred to
		// GetLoginMain.onPostExecute so the drawer header shows the fetched client, and count
		// starts at 1 for the retry limit there.
		if(new SessionManager(this).isLoggedIn()){
			HashMap<String,String> user = sessionManager.getUserDetails();            
			String email= user.get(SessionManager.KEY_EMAIL);
			String senha = user.get(SessionManager.KEY_SENHA);
			new GetLoginMain(this, email, senha, senha, sessionManager, 1).execute();
		}else{
			// Sleeping on a worker thread keeps the UI thread free for three seconds; the view
			// change is posted back with runOnUiThread because views may only be touched from the
			// UI thread.
			new Thread(new Runnable() {
				public void run() {
					try{
						Thread.sleep(3000);
					}catch(InterruptedException e){
						e.printStackTrace();
					}
					runOnUiThread(new Runnable(){
						public void run(){
							image_init.setVisibility(View.GONE);
						}
					});
				}
			}).start();
			// createNotification does nothing here without a session; getView builds the drawer,
			// toolbar and pager.
			createNotification();
			getView();
		}
	}
	/**
	 * Picks the cart icon from the cart size: 0 gives ic_cart, 1 to 9 give ic_cart1 to ic_cart9,
	 * and 10 or more give ic_cart10, so 12 items show ic_cart10. findViewById returns null while
	 * the menu item is not laid out, and the null check covers that case.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		ActionMenuItemView actionC = (ActionMenuItemView) findViewById(R.id.carrinhoMenu);
		if(actionC != null){
			if(carrinho.isEmpty()){
				actionC.setIcon(getResources().getDrawable(R.drawable.ic_cart));
			}else if(carrinho.size() == 1){
				actionC.setIcon(getResources().getDrawable(R.drawable.ic_cart1));
			}else if(carrinho.size() == 2){
				actionC.setIcon(getResources().getDrawable(R.drawable.ic_cart2));
			}else if(carrinho.size() == 3){
				actionC.setIcon(getResources().getDrawable(R.drawable.ic_cart3));
			}else if(carrinho.size() == 4){
				actionC.setIcon(getResources().getDrawable(R.drawable.ic_cart4));
			}else if(carrinho.size() == 5){
				actionC.setIcon(getResources().getDrawable(R.drawable.ic_cart5));
			}else if(carrinho.size() == 6){
				actionC.setIcon(getResources().getDrawable(R.drawable.ic_cart6));
			}else if(carrinho.size() == 7){
				actionC.setIcon(getResources().getDrawable(R.drawable.ic_cart7));
			}else if(carrinho.size() == 8){
				actionC.setIcon(getResources().getDrawable(R.drawable.ic_cart8));
			}else if(carrinho.size() == 9){
				actionC.setIcon(getResources().getDrawable(R.drawable.ic_cart9));
			}else if(carrinho.size() >= 10){
				actionC.setIcon(getResources().getDrawable(R.drawable.ic_cart10));
			}else{
				actionC.setIcon(getResources().getDrawable(R.drawable.ic_cart));
			}
		}
		super.onResume();
	}
	/**
	 * Refreshes the drawer header and rows when the user comes back to this activity, for example
	 * from ActivityLogin, so a login or logout made there is shown.
	 */
	@Override
	protected void onRestart() {
		// antes do getView (login automatico pendente) o menu lateral ainda nao existe
		if(adapterDrawer != null){
			checkLogin();
			drawerOpen();
		}
		super.onRestart();
	}
	/**
	 * The drawer toggle sees every item first, so its navigation click is consumed. The home case
	 * opens the drawer and returns true. Other items are matched by their title text, so renaming
	 * or translating Share or Carrinho in the menu stops these branches from firing.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(drawerToggle.onOptionsItemSelected(item)){
			return true;
		}
		// Handle your other action bar items...
		switch (item.getItemId()) {
		case android.R.id.home:
			mDrawerLayout.openDrawer(GravityCompat.START);

			break;
		default:
			if(item.getTitle().equals("Share")){
				System.out.println(item);
				//share via
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String shareBody = "Eu já baixei este app e gostei muito, estou compartilhando com você! Muito bom! WWW.LOJA.EXAMPLE";
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Online Store");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Share via"));
			}
			// Shows the cart over the pager with enter and exit animations and adds the
			// transaction to the back stack.
			if(item.getTitle().equals("Carrinho")){
				getSupportFragmentManager().beginTransaction()//enter 1-2 exit 1-2
				.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim, R.animator.enter_anim, R.animator.exit_anim)
				.replace(R.id.container, FragmentCarrinho.newInstance(), FragmentCarrinho.TAG)
				.addToBackStack(null)
				.commit();
			}
			// Every non-home item, matched or not, returns the superclass result.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Inflates the menu, sets the cart icon with the same size rules as onResume and wires up the
	 * search box.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main2, menu);
		// The cart item is taken by index 1 in R.menu.main2, so reordering that menu puts the icon
		// on another item.
		MenuItem actionC = menu.getItem(1);
		if(carrinho.isEmpty()){
			actionC.setIcon(getResources().getDrawable(R.drawable.ic_cart));
		}else if(carrinho.size() == 1){
			actionC.setIcon(getResources().getDrawable(R.drawable.ic_cart1));
		}else if(carrinho.size() == 2){
			actionC.setIcon(getResources().getDrawable(R.drawable.ic_cart2));
		}else if(carrinho.size() == 3){
			actionC.setIcon(getResources().getDrawable(R.drawable.ic_cart3));
		}else if(carrinho.size() == 4){
			actionC.setIcon(getResources().getDrawable(R.drawable.ic_cart4));
		}else if(carrinho.size() == 5){
			actionC.setIcon(getResources().getDrawable(R.drawable.ic_cart5));
		}else if(carrinho.size() == 6){
			actionC.setIcon(getResources().getDrawable(R.drawable.ic_cart6));
		}else if(carrinho.size() == 7){
			actionC.setIcon(getResources().getDrawable(R.drawable.ic_cart7));
		}else if(carrinho.size() == 8){
			actionC.setIcon(getResources().getDrawable(R.drawable.ic_cart8));
		}else if(carrinho.size() == 9){
			actionC.setIcon(getResources().getDrawable(R.drawable.ic_cart9));
		}else if(carrinho.size() >= 10){
			actionC.setIcon(getResources().getDrawable(R.drawable.ic_cart10));
		}else{
			actionC.setIcon(getResources().getDrawable(R.drawable.ic_cart));
		}
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		// Binding this activity's searchable info gives the SearchView the system search
		// configuration; the listener below handles submissions directly.
		SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setSubmitButtonEnabled(true);
		searchView.setOnQueryTextListener(new OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Queries shorter than three characters after trimming are refused: "ab " trims to
				// 2 and shows the toast, while "abc" goes on.
				if(query.trim().length()>2){
					// The term is stored in the shared busca before the results fragment replaces
					// the container; newInstance takes no arguments.
					busca.setBusca(query);
					// Only a Portuguese default locale gets FragmentBusca; every other language
					// gets FragmentBuscaIngles.
					if(Locale.getDefault().getLanguage().equals("pt")){
						getSupportFragmentManager().beginTransaction()//enter 1-2 exit 1-2
						.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim, R.animator.enter_anim, R.animator.exit_anim)
						.replace(R.id.container, FragmentBusca.newInstance(), FragmentBusca.TAG)
						.addToBackStack(null)
						.commit();
					}else{
						getSupportFragmentManager().beginTransaction()//enter 1-2 exit 1-2
						.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim, R.animator.enter_anim, R.animator.exit_anim)
						.replace(R.id.container, FragmentBuscaIngles.newInstance(), FragmentBuscaIngles.TAG)
						.addToBackStack(null)
						.commit();
					}
					

				}else{
					Toast.makeText(ActivityMain.this, "Informe pelo menos 3 letras", Toast.LENGTH_LONG).show();
				}
				// Returning false leaves the SearchView to run its default submit handling as
				// well.
				return false;
			}
			@Override
			public boolean onQueryTextChange(String newText) {
				System.out.println("query"+newText);
				return true;
			}
		});
		return true;
	}
	@Override
	public void onBackPressed() {
		FragmentManager fm = getFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			Log.i("MainActivity", "popping backstack");
			fm.popBackStack();
		} else {
			Log.i("MainActivity", "nothing on backstack, calling super");
			super.onBackPressed();
		}
	}
	/**
	 * Switches the drawer header between the logged-in view (name, email, avatar, no login button)
	 * and the guest view. It reads the header fields and the shared cliente, so getView must have
	 * run and, with a session, cliente must already be filled.
	 */
	private void checkLogin(){
		if(new SessionManager(this).isLoggedIn()){
			//setou o nome do usuario
			nomeAvatar.setVisibility(View.VISIBLE);
			nomeAvatar.setText(ActivityMain.cliente.getNome());
			//setou o email do usuario
			emailAvatar.setVisibility(View.VISIBLE);
			emailAvatar.setText(ActivityMain.cliente.getEmail());
			//desabilitou o botao de login
			entrar.setVisibility(View.GONE);
			//exibiu o icon do perfil
			avatar.setVisibility(View.VISIBLE);
			// A client whose getFacebook is non-null gets a remote picture loaded into the avatar
			// by Picasso; otherwise the avatar keeps whatever image it already shows.
			if(ActivityMain.cliente.getFacebook()!=null){
				Picasso.with(this).load("https://graph.facebook.com/"+ActivityMain.cliente.getSenha()+"/picture")
				.into(avatar);
			}
		}else{
			nomeAvatar.setVisibility(View.GONE);
			emailAvatar.setVisibility(View.GONE);
			entrar.setVisibility(View.VISIBLE);
			avatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_avatar));
		}
	}
	/**
	 * Rebuilds the drawer rows from getRowItem on every call, then starts GetGosteiAsync. It runs
	 * each time the drawer opens, from onRestart and after logout from the drawer.
	 */
	private void drawerOpen(){
		
		if(adapterDrawer != null){
			adapterDrawer.clear();
		}
		adapterDrawer.addAll(getRowItem());
		adapterDrawer.notifyDataSetChanged();
		System.out.println("Entrouuuuuuu drawer open");
		//Verificar quantidade de produtos curtidos
		new GetGosteiAsync(this, 1).execute();
	}
	/**
	 * Builds the nine drawer rows in display order. getView adds a header view to the list, so row
	 * i here appears at list position i + 1, which is what the click switch in getView matches:
	 * inicio is 1 and sair is 9.
	 */
	private List<RowItem> getRowItem(){
		List<RowItem> rowItems = new ArrayList<RowItem>();
		RowItem items = new RowItem(getString(R.string.inicio), R.drawable.ic_home);
		RowItem items2 = new RowItem(getString(R.string.pedido_anterior), R.drawable.ic_pedido_anterior);
		RowItem items3 = new RowItem(getString(R.string.carrinho), R.drawable.ic_carrinho24);
		RowItem items4 = new RowItem(getString(R.string.produtos_gostei), R.drawable.ic_like24);
		 // The row titled Separator sits at list position 5, which has no case in the click
		 // handler.
		 RowItem items5 = new RowItem("Separator", R.drawable.ic_ab_drawer);
		 RowItem items6 = new RowItem(getString(R.string.chat), R.drawable.ic_equipe_atendimento);
		 RowItem items7 = new RowItem(getString(R.string.termos), R.drawable.ic_termos);
		 RowItem items8 = new RowItem(getString(R.string.pagamento), R.drawable.ic_pagamento);

		RowItem items9 = new RowItem(getString(R.string.sair), R.drawable.ic_sair);
		rowItems.add(items);
		rowItems.add(items2);
		rowItems.add(items3);
		rowItems.add(items4);
		rowItems.add(items5);
		rowItems.add(items6);
		rowItems.add(items7);
		rowItems.add(items8);
		rowItems.add(items9);
		return rowItems;
	}
	/**
	 * With a stored session only, records an app open in Parse Analytics, copies the client's id,
	 * name and email onto the current Parse installation and saves it in the background; a failed
	 * save is only printed. It reads cliente, so it must run after the login that fills it.
	 */
	private void createNotification(){
		if(new SessionManager(this).isLoggedIn()){
			ParseAnalytics.trackAppOpened(getIntent());
			ParseInstallation.getCurrentInstallation().put("age", cliente.getId());
			ParseInstallation.getCurrentInstallation().put("name", cliente.getNome());
			ParseInstallation.getCurrentInstallation().put("gender", cliente.getEmail());
			ParseInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
				@Override
				public void done(ParseException e) {
					if(e != null){
						e.printStackTrace();
					}
				}
			});
		}
	}
	/**
	 * Builds the screen: the drawer adapter and header, the toolbar, the pager and tabs, and the
	 * drawer toggle and item handlers. It assigns the fields that checkLogin, drawerOpen,
	 * onOptionsItemSelected and onConfigurationChanged use, so those need this method to have run
	 * first.
	 */
	private void getView(){
		adapterDrawer = new AdapterCustomDrawer(this, 1, getRowItem());
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.navdrawer);
		// The header is added before setAdapter, because on older Android versions ListView
		// rejects a header added after the adapter is set. The header also shifts every row
		// position by one.
		View header = getLayoutInflater().inflate(R.layout.drawer_header, null);
		mDrawerList.addHeaderView(header);
		avatar = (ImageView) findViewById(R.id.avatar);
		if(ActivityMain.cliente.getFacebook()!=null){
			Picasso.with(this).load("https://graph.facebook.com/"+ActivityMain.cliente.getSenha()+"/picture")
			.into(avatar);
		}
		nomeAvatar = (TextView) findViewById(R.id.nomeAvatar);
		emailAvatar = (TextView) findViewById(R.id.emailAvatar);
		entrar = (Button) findViewById(R.id.entrar_avatar);
		// checkLogin runs once the header views are found, so guests see the login button and
		// logged-in users see their name and email.
		checkLogin();
		entrar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityMain.this, ActivityLogin.class);
				startActivity(intent);
			}
		});
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if(toolbar != null){
			setSupportActionBar(toolbar);
			toolbar.setNavigationIcon(R.drawable.ic_ab_drawer);
			toolbar.setNavigationContentDescription(R.menu.main2);
		}
		// Assigning ViewPager View and setting the adapter
		pager = (ViewPager) findViewById(R.id.viewpager);
		// The tab titles come from R.array.titles, and the drawer adapter is handed to the pager
		// adapter as well.
		pager.setAdapter(new AdapterViewPagerMain(getSupportFragmentManager(), getResources().getStringArray(R.array.titles), adapterDrawer));
		// Assiging the Sliding Tab Layout View
		slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		// Setting Custom Color for the Scroll bar indicator of the Tab View
		slidingTabLayout.setViewPager(pager);
		// The indicator under the selected tab is white at every position.
		slidingTabLayout.setCustomTabColorizer(new TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return Color.WHITE;
			}
		});
		// Each time the drawer opens, drawerOpen rebuilds its rows and starts GetGosteiAsync again
		// before the toggle does its own update.
		drawerToggle = new ActionBarDrawerToggle (this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name) {
			@Override
			public void onDrawerOpened(View drawerView) {
				drawerOpen();
				super.onDrawerOpened(drawerView);
			}
		};
		mDrawerLayout.setDrawerListener(drawerToggle);
		mDrawerList.setAdapter(adapterDrawer);
		mDrawerList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The header counts as position 0, so positions 1 to 9 match the rows from
				// getRowItem; 0 and the separator at 5 do nothing.
				switch (position) {
				// Inicio pops every back stack entry, so the pager shows again.
				case 1:
					getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					mDrawerLayout.closeDrawer(GravityCompat.START);
					break;
				case 2:
					System.out.println(view.findViewById(R.id.container));
					getSupportFragmentManager().beginTransaction()//enter 1-2 exit 1-2
					.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim, R.animator.enter_anim, R.animator.exit_anim)
					.replace(R.id.container, FragmentPedidoAnterior.newInstance(), FragmentPedidoAnterior.TAG)
					.addToBackStack(null)
					.commit();
					mDrawerLayout.closeDrawer(GravityCompat.START);
					System.out.println(view.findViewById(R.id.container));
					break;
				case 3:
					getSupportFragmentManager().beginTransaction()//enter 1-2 exit 1-2
					.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim, R.animator.enter_anim, R.animator.exit_anim)
					.replace(R.id.container, FragmentCarrinho.newInstance(), FragmentCarrinho.TAG)
					.addToBackStack(null)
					.commit();
					mDrawerLayout.closeDrawer(GravityCompat.START);
					break;
				case 4:
					getSupportFragmentManager().beginTransaction()//enter 1-2 exit 1-2
					.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim, R.animator.enter_anim, R.animator.exit_anim)
					.replace(R.id.container, FragmentGostei.newInstance(), FragmentGostei.TAG)
					.addToBackStack(null)
					.commit();
					mDrawerLayout.closeDrawer(GravityCompat.START);
					break;
				// The chat screen needs a session; guests get the login dialog and the drawer
				// stays open.
				case 6:
					if(new SessionManager(ActivityMain.this).isLoggedIn()){
						getSupportFragmentManager().beginTransaction()//enter 1-2 exit 1-2
						.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim, R.animator.enter_anim, R.animator.exit_anim)
						.replace(R.id.container, FragmentMensagem.newInstance(), FragmentMensagem.TAG)
						.addToBackStack(null)
						.commit();
						mDrawerLayout.closeDrawer(GravityCompat.START);
					}else{
						new DialogLogin(ActivityMain.this).setAlert();
					}
					break;
				case 7:
					getSupportFragmentManager().beginTransaction()//enter 1-2 exit 1-2
					.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim, R.animator.enter_anim, R.animator.exit_anim)
					.replace(R.id.container, FragmentTermosServico.newInstance(), FragmentTermosServico.TAG)
					.addToBackStack(null)
					.commit();
					mDrawerLayout.closeDrawer(GravityCompat.START);
					break;
				case 8:
					getSupportFragmentManager().beginTransaction()//enter 1-2 exit 1-2
					.setCustomAnimations(R.animator.enter_anim, R.animator.exit_anim, R.animator.enter_anim, R.animator.exit_anim)
					.replace(R.id.container, FragmentFormaPagamento.newInstance(), FragmentFormaPagamento.TAG)
					.addToBackStack(null)
					.commit();
					mDrawerLayout.closeDrawer(GravityCompat.START);
					break;
				// Logout clears the stored session and the shared listaClienteCurtida, carrinho
				// and listaMensagem, sets the header to the guest view and rebuilds the rows; the
				// drawer stays open.
				case 9:
					new SessionManager(ActivityMain.this).logoutUserNotReturn();
					avatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_avatar));
					nomeAvatar.setVisibility(View.GONE);
					emailAvatar.setVisibility(View.GONE);
					entrar.setVisibility(View.VISIBLE);
					listaClienteCurtida.clear();
					carrinho.clear();
					listaMensagem.clear();
					drawerOpen();
					break;
				}
			}
		});
		// syncState matches the toolbar navigation icon to the drawer's current open or closed
		// state after setup.
		drawerToggle.syncState();
	}
	/**
	 * Logs in again with the stored credentials in the background. It is an inner class, so
	 * onPostExecute can call the activity's createNotification and getView and hide its splash
	 * image. A null result from any failure starts a new task with count raised by one until count
	 * reaches 4, and then the session is cleared.
	 */
	public class GetLoginMain extends AsyncTask<Void, Void, String> implements Interface{
		Context context;
		String usuario;
		String senha;
		SessionManager session;
		/**
		 * Attempt number, 1 on the first call; compared with 4 in onPostExecute.
		 */
		int count;
		ProgressDialog pDialog;
		String nome;
		/**
		 * One XStream per task: the alias set in doInBackground is still there when onPostExecute
		 * parses the result.
		 */
		final XStream xstream = new XStream(new DomDriver());
		public GetLoginMain(Context context, String usuario, String senha, String nome, SessionManager session, int count){
			this.context = context;
			this.usuario = usuario;
			this.senha = senha;
			this.session = session;
			this.count = count;
			this.nome = nome;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		/**
		 * Calls the getLoginFacebook SOAP operation with the properties nome, usuario and senha
		 * and returns the response text, which onPostExecute parses as XML for a Cliente. Any
		 * exception, including a network failure or a response that is not a SoapPrimitive, is
		 * printed and yields null.
		 */
		@Override
		protected String doInBackground(Void... params) {    
			String result = null;
			try{
				// Maps the root element getLoginFacebook to Cliente, so the response deserializes
				// without a class name in the XML.
				xstream.alias("getLoginFacebook", Cliente.class);
				String METHOD_NAME = "getLoginFacebook";
				SoapObject request = new SoapObject("http://webservice.store.example", METHOD_NAME);

				PropertyInfo dado1 = new PropertyInfo();
				dado1.setName("nome");
				dado1.setValue(nome);
				dado1.setType(String.class);
				request.addProperty(dado1);

				PropertyInfo dado2 = new PropertyInfo();
				dado2.setName("usuario");
				dado2.setValue(usuario);
				dado2.setType(String.class);
				request.addProperty(dado2);

				PropertyInfo dado3 = new PropertyInfo();
				dado3.setName("senha");
				dado3.setValue(senha);
				dado3.setType(String.class);
				request.addProperty(dado3);

				// SOAP 1.1 envelope; the action passed to call is the namespace followed by the
				// method name.
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE("https://ws.example/WebServiceStore/services/WebService?wsdl");

				androidHttpTransport.call("http://webservice.store.example/" + METHOD_NAME, envelope);
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				result = response.toString();

			}catch(Exception e){
				e.printStackTrace();	
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			// On success, parses the XML into a Cliente and copies it field by field into the
			// shared cliente, so every holder of that shared object sees the logged-in data.
			if(result != null){
				// Claims Hibernate PersistentSet types ahead of the default converters; when
				// marshalling, the set is first copied into a HashSet.
				xstream.registerConverter(new CollectionConverter(xstream.getMapper()) {
					@Override
					public void marshal(Object source,
							HierarchicalStreamWriter writer,
							MarshallingContext context) {
						PersistentSet ps = (PersistentSet) source;
						super.marshal(new HashSet(ps), writer, context);
					}

					@Override
					public boolean canConvert(@SuppressWarnings("rawtypes") Class type) {
						return PersistentSet.class.isAssignableFrom(type);
					}
				}, XStream.PRIORITY_VERY_HIGH);
				// Deserialization is limited to XStream's default permissions plus every type
				// under com.belrivik.model and its subpackages; XML naming any other type is
				// rejected.
				XStream.setupDefaultSecurity(xstream);
				xstream.allowTypesByWildcard(new String[] {"com.belrivik.model.**"});
				Cliente login = (Cliente) xstream.fromXML(result);
				cliente.setId(login.getId());
				cliente.setNome(login.getNome());
				cliente.setSenha(login.getSenha());
				cliente.setEmail(login.getEmail());
				cliente.setCidade(login.getCidade());
				cliente.setEndereco(login.getEndereco());
				cliente.setEstado(login.getEstado());
				cliente.setTelefone(login.getTelefone());
				cliente.setCep(login.getCep());
				cliente.setDdd(login.getDdd());
				cliente.setComplemento(login.getComplemento());
				cliente.setNumero(login.getNumero());
				cliente.setClienteCurtidas(login.getClienteCurtidas());
				cliente.setPedidos(login.getPedidos());
				cliente.setFacebook(login.getFacebook());
				// The session is saved again with the email and password the server returned, not
				// the ones sent.
				session.createLoginSession(login.getEmail(), login.getSenha());

				// The order matters: cliente is filled before createNotification reads it and
				// before getView's checkLogin shows it in the drawer header.
				new GetGosteiAsync(context, 1).execute();
				createNotification();
				getView();
			}else{
				// tenta o login novamente até 4 vezes antes de deslogar
				if(count<4){
					// Traced from onCreate, attempts run with count 1, 2, 3 and 4; after the
					// fourth null result count is no longer below 4, so four attempts are made
					// before logout. Each retry is a new task because an AsyncTask can execute
					// only once.
					count++;
					new GetLoginMain(context, usuario, senha, nome, session, count).execute();
				}else{
					// After the last failure the stored session is cleared and the screen is built
					// for a guest.
					new SessionManager(ActivityMain.this).logoutUserNotReturn();
					getView();
				}
			}
			// This runs after every attempt, so the splash disappears after the first result even
			// while retries go on.
			image_init.setVisibility(View.GONE);
		}
	}
}
