/*
 * Shows a launch screen and then opens the main screen. onCreate starts the push service, relays
 * an optional message type from the launching intent through SocketWraper, and picks the splash
 * image from SplashProxy or a bundled drawable. About 100 ms later the loading animation starts
 * and LoadConfigTask runs in the background. That task starts analytics, hands SplashProxy.operate
 * to a thread pool and sleeps so the screen stays up for about two seconds, then opens
 * MainActivity and finishes. The back key is swallowed meanwhile, and the nested fragment, pager
 * adapter and dot helpers build a paged guide with an indicator row inside the guide layout, which
 * this screen hides.
 */
package com.solsatra.market.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.android.pushservice.PushManager;
import com.solsatra.market.R;
import com.solsatra.market.extend.analytics.v2.AnalyticsV2;
import com.solsatra.market.extend.config.SplashProxy;
import com.solsatra.market.extend.pchelper.SocketWraper;
import com.solsatra.market.ui.push.Utils;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.utils.ThreadPoolFactory;
import com.jaldara.lib.utils.UIUtil;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.fragment.AbstractFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 启动页面,根据服务器配置的启动信息处理
 */
public class Splash extends AbstractFragmentActivity {

	static final int count = 3;

	/**
	 * Minimum time in milliseconds the splash stays up; LoadConfigTask sleeps off whatever part of
	 * it has not yet elapsed.
	 */
	long sleep = 2000;
	@ViewInject(id = R.id.welcome_img)
	ImageView splashIcon;
	Bitmap bitmap;

	@ViewInject(id = R.id.mzw_splash_guid_layout)
	RelativeLayout guidLayout;

	@ViewInject(id = R.id.mzw_splash_loading_img)
	ImageView loadingIcon;

	@ViewInject(id = R.id.image_guid_pager)
	ViewPager guidPager;

	@ViewInject(id = R.id.mzw_guid_circle)
	ViewGroup guidcircle;
	/**
	 * Taken from loadingIcon's drawable once the delayed runnable fires; the layout must give that
	 * view an AnimationDrawable or the cast throws ClassCastException.
	 */
	AnimationDrawable ad;

	LayoutInflater inflater;

	private SplashProxy splashProxy;

	/**
	 * Wall-clock time at the start of onCreate, compared with mOutInit to work out how much of the
	 * splash time has already passed.
	 */
	private long mInit;

