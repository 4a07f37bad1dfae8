package com.solsatra.market.extend.akeycategories;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.akeycategories.dao.InstallApp;
import com.solsatra.market.extend.akeycategories.dao.InstallGamePreferences;
import com.solsatra.market.extend.uninstaller.SingleTonUninstall;
import com.jaldara.lib.installer.uninstall.impl.UninstallImpl;
import com.jaldara.lib.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The "My games" screen that the home-screen shortcut opens: a grid of the saved games (see
 * InstallGamePreferences). A tap starts the game; the uninstall button switches to uninstalling
 * the tapped game instead (and back); the bottom button opens the list of installed apps to tick
 * the games the grid holds (MyCategoryAddGameListAdapter); close leaves.
 */
public class MyCategory extends Activity {

	private InstallGamePreferences preferences;
	private GridView gridView;
	private View loadingView;
	private View emptyView;
	private final List<Game> games = new ArrayList<Game>();
	private GameAdapter adapter;
	private boolean uninstalling;

	private static class Game {
		String packageName;
		String title;
		Drawable icon;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mzw_my_category);
		preferences = new InstallGamePreferences(this);
		setTitle(preferences.getCategoryName());
		gridView = (GridView) findViewById(R.id.mzw_my_category_list);
		loadingView = findViewById(R.id.mzw_my_category_loding);
		emptyView = findViewById(R.id.mzw_my_category_error);
		adapter = new GameAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Game game = games.get(position);
				if (uninstalling) {
					UninstallImpl uninstall = SingleTonUninstall.getInstance().getUnInstall(MyCategory.this);
					uninstall.setListener(new UninstallImpl.AsyncUninstallListener() {
						@Override
						public void onStart(String packageName, boolean isSilent) {
						}

						@Override
						public void onComplete(String packageName, boolean isSilent) {
							loadGames();
						}

						@Override
						public void onError(String packageName, int errorCode) {
						}
					});
					uninstall.excute(game.packageName);
				} else {
					try {
						GeneralUtils.startApp(MyCategory.this, game.packageName);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		findViewById(R.id.mzw_my_category_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.mzw_my_category_uninstall).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uninstalling = !uninstalling;
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.mzw_my_category_bottom).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddGames();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadGames();
	}

	/**
	 * Reads the saved games with their names and icons off the UI thread.
	 */
	private void loadGames() {
		loadingView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		new AsyncTask<Void, Void, List<Game>>() {
			@Override
			protected List<Game> doInBackground(Void... params) {
				PackageManager pm = getPackageManager();
				List<Game> list = new ArrayList<Game>();
				for (InstallApp app : preferences.getAllInstallGame()) {
					try {
						ApplicationInfo info = pm.getApplicationInfo(app.getPackageName(), 0);
						Game game = new Game();
						game.packageName = app.getPackageName();
						game.title = String.valueOf(info.loadLabel(pm));
						game.icon = info.loadIcon(pm);
						list.add(game);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
				return list;
			}

			@Override
			protected void onPostExecute(List<Game> result) {
				games.clear();
				games.addAll(result);
				loadingView.setVisibility(View.GONE);
				showGames();
			}
		}.execute();
	}

	private void showGames() {
		emptyView.setVisibility(games.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	private void showAddGames() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.mzw_my_category_add_game_list);
		final MyCategoryAddGameListAdapter addAdapter = new MyCategoryAddGameListAdapter(this);
		addAdapter.initLoading();
		((ListView) dialog.findViewById(android.R.id.list)).setAdapter(addAdapter);
		dialog.findViewById(R.id.mzw_my_category_add_game_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addAdapter.upDataOk();
				dialog.dismiss();
				loadGames();
			}
		});
		dialog.show();
	}

	private class GameAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return games.size();
		}

		@Override
		public Game getItem(int position) {
			return games.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(MyCategory.this).inflate(R.layout.mzw_my_category_item, null);
			}
			Game game = getItem(position);
			((ImageView) convertView.findViewById(R.id.mzw_item_icon)).setImageDrawable(game.icon);
			((TextView) convertView.findViewById(R.id.mzw_item_title)).setText(game.title);
			convertView.findViewById(R.id.mzw_item_del_icon).setVisibility(uninstalling ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
