/*
 * Drives the header bar of a game detail screen. setData wires the back, manager and share
 * controls, shows the game icon and title, and keeps an update-count badge in sync through a
 * listener registered with GlobalResources. The share icon opens a popup menu built by
 * setSpecialMenuV2. createAndShowDialog and the share methods send the game's web link through the
 * system share sheet or WeiXinShare, caching the encoded icon in data. setData or setGameItem must
 * run before any share or store call, since each of them reads gameItem.
 */
package com.solsatra.market.ui.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.market.R;
import com.solsatra.market.extend.listener.ManagerListener;
import com.solsatra.market.ui.manager.ManagerActivity;
import com.solsatra.market.ui.online.RestorePolicy;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.utils.GlobalResources;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.manager.UpdateManager;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.utils.UIUtil;
import com.jaldara.lib.utils.share.system.SystemShare;
import com.jaldara.lib.utils.share.weixin.WeiXinShare;
import com.jaldara.lib.view.dialog.SimpleDialog;
import com.jaldara.lib.view.popwindow.PopWindowMenu;
import com.jaldara.lib.view.popwindow.SpecialMenu;
import com.jaldara.libs.accounts.impl.MzwAccountManager;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds no views of its own; every view it touches is looked up in headView, so the layout passed
 * in must contain all the ids used here.
 */
public class DetailHeadView {

	protected static final boolean DEBUG = false;

	private Activity context = null;

	/**
	 * Title string that setData puts into detail_tv_title_mzw.
	 */
	private String text = null;

	private View headView = null;
	/**
	 * Badge with the pending-update count; it stays null until setData runs, which is why the
	 * listener checks it before use.
	 */
	private TextView countTextView = null;
	/**
	 * Built on the first call to showShareQRCodeDialog and reused afterwards.
	 */
	private Dialog qrShareDialog;

	public DetailHeadView(Activity context, View headView, String text) {
		this.context = context;
		this.text = text;
		this.headView = headView;
	}

	/**
	 * Set by setIcon and setData; shareWeixin and shareFriends load the icon into it again to get
	 * a bitmap they can encode.
	 */
	ImageView gameIcon;
	GameItem gameItem;