	private long mOutInit;

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Captured before any setup, so the push, layout and socket work below counts as splash
		// time already spent when the bitmap branch computes its sleep.
		mInit = System.currentTimeMillis();
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(this, "api_key"));
		PushManager.listTags(this);
		UIUtil.initUIUtil(getApplication());
		super.onCreate(savedInstanceState);
		SocketWraper wraper = SocketWraper.getInstance(this);
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// Bundle.getInt returns 0 when the key is absent, so a launch that carries extras
				// but not this key still sends message 0; only the values 0 and 1 produce a
				// message.
				int msgType = extras.getInt("activity_to_service_msg");
				if (msgType == 0) {
					Message msg = Message.obtain(null,
							0);
					wraper.sendMsg(msg, this);
				} else if (1 == msgType) {
					Message msg = Message.obtain(null,
							1);
					wraper.sendMsg(msg, this);
				}
			}
		}

		initData();
	}

	@Override
	protected void initFragment() {

	}

	protected void initData() {
		showSplashMode();
	}

	/**
	 * 解析广告信息
	 * 
	 */
	private void showSplashMode() {
		// needUpdate decides whether the image from SplashProxy replaces the bundled mzw_splash_1.
		splashProxy = new SplashProxy(this);

		if (splashProxy.needUpdate()) {
			Bitmap splashBitmap = splashProxy.getSplashBitmap();
			splashIcon.setImageBitmap(splashBitmap);
		} else {
			splashIcon.setImageResource(R.drawable.mzw_splash_1);
		}
		guidLayout.setVisibility(View.GONE);

		// Runs on the main thread 100 ms after the image is set; only then does the loading
		// animation start and the background task begin.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				ad = (AnimationDrawable) loadingIcon.getDrawable();
				ad.start();
				new LoadConfigTask().execute();
			}
		}, 100);
	}

	/**
	 * Keeps the splash visible for a minimum time and always yields true; onPostExecute then moves
	 * on to the main screen.
	 */
	private class LoadConfigTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			mOutInit = System.currentTimeMillis();
			AnalyticsV2.getInstance(getApplicationContext()).start(
					getApplicationContext());
			if (bitmap != null) {
				try {
					// Sleeps off the rest of the two seconds counted from onCreate, e.g. 300 ms
					// already elapsed since mInit gives a 1700 ms sleep.
					Thread.sleep(sleep - (mOutInit - mInit));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return true;
			} else {
				long currentTime = System.currentTimeMillis();
				System.out.println("currentTime:" + currentTime);
				// operate is only submitted to the pool and is not awaited, so the splash can
				// close while it is still running.
				ThreadPoolFactory.defaultInstance().execute(
						new Runnable() {
							@Override
							public void run() {
								splashProxy.operate();
							}
						});
				long endTime = System.currentTimeMillis();
				Log.i("Splash", "/--/" + (endTime - currentTime));
				System.out.println("endTime:" + endTime);
				// useTime covers only the submission, so it is normally a few ms; e.g. 4 ms gives
				// a 1996 ms sleep, and with the 100 ms post delay the main page opens a little
				// over two seconds after showSplashMode.
				long useTime = endTime - currentTime;
				System.out.println("useTime:" + useTime);
				if (useTime > sleep) {

					return true;
				} else {
					try {
						Thread.sleep(sleep - useTime);
					} catch (Exception e) {

					}

					return true;
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			/** 启动主页面 **/
			CommonUtil.startActivity(Splash.this, MainActivity.class);
			// Finishing removes the splash from the back stack, so back on MainActivity does not
			// return here.
			Splash.this.finish();
		}
	}

	/**
	 * Gives the child at index the larger selected size and image and every other dot the normal
	 * size and white image, writing sizes into the existing layout params; an index outside the
	 * children leaves every dot unselected.
	 */
	private void changeCircle(int index) {
		for (int j = 0, len = guidcircle.getChildCount(); j < len; j++) {
			ImageView img = (ImageView) guidcircle.getChildAt(j);
			int wh = 0;

			if (j == index) {
				wh = getResources().getDimensionPixelSize(
						R.dimen.mzw_index_splash_circle_wh_selected);
				img.getLayoutParams().width = wh;
				img.getLayoutParams().height = wh;
				img.setImageResource(R.drawable.mzw_index_splash_circle_selected);
			} else {
				wh = getResources().getDimensionPixelSize(
						R.dimen.mzw_index_splash_circle_wh);
				img.getLayoutParams().width = wh;
				img.getLayoutParams().height = wh;
				img.setImageResource(R.drawable.mzw_index_splash_circle_white);
			}

		}
	}

	/**
	 * Creates the inflater on first use and reuses it afterwards.
	 */
	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = LayoutInflater.from(this);
		}

		return inflater;
	}

	/**
	 * Appends dotNum dots to guidcircle, each with pad as left margin, the one at defPage larger
	 * and selected; e.g. dotNum 4, defPage 0 gives one selected dot then three white ones.
	 * Existing children are not removed, so a second call doubles the dots.
	 */
	private void initPoint(int dotNum, int defPage) {
		int pad = getResources().getDimensionPixelSize(
				R.dimen.mzw_index_splash_indicator_img_padding);

		for (int i = 0; i < dotNum; i++) {
			ImageView img = (ImageView) getInflater().inflate(
					R.layout.mzw_point, null);
			int wh = 0;
			LinearLayout.LayoutParams lp = null;
			if (i == defPage) {
				wh = getResources().getDimensionPixelSize(
						R.dimen.mzw_index_splash_circle_wh_selected);
				lp = new LinearLayout.LayoutParams(wh, wh);
				lp.setMargins(pad, 0, 0, 0);

				img.setLayoutParams(lp);
				img.setImageResource(R.drawable.mzw_index_splash_circle_selected);
			} else {
				wh = getResources().getDimensionPixelSize(
						R.dimen.mzw_index_splash_circle_wh);
				lp = new LinearLayout.LayoutParams(wh, wh);
				lp.setMargins(pad, 0, 0, 0);
				img.setLayoutParams(lp);
				img.setImageResource(R.drawable.mzw_index_splash_circle_white);
			}

			guidcircle.addView(img);
		}
	}

	/**
	 * One guide page showing a single drawable resource; the id travels in the arguments bundle,
	 * which the framework restores when the fragment is recreated.
	 */
	public static class GuidImageFragment extends Fragment {
		public int drawble = 0;
		public ImageView imageView;

		public static final String drawble_key = "drawble_key";

		public static GuidImageFragment newInstance(int drawble) {
			GuidImageFragment f = new GuidImageFragment();

			Bundle args = new Bundle();
			args.putInt(drawble_key, drawble);
			f.setArguments(args);

			return f;
		}

		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// 0 means no image, and onActivityCreated then leaves the inflated view unchanged.
			drawble = (getArguments() != null) ? getArguments().getInt(
					drawble_key) : 0;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			imageView = (ImageView) inflater.inflate(R.layout.mzw_guid_image,
					null);
			return imageView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			if (drawble != 0) {
				imageView.setImageResource(drawble);
			}
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();

			if (imageView != null) {
				// Drops the drawable when the view goes away so pages discarded by the state
				// adapter do not keep their images.
				imageView.setImageDrawable(null);
			}
		}

	}

	public static class GuidPagerAdapter extends FragmentStatePagerAdapter {
		int[] drawbles = null;

		public GuidPagerAdapter(FragmentManager fm, int[] drawbles) {
			super(fm);

			this.drawbles = drawbles;
		}

		public int getCount() {
			// Fixed at four pages regardless of the array, so drawbles must hold at least four ids
			// or getItem throws ArrayIndexOutOfBoundsException.
			return 4;
		}

		public Fragment getItem(int position) {
			return GuidImageFragment.newInstance(drawbles[position]);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager recreate every page on notifyDataSetChanged instead of
			// keeping existing fragments.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			GuidImageFragment fragment = (GuidImageFragment) object;

			fragment.onDestroy();

			super.destroyItem(container, position, object);

		}
	}

	public int getRootContentId() {
		return 0;
	}

	@Override
	protected void onDestroy() {
		// Clears both images before teardown so the views stop holding the splash bitmap and
		// animation frames.
		splashIcon.setImageDrawable(null);
		loadingIcon.setImageDrawable(null);
		super.onDestroy();
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.mzw_splash_layout;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes back so the user cannot leave before the task opens the main screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
}