	/**
	 * Loads imgPath into the icon view, with mzw_general_nopic as both the placeholder and the
	 * fallback image, then makes the view visible.
	 */
	public void setIcon(String imgPath) {
		gameIcon = (ImageView) headView.findViewById(R.id.detail_img_gameicon);
		ImageUtil.getBitmap(imgPath, gameIcon, null,
				ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic),
				R.drawable.mzw_general_nopic, new SimpleImageLoadingListener());
		gameIcon.setVisibility(View.VISIBLE);
	}

	public void setGameItem(GameItem gameItem) {
		this.gameItem = gameItem;
	}

	/**
	 * Kept in a field so the same instance can be unregistered on back press and on detach.
	 */
	private ManagerListener listener;
	private View shareView;
	/**
	 * Created lazily by isStore from the first non-null user and reused on later calls.
	 */
	public RestorePolicy restorePolicy;

	public void setData(GameItem gameItem) {
		setIcon(gameItem.getIconpath());
		setGameItem(gameItem);
		headView.findViewById(R.id.backLayout).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The update listener is unregistered here and when the head view leaves the window.
						context.finish();
						GlobalResources.unRegisterUpdateListener(listener);
					}
				});
		((TextView) headView.findViewById(R.id.detail_tv_title_mzw))
				.setText(text);
		headView.findViewById(R.id.mzw_top_manager).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						CommonUtil.startActivity(context,
								ManagerActivity.class);
					}
				});
		countTextView = (TextView) headView
				.findViewById(R.id.mzw_top_manager_count);
		// The badge starts visible only when there are pending updates and the update-check
		// setting is on; for example, a count of 3 with the setting off hides it.
		UpdateManager updateManager = (UpdateManager) GlobalResources
				.getResource(GlobalResources.RES_UPDATE);
		int count = updateManager.getUpdateCount();
		boolean flag = (Boolean) MzwConfig.getInstance().getValue(
				ConfigConstants.SETTINGS_UPDATECHECK.getKey());

		if (count > 0 && flag) {
			countTextView.setVisibility(View.VISIBLE);
			countTextView.setText(String.valueOf(count));
		} else {
			countTextView.setVisibility(View.GONE);
		}
		// Later counts arrive through this listener, which does not consult the update-check
		// setting: 0 hides the badge, and any other value shows it with that number.
		listener = new ManagerListener() {
			@Override
			public void update(int updateNum) {
				if (updateNum == 0) {
					if (countTextView != null) {
						countTextView.setVisibility(View.GONE);
					}
				} else {
					if (countTextView != null) {
						countTextView.setText(String.valueOf(updateNum));
						countTextView.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		GlobalResources.registerUpdateListener(listener);
		// Unregistering on detach stops GlobalResources from keeping the listener after the views
		// leave the window, even when back is never pressed.
		headView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				GlobalResources.unRegisterUpdateListener(listener);
			}
		});

		shareView = headView.findViewById(R.id.detail_img_share_mzw);
		shareView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(context, "90013");
				showMenu();

			}
		});
		gameIcon = (ImageView) headView.findViewById(R.id.detail_img_gameicon);
		ImageUtil.getBitmap(gameItem.getIconpath(), gameIcon, null,
				ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic),
				R.drawable.mzw_general_nopic, new SimpleImageLoadingListener());
	}

	/**
	 * Fills a SpecialMenu, lets the activity adjust it through onPrepareOptionsMenu, and pops it
	 * up under the share icon only if any items remain. The width is 160 dp converted to pixels:
	 * at density 2.0 that is 320.
	 */
	public void showMenu() {
		SpecialMenu cm = new SpecialMenu(context);
		setSpecialMenuV2(cm);
		context.onPrepareOptionsMenu(cm);
		if (cm.getMenuItems().size() > 0) {
			int width = (int) (160 * UIUtil.getInstance().getDensity());
			PopWindowMenu menu = new PopWindowMenu(context, cm.getMenuItems(),
					width, R.color.mzw_menu_divider);
			menu.showAsDropDown(shareView, 0, 0);
		}
	}

	/**
	 * Clears cm, then adds two items in order: order 1 is the store or unstore entry, chosen by
	 * isStore for the loaded user, and order 2 is the share entry.
	 */
	public void setSpecialMenuV2(SpecialMenu cm) {
		cm.clear();
		int itemID = 0;
		MzwAccountManager manager = MzwAccountManager.getInstance();
		User user = manager.loadUser(context);
		if (isStore(user)) {
			MenuItem i = cm.add(0, R.id.mzw_store_operate, ++itemID,
					context.getString(R.string.mzw_unstore_game));
			i.setIcon(R.drawable.detail_store);

		} else {
			MenuItem i = cm.add(0, R.id.mzw_store_operate, ++itemID,
					context.getString(R.string.mzw_store_game));
			i.setIcon(R.drawable.detail_store);
		}
		MenuItem i = cm.add(0, R.id.mzw_share_game, ++itemID,
				context.getString(R.string.mzw_share_game));
		i.setIcon(R.drawable.detail_share);
	}

	/**
	 * Returns false when no user is logged in; otherwise it asks restorePolicy whether gameItem is
	 * stored. The policy is built only once, so a later, different user is still checked against
	 * the first one.
	 */
	public boolean isStore(User user) {
		if (user == null) {
			return false;
		} else {
			if (restorePolicy == null)
				restorePolicy = new RestorePolicy(user);
			return restorePolicy.isStore(gameItem);
		}
	}

	/**
	 * Built once by createAndShowDialog, and only when WeiXinShare reports the app as present.
	 */
	SimpleDialog shareDialog = null;

	/**
	 * When haveWeiXin is false, the dialog is never built and the call goes straight to
	 * shareOther. Otherwise the dialog and its three option handlers are created on first use, and
	 * each option dismisses the dialog before sharing.
	 */
	public void createAndShowDialog() {
		if (shareDialog == null) {
			if (!WeiXinShare.getInstance().haveWeiXin(context)) {
				shareOther();
				return;
			}
			shareDialog = new SimpleDialog(context);
			View contentView = context.getLayoutInflater().inflate(
					R.layout.mzw_dialog_share_view, null);

			shareDialog.createOrUpdate(R.string.mzw_share_dialog_title,
					contentView, new SimpleDialog.CallBackforBackKey() {
						@Override
						public void extraOperate() {
							shareDialog.dismiss();
						}
					});
			View weixinView = contentView.findViewById(R.id.mzw_shared_weixin);
			View friendView = contentView.findViewById(R.id.mzw_shared_friend);
			View otherView = contentView.findViewById(R.id.mzw_shared_other);

			weixinView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
					shareWeixin();
				}
			});
			friendView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
					shareFriends();
				}
			});
			otherView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
					shareOther();
				}
			});
		}
		// The buttons are set again on every call, so the reused dialog always shows with a single
		// cancel button.
		shareDialog.hideButton1();
		shareDialog.setButton2(R.string.mzw_cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
			}
		});
		shareDialog.show();
	}

	/**
	 * An empty or null web URL only shows a toast. Otherwise the title and URL are formatted into
	 * mzw_shared_text and handed to the system share sheet.
	 */
	public void shareOther() throws Resources.NotFoundException {
		if (TextUtils.isEmpty(gameItem.getWeburl())) {
			Toast.makeText(context, R.string.mzw_share_weburl_error,
					Toast.LENGTH_SHORT).show();
		} else {
			MobclickAgent.onEvent(context, "90014");
			SystemShare.getInstance().share(
					context,
					new SystemShare.ShareMsg(context.getString(
							R.string.mzw_shared_text, gameItem.getTitle(),
							gameItem.getWeburl()), context
							.getString(R.string.mzw_share)));
		}

	}

	/**
	 * Sends the link through WeiXinShare with the value 888, reusing data when it is already set.
	 * Otherwise the icon is loaded again and the request is sent from the load callback, so the
	 * share happens after this method has returned.
	 */
	public void shareWeixin() throws Resources.NotFoundException {
		if (TextUtils.isEmpty(gameItem.getWeburl())) {
			Toast.makeText(context, R.string.mzw_share_weburl_error,
					Toast.LENGTH_SHORT).show();
		} else if (data == null) {
			ImageUtil.getBitmap(gameItem.getIconpath(), gameIcon, null,
					ImageUtil
							.getCustomizeOption(R.drawable.mzw_general_nopic),
					R.drawable.mzw_general_nopic,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							// The icon is encoded as JPEG at full quality. If that result is 32 KB
							// or more, zoomImage re-encodes it with a value scaled to the size
							// ratio minus 5: for a 64 KB first result, percent is 0.5 and 45 is
							// passed.
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							loadedImage.compress(
									android.graphics.Bitmap.CompressFormat.JPEG,
									100, baos);
							data = baos.toByteArray();
							if (data.length >= 32 * 1024) {
								float percent = (32 * 1024f) / data.length;
								baos.reset();
								CommonUtils
										.zoomImage(loadedImage,
												(int) (percent * 100) - 5, baos);
								data = baos.toByteArray();
							}

							if (data == null) {
								Toast.makeText(context,
										R.string.mzw_share_weburl_error,
										Toast.LENGTH_SHORT).show();
							} else {
								WeiXinShare.getInstance().share(
										context,
										WeiXinShare.getInstance().createReq(
												gameItem.getWeburl(),
												gameItem.getTitle(),
												gameItem.getDescription(),
												data, 888));
							}
						}
					});
		} else {
			WeiXinShare.getInstance().share(
					context,
					WeiXinShare.getInstance().createReq(gameItem.getWeburl(),
							gameItem.getTitle(), gameItem.getDescription(),
							data, 888));
		}
	}

	/**
	 * Encoded icon shared by shareWeixin and shareFriends. Whichever of them loads it first stores
	 * JPEG or PNG bytes here, and the other then reuses those bytes unchanged.
	 */
	byte[] data = null;

	/**
	 * Follows the same flow as shareWeixin but uses the value 999 and adds a toast when
	 * friendsVersionIsOK is false. The loaded icon is stored as full-quality PNG without the 32 KB
	 * reduction.
	 */
	public void shareFriends() throws Resources.NotFoundException {
		if (TextUtils.isEmpty(gameItem.getWeburl())) {
			Toast.makeText(context, R.string.mzw_share_weburl_error,
					Toast.LENGTH_SHORT).show();
		} else if (!WeiXinShare.getInstance().friendsVersionIsOK(context)) {
			Toast.makeText(context, R.string.mzw_detail_share_fail_cricle,
					Toast.LENGTH_SHORT).show();
		} else if (data == null) {
			ImageUtil.getBitmap(gameItem.getIconpath(), gameIcon, null,
					ImageUtil
							.getCustomizeOption(R.drawable.mzw_general_nopic),
					R.drawable.mzw_general_nopic,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							loadedImage.compress(
									android.graphics.Bitmap.CompressFormat.PNG,
									100, baos);
							data = baos.toByteArray();

							if (data == null) {
								Toast.makeText(context,
										R.string.mzw_share_weburl_error,
										Toast.LENGTH_SHORT).show();
							}

							else {
								WeiXinShare.getInstance().share(
										context,
										WeiXinShare.getInstance().createReq(
												gameItem.getWeburl(),
												gameItem.getTitle(),
												gameItem.getDescription(),
												data, 999));
							}
						}
					});
		} else {
			WeiXinShare.getInstance().share(
					context,
					WeiXinShare.getInstance().createReq(gameItem.getWeburl(),
							gameItem.getTitle(), gameItem.getDescription(),
							data, 999));
		}
	}

	/**
	 * The dialog and its buttons are built only once; later calls just swap in the new bitmap, and
	 * they do nothing while the dialog is already showing. The confirm handler captures the first
	 * call's qrCodeBitmap and gameTitle, so the file it writes and the text it sends come from
	 * that first call.
	 */
	public void showShareQRCodeDialog(final Bitmap qrCodeBitmap,
			final String gameTitle) {
		if (qrShareDialog == null) {
			qrShareDialog = new Dialog(context, R.style.MyDialog);
			qrShareDialog.setContentView(R.layout.mzw_dialog_qrcode_share);
			Button shareTo = (Button) qrShareDialog
					.findViewById(R.id.mzw_dialog_qrshare_confirm);
			shareTo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					FileOutputStream fos = null;
					File imageCache = null;
					try {
						// Writes the bitmap to a fixed file under the package's directory on
						// external storage, overwriting any earlier copy, so that the intent can
						// attach it as a file URI.
						String basePath = Environment
								.getExternalStorageDirectory().toString()
								+ File.separator
								+ "android"
								+ File.separator
								+ "data"
								+ File.separator
								+ context.getPackageName();
						File baseFile = new File(basePath);
						if (!baseFile.exists()) {
							baseFile.mkdirs();
						}
						imageCache = new File(baseFile, "qr_code_share_cache.png");
						fos = new FileOutputStream(imageCache);
						qrCodeBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.flush();

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if (fos != null) {
								fos.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// The subject and the text carry the same formatted title string, and the
					// chooser lets the user pick the app that receives them.
					Intent it = new Intent(Intent.ACTION_SEND);
					it.setType("text/plain");
					it.setType("image/png");
					it.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.mzw_share_qrcode_share_text, gameTitle));
					it.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.mzw_share_qrcode_share_text, gameTitle));
					it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageCache));
					context.startActivity(Intent.createChooser(it, context.getString(R.string.mzw_share_qrcode_title)));
					qrShareDialog.dismiss();
				}
			});
			Button cancel = (Button) qrShareDialog
					.findViewById(R.id.mzw_dialog_qrshare_cancel);
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					qrShareDialog.dismiss();
				}
			});
		}
		if (!qrShareDialog.isShowing()) {
			ImageView shareImg = (ImageView) qrShareDialog
					.findViewById(R.id.mzw_dialog_qrshare_img);
			shareImg.setImageBitmap(qrCodeBitmap);
			qrShareDialog.show();
		}

	}
}
