/*
 * Builds, entirely in code, an app detail screen: a header with icon and title, a table of
 * developer, downloads, date and size, a collapsible description, a strip of the first two
 * screenshots, a two-column results grid behind a loading spinner, and a bottom bar with back,
 * download and help controls. A full-screen screenshot gallery shares the same RelativeLayout
 * root, sits above everything and stays hidden until a thumbnail is chosen. Callers fill the
 * screen through the setters after construction. Clicks on tagged controls and grid items are not
 * handled here but relayed to listeners registered from outside, so nothing reacts until those are
 * set.
 */
package com.solsatra.market.ui.appdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solsatra.market.ui.download.FileListAdapter2;
import com.solsatra.market.ui.widget.util.BitmapUtil;
import com.solsatra.market.ui.widget.util.Constants2;
import com.solsatra.market.ui.widget.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The view is its own listener three times over: it receives clicks from the four tagged controls,
 * item clicks from the results grid and selections from the thumbnail strip. Only the strip
 * selection is acted on here; the other two are passed straight on.
 */
public class AppDetailView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
		ThumbnailSelectListener {

	/**
	 * Kept as a field because the helper listener classes read it to fetch drawables, and
	 * getWindowManager uses it to look up the display.
	 */
	protected Context context;
	private ImageView iconView;
	private TextView titleView;
	private TextView developerView;
	private TextView dateView;
	private TextView downloadsView;
	private TextView sizeView;
	/**
	 * Package-private, like the expand button, the collapse flag and both galleries, so the
	 * separate listener classes in this package can change them directly.
	 */
	TextView descriptionView;
	ImageView expandButton;
	/**
	 * Starts true to match the five-line cap the constructor puts on descriptionView;
	 * ExpandToggleListener flips it on every toggle and swaps the arrow image with it.
	 */
	boolean descriptionCollapsed = true;
	private ThumbnailRow thumbnailStrip;
	CarouselGallery topGallery;
	CarouselGallery fullGallery;
	private FrameLayout loadingView;
	private ExpandedGridView resultGrid;
	private FileListAdapter2 resultAdapter;
	private ImageView downloadIcon;
	private TextView buttonLabel;
	private LinearLayout content;
	/**
	 * Both external listeners stay null until their setters are called; until then taps on the
	 * tagged controls and on grid items are swallowed with no effect.
	 */
	private View.OnClickListener externalClickListener;
	/**
	 * Built in the field initializer, which runs before the constructor body, so it already exists
	 * when the expand arrow and the description text are wired to it.
	 */
	private View.OnClickListener expandClickListener = new ExpandToggleListener(this);
	private AdapterView.OnItemClickListener externalItemClickListener = null;

	public AppDetailView(Context context) {
		super(context);
		this.context = context;

		// Any exception while building the hierarchy is rethrown as IllegalStateException with the
		// cause attached, so construction either yields a complete view or fails outright.
		try {
			// content container
			content = new LinearLayout(context);
			content.setId(0);
			content.setOrientation(LinearLayout.VERTICAL);
			content.setBackgroundColor(0xFFFFFFFF);
			// The content column fills the root; the full-screen gallery is added to the same root
			// at the end so it draws above this column.
			RelativeLayout.LayoutParams mainContentParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			addView(content, mainContentParams);

			Color.parseColor(Constants2.themeColor);

			// header strip
			LinearLayout headerStrip = new LinearLayout(context);
			headerStrip.setOrientation(LinearLayout.HORIZONTAL);
			// All three gradient stops share one colour, so the header paints as a flat band.
			GradientDrawable headerGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFF31C7CE,
					0xFF31C7CE, 0xFF31C7CE });
			headerStrip.setBackgroundDrawable(headerGradient);
			content.addView(headerStrip, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

			LinearLayout separator1 = new LinearLayout(context);
			// A full-width strip one pixel high serves as a divider line; every separator below
			// repeats this pattern.
			LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
			separatorParams.gravity = Gravity.CENTER_VERTICAL;
			separator1.setBackgroundColor(0xFFB9BCBD);
			content.addView(separator1, separatorParams);

			// icon
			iconView = new ImageView(context);
			iconView.setImageResource(android.R.drawable.sym_def_app_icon);
			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			iconParams.gravity = Gravity.CENTER_VERTICAL;
			iconParams.setMargins(DeviceUtils.dipToPx(context, 5), DeviceUtils.dipToPx(context, 5), DeviceUtils.dipToPx(context, 3),
					DeviceUtils.dipToPx(context, 5));
			headerStrip.addView(iconView, iconParams);
			// title
			titleView = new TextView(context);
			titleView.setText("");
			titleView.setTextSize(18);
			titleView.setTextColor(0xFF000000);
			titleView.setPadding(15, 5, 5, 5);
			headerStrip.addView(titleView);

			// scrollable content container
			ScrollView scrollContent = new ScrollView(context);
			// Weight 1 lets the scroll area take all height left over in the content column, which
			// keeps the separator and button bar added after it pinned at the bottom rather than
			// pushed off screen by a long page.
			LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT, 1);
			content.addView(scrollContent, scrollParams);
			LinearLayout innerLayout = new LinearLayout(context);
			innerLayout.setOrientation(LinearLayout.VERTICAL);

			innerLayout.setPadding(DeviceUtils.dipToPx(context, 8), DeviceUtils.dipToPx(context, 10), DeviceUtils.dipToPx(context, 8),
					DeviceUtils.dipToPx(context, 6));

			scrollContent.addView(innerLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			
			LinearLayout stateLayout = new LinearLayout(context);
			innerLayout.addView(stateLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			
			LinearLayout basicStateLayout = new LinearLayout(context);
			basicStateLayout.setOrientation(LinearLayout.VERTICAL);
			stateLayout.addView(basicStateLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
		
			
			// The table aligns cells by column, so developer and date share the first column and
			// downloads and size the second; the first row is left empty.
			TableLayout stateTable = new TableLayout(context);
			
			TableRow stateRow1=new TableRow(context);
			TableRow stateRow2=new TableRow(context);
			TableRow stateRow3=new TableRow(context);
			
			stateTable.addView(stateRow1);
			stateTable.addView(stateRow2);
			stateTable.addView(stateRow3);

			basicStateLayout.addView(stateTable);
			
			developerView = new TextView(context);
			// Each label starts as its name plus a fullwidth colon; the matching setter later
			// rewrites the whole text as label, colon, a space and the value.
			developerView.setText(Constants2.developerLabel+"\uff1a");
			developerView.setTextSize(15);
			developerView.setPadding(DeviceUtils.dipToPx(context, 10), 0, 0, 0);
			developerView.setTextColor(0xFF747778);
			developerView.setSingleLine();
			// Single line with an end ellipsis, as on the three fields below, so a long value is
			// cut short instead of wrapping and making its table row taller.
			developerView.setEllipsize(TextUtils.TruncateAt.END);
			stateRow2.addView(developerView);

			downloadsView = new TextView(context);
			downloadsView.setText(Constants2.downloadsLabel+"\uff1a");
			downloadsView.setTextSize(15);
			downloadsView.setPadding(DeviceUtils.dipToPx(context, 10), 0, 0, 0);
			downloadsView.setTextColor(0xFF747778);
			downloadsView.setSingleLine();
			downloadsView.setEllipsize(TextUtils.TruncateAt.END);
			stateRow2.addView(downloadsView);

			dateView = new TextView(context);
			dateView.setText(Constants2.dateLabel+"\uff1a");
			dateView.setTextSize(15);
			dateView.setPadding(DeviceUtils.dipToPx(context, 10), 0, 0, 0);
			dateView.setTextColor(0xFF747778);
			dateView.setSingleLine();
			dateView.setEllipsize(TextUtils.TruncateAt.END);
			stateRow3.addView(dateView);

			sizeView = new TextView(context);
			sizeView.setText(Constants2.sizeLabel+"\uff1a");
			sizeView.setTextSize(15);
			sizeView.setPadding(DeviceUtils.dipToPx(context, 10), 0, 0, 0);
			sizeView.setTextColor(0xFF747778);
			sizeView.setSingleLine();
			sizeView.setEllipsize(TextUtils.TruncateAt.END);
			stateRow3.addView(sizeView);

			LinearLayout detailsLayout = new LinearLayout(context);
			detailsLayout.setOrientation(LinearLayout.VERTICAL);
			innerLayout.addView(detailsLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			LinearLayout detailsContentLayout = new LinearLayout(context);
			LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			detailParams.topMargin = detailParams.bottomMargin = DeviceUtils.dipToPx(context, 2);
			detailsLayout.addView(detailsContentLayout, detailParams);
			
			TextView detailsLabel = new TextView(context);
			detailsLabel.setText(Constants2.descriptionLabel+" ");
			detailsLabel.setTextColor(0xFF747778);
			detailsLabel.setPadding(DeviceUtils.dipToPx(context, 10), 0, 0, 0);
			detailsContentLayout.addView(detailsLabel);

			LinearLayout separator2 = new LinearLayout(context);
			LinearLayout.LayoutParams separator2Params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
			separator2Params.gravity = Gravity.CENTER_VERTICAL;
			separator2Params.leftMargin = separator2Params.rightMargin = DeviceUtils.dipToPx(context, 8);
			separator2.setBackgroundColor(0xFFB9BCBD);
			detailsContentLayout.addView(separator2, separator2Params);

			descriptionView = new TextView(context);
			// Collapsed state: at most five lines until ExpandToggleListener lifts the cap.
			descriptionView.setMaxLines(5);
			descriptionView.setText("");
			descriptionView.setTextSize(16);
			descriptionView.setTextColor(0xFF000000);
			descriptionView.setPadding(DeviceUtils.dipToPx(context, 10), 0, DeviceUtils.dipToPx(context, 5), DeviceUtils.dipToPx(context, 5));
			descriptionView.setLineSpacing(DeviceUtils.dipToPx(context, 5),1);
			detailsLayout.addView(descriptionView);
			expandButton = new ImageView(context);
			// Drawable index 1 is the same image ExpandToggleListener puts back when it collapses
			// the text, so the arrow and the collapse flag start in step.
			expandButton.setImageDrawable(BitmapUtil.getDrawable(context, 1));
			LinearLayout.LayoutParams toggleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			toggleParams.rightMargin = DeviceUtils.dipToPx(context, 10);
			toggleParams.gravity = Gravity.RIGHT;
			detailsLayout.addView(expandButton, toggleParams);
			expandButton.setOnClickListener(expandClickListener);
			// Both the arrow and the text itself toggle the description; they share one listener
			// and therefore one collapse flag.
			descriptionView.setOnClickListener(expandClickListener);

			// screenshots header
			LinearLayout screenshotsLayout = new LinearLayout(context);
			innerLayout.addView(screenshotsLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			// screenshot gallery
			topGallery = new CarouselGallery(context);
			topGallery.setBackgroundColor(Color.rgb(236, 236, 236));
			topGallery.setUnselectedAlpha(1.1f);
			topGallery.setPadding(0, 20, 0, 40);
			topGallery.setSpacing(10);
			topGallery.setFadingEdgeLength(0);

			// Both dot bitmaps are tagged 240 dpi before use; a null from BitmapUtil skips that
			// call.
			Bitmap active = BitmapUtil.getBitmap(context, 11);
			Bitmap inactive = BitmapUtil.getBitmap(context, 12);

			if (active != null) {
				active.setDensity(240);
			}
			if (inactive != null) {
				inactive.setDensity(240);
			}

			// The dots are installed only when both images loaded; with either missing,
			// setDotBitmaps is not called at all, here or for the full gallery below.
			if (active != null && inactive != null) {
				topGallery.setDotBitmaps(active, inactive);
			}

			LinearLayout.LayoutParams downloadParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			downloadParams.topMargin = DeviceUtils.dipToPx(context, 10);

			thumbnailStrip = new ThumbnailRow(context);
			LinearLayout.LayoutParams thumbnailParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			thumbnailParams.topMargin = DeviceUtils.dipToPx(context, 4);
			screenshotsLayout.addView(thumbnailStrip, thumbnailParams);
			// The strip reports a tapped thumbnail back through onThumbnailSelected, which opens
			// the full-screen gallery at that index.
			thumbnailStrip.setSelectListener(this);

			LinearLayout separator3 = new LinearLayout(context);
			LinearLayout.LayoutParams separator3Params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
			separator3Params.gravity = Gravity.CENTER_VERTICAL;
			separator3Params.topMargin = DeviceUtils.dipToPx(context, 10);
			separator3.setBackgroundColor(0xFFB9BCBD);
			innerLayout.addView(separator3, separator3Params);

			LinearLayout moreTitleLayout = new LinearLayout(context);
			moreTitleLayout.setOrientation(LinearLayout.VERTICAL);
			innerLayout.addView(moreTitleLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			FrameLayout moreMenuLayout = new FrameLayout(context);
			LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			moreParams.topMargin = moreParams.bottomMargin = DeviceUtils.dipToPx(context, 2);
			moreTitleLayout.addView(moreMenuLayout, moreParams);

			TextView moreTitle = new TextView(context);
			moreTitle.setText(Constants2.moreLabel+"\uff1a");
			moreTitle.setTextColor(0xFF000000);
			moreTitle.setTextSize(16);
			FrameLayout.LayoutParams moreTitleParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			moreTitleParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			moreMenuLayout.addView(moreTitle, moreTitleParams);

			ImageView viewAll = new ImageView(context);
			StateListDrawable viewAllDrawable = new StateListDrawable();
			// The pressed state is added before the enabled one because a StateListDrawable uses
			// the first entry that matches, and a pressed view is also enabled; in the other order
			// the pressed image would never show. The back and help buttons follow the same order.
			viewAllDrawable.addState(new int[] { android.R.attr.state_pressed }, BitmapUtil.getDrawable(context, 7));
			viewAllDrawable.addState(new int[] { android.R.attr.state_enabled }, BitmapUtil.getDrawable(context, 6));
			viewAll.setBackgroundDrawable(viewAllDrawable);
			FrameLayout.LayoutParams viewAllParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			viewAllParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			viewAllParams.rightMargin = DeviceUtils.dipToPx(context, 8);
			// Tags 1 to 4 mark the download bar, back button, help button and this view-all image;
			// onClick passes the view unchanged to the external listener, which can tell them
			// apart only by these tags.
			viewAll.setTag(Integer.valueOf(4));
			viewAll.setOnClickListener(this);
			moreMenuLayout.addView(viewAll, viewAllParams);

			LinearLayout separator4 = new LinearLayout(context);
			LinearLayout.LayoutParams separator4Params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
			separator4Params.gravity = Gravity.CENTER_VERTICAL;
			separator4.setBackgroundColor(0xFFB9BCBD);
			moreTitleLayout.addView(separator4, separator4Params);

			FrameLayout resultLayout = new FrameLayout(context);
			moreTitleLayout.addView(resultLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));

			resultGrid = new ExpandedGridView(context);
			FrameLayout.LayoutParams gridParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, 1);
			gridParams.gravity = Gravity.CENTER_VERTICAL;
			// Two columns; the grid starts GONE and the spinner frame in the same FrameLayout
			// visible, so the area shows loading until setResults or showResults swaps them.
			resultGrid.setNumColumns(2);
			resultGrid.setVerticalSpacing(0);
			resultGrid.setHorizontalSpacing(-1);
			resultGrid.setOnItemClickListener(this);
			resultGrid.setVisibility(View.GONE);
			resultLayout.addView(resultGrid, gridParams);

			loadingView = new FrameLayout(context);
			resultLayout.addView(loadingView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			ProgressBar indeterminateProgressSpinner = new ProgressBar(context);
			FrameLayout.LayoutParams progressSpinParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			progressSpinParams.gravity = Gravity.CENTER;
			loadingView.addView(indeterminateProgressSpinner, progressSpinParams);

			loadingView.setVisibility(View.VISIBLE);

			LinearLayout separator5 = new LinearLayout(context);
			LinearLayout.LayoutParams separator5Params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
			separator5Params.gravity = Gravity.CENTER_VERTICAL;
			separator5.setBackgroundColor(0xFFB9BCBD);

			// This separator and the button bar go into the outer content column after the scroll
			// area, not inside it, so they stay fixed while the details scroll.
			content.addView(separator5, separator5Params);

			FrameLayout buttonBackgroundGradient = new FrameLayout(context);
			LinearLayout.LayoutParams buttonBackgroundParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			buttonBackgroundParams.gravity = Gravity.BOTTOM;
			content.addView(buttonBackgroundGradient, buttonBackgroundParams);
			
			LinearLayout buttonLayout2 = new LinearLayout(context);
			buttonLayout2.setOrientation(LinearLayout.VERTICAL);
			LinearLayout buttonLayout1 = new LinearLayout(context);
			buttonLayout2.addView(buttonLayout1);

			FrameLayout.LayoutParams buttonBarParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			buttonBarParams.gravity = Gravity.CENTER;
			buttonBackgroundGradient.addView(buttonLayout2, buttonBarParams);

			// Again all stops share one colour, giving the button bar a flat grey background.
			GradientDrawable buttonBarGradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { 0xFFC0C0C0,
					0xFFC0C0C0, 0xFFC0C0C0 });
			buttonBackgroundGradient.setBackgroundDrawable(buttonBarGradient);

			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			buttonParams.gravity = Gravity.CENTER;
			buttonParams.setMargins(DeviceUtils.dipToPx(context, 5), DeviceUtils.dipToPx(context, 5), DeviceUtils.dipToPx(context, 0),
					DeviceUtils.dipToPx(context, 5));
			Button backButton = new Button(context);

			StateListDrawable backButtonState = new StateListDrawable();
			backButtonState.addState(new int[] { android.R.attr.state_pressed }, BitmapUtil.getDrawable(context, 15));
			backButtonState.addState(new int[] { android.R.attr.state_enabled }, BitmapUtil.getDrawable(context, 14));
			backButton.setBackgroundDrawable(backButtonState);
			buttonLayout1.addView(backButton, buttonParams);
			backButton.setTag(Integer.valueOf(2));
			backButton.setOnClickListener(this);

			LinearLayout buttonLayout = new LinearLayout(context);
			buttonLayout.setGravity(Gravity.CENTER);
			StateListDrawable backgroundState = new StateListDrawable();
			NinePatchDrawable backgroundDrawablePressed = BitmapUtil.getNinePatch(context, 3);
			NinePatchDrawable backgroundDrawableNormal = BitmapUtil.getNinePatch(context, 2);

			// Each nine-patch is added only when it loaded; if both are null the bar gets an empty
			// state list and draws no background.
			if (backgroundDrawablePressed != null) {
				backgroundState.addState(new int[] { android.R.attr.state_pressed }, backgroundDrawablePressed);
			}
			if (backgroundDrawableNormal != null) {
				backgroundState.addState(new int[] { android.R.attr.state_enabled }, backgroundDrawableNormal);
			}
			buttonLayout.setBackgroundDrawable(backgroundState);
			
			buttonLayout.setTag(Integer.valueOf(1));
			buttonLayout.setOnClickListener(this);
			LinearLayout.LayoutParams downloadButtonParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			downloadButtonParams.setMargins(DeviceUtils.dipToPx(context, 5), DeviceUtils.dipToPx(context, 5),
					DeviceUtils.dipToPx(context, 0), DeviceUtils.dipToPx(context, 5));
			// Weight 1 gives the download bar all the width left between the back and help
			// buttons.
			downloadButtonParams.weight = 1;
			downloadButtonParams.gravity = Gravity.CENTER;
			buttonLayout1.addView(buttonLayout, downloadButtonParams);

			downloadIcon = new ImageView(context);
			downloadIcon.setBackgroundDrawable(BitmapUtil.getDrawable(context, 4));
			LinearLayout.LayoutParams downloadIconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			downloadIconParams.rightMargin = DeviceUtils.dipToPx(context, 5);

			buttonLayout.addView(downloadIcon, downloadIconParams);

			buttonLabel = new TextView(context);
			// Default text; setButtonLabel replaces it later.
			buttonLabel.setText(Constants2.downloadLabel);
			buttonLabel.setTextColor(0xFFFFFFFF);
			buttonLabel.setTextSize(20);

			buttonLayout.addView(buttonLabel, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			LinearLayout.LayoutParams helpIconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			helpIconParams.setMargins(DeviceUtils.dipToPx(context, 5), DeviceUtils.dipToPx(context, 5), DeviceUtils.dipToPx(context, 5),
					DeviceUtils.dipToPx(context, 5));
			helpIconParams.gravity = Gravity.CENTER;

			Button helpBtn = new Button(context);

			StateListDrawable helpButtonState = new StateListDrawable();
			helpButtonState.addState(new int[] { android.R.attr.state_pressed }, BitmapUtil.getDrawable(context, 9));
			helpButtonState.addState(new int[] { android.R.attr.state_enabled }, BitmapUtil.getDrawable(context, 8));
			helpBtn.setBackgroundDrawable(helpButtonState);
			helpBtn.setTag(Integer.valueOf(3));

			buttonLayout1.addView(helpBtn, helpIconParams);
			helpBtn.setOnClickListener(this);

			// Second gallery used as the full-screen overlay, with a translucent black background
			// over the content, hidden until a thumbnail is chosen.
			fullGallery = new CarouselGallery(context, -1);
			fullGallery.setSpacing(10);
			fullGallery.setUnselectedAlpha(1.1f);
			fullGallery.setBackgroundColor(0xD0000000);
			fullGallery.setPadding(0, 10, 0, 20);
			if (active != null && inactive != null) {
				fullGallery.setDotBitmaps(active, inactive);
			}
			RelativeLayout.LayoutParams galleryParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			galleryParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			galleryParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			// Added last, so it comes after the content column in drawing order and covers it
			// whenever it is visible.
			addView(fullGallery, galleryParams);
			fullGallery.setVisibility(View.GONE);
			fullGallery.setFadingEdgeLength(0);
			// Tapping the overlay closes it through PreviewItemClickListener; tapping an item in
			// the top gallery opens the overlay at that position through ThumbnailClickListener.
			fullGallery.setOnItemClickListener(new PreviewItemClickListener(this));
			topGallery.setOnItemClickListener(new ThumbnailClickListener(this));
		} catch (Exception ex) {
			throw new IllegalStateException("AppDetailView could not be built", ex);
		}
	}

	/**
	 * Treats the value as kilobytes: above 1024 it divides by 1024 and truncates to two decimals,
	 * so 1500 gives 146.48, cut to 146, then "1.46M", and 2048 gives "2.0M". Up to 1024 it rounds
	 * up, so 100.4 gives "101K" and exactly 1024 stays "1024K".
	 */
	private String formatSize(float size) {
		if (size > 1024) {
			size = (int) ((size / 1024) * 100);
			size = size / 100;
			return size + "M";
		}
		return (int) Math.ceil(size) + "K";
	}

	/**
	 * Fetched fresh on each call; every caller uses it only to read the current display metrics.
	 */
	private WindowManager getWindowManager() {
		return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	public void setSize(int size) {
		// The int is passed through formatSize, so 2048 shows as the size label, colon, space and
		// "2.0M".
		sizeView.setText(Constants2.sizeLabel+"\uff1a " + formatSize((float) size));
	}

	public void setIcon(Bitmap icon) {
		// When BitmapUtil.toDrawable returns null the icon currently shown is left unchanged.
		Drawable iconDrawable = BitmapUtil.toDrawable(getContext(), icon);
		if (iconDrawable != null) {
			iconView.setImageDrawable(iconDrawable);
		}
	}

	/**
	 * Delivers one screenshot for a given slot: every position goes to the full gallery, but only
	 * positions 0 and 1 also reach the thumbnail strip, matching the two thumbnails setThumbnails
	 * gives the strip.
	 */
	public void addThumbnail(Bitmap thumbnail, int position) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// The density becomes the screen dpi divided by 0.8, e.g. 240 dpi gives 300, so wherever
		// Android scales by bitmap density the screenshot comes out at 0.8 of its pixel size.
		thumbnail.setDensity((int) (outMetrics.densityDpi / 0.8f));
		if (position < 2) {
			thumbnailStrip.setButtonBackground(thumbnail, position);
		}
		fullGallery.setItemBitmap(thumbnail, position);
	}

	public void setExternalClickListener(View.OnClickListener listener) {
		externalClickListener = listener;
	}

	public void setExternalItemClickListener(AdapterView.OnItemClickListener listener) {
		externalItemClickListener = listener;
	}

	public void setDeveloper(String operator) {
		developerView.setText(Constants2.developerLabel+"\uff1a " + operator);
	}

	/**
	 * Takes a raw List; every element must be a non-null Bitmap, or the cast or the setDensity
	 * call throws before anything reaches the galleries.
	 */
	public void setThumbnails(List thumbnails) {
		for (Bitmap bm : (List<Bitmap>) thumbnails) {
			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			bm.setDensity((int) (outMetrics.densityDpi / 0.8f));
		}
		fullGallery.setBitmaps(thumbnails);
		// The full gallery receives every bitmap, the strip at most the first two: five bitmaps
		// give the strip items 0 and 1, a single bitmap gives it just that one.
		if (thumbnails.size() > 2) {
			thumbnailStrip.addThumbnails(thumbnails.subList(0, 2));
		} else {
			thumbnailStrip.addThumbnails(thumbnails);
		}
	}

	/**
	 * Returns true only when it actually closed the overlay, so the caller can tell whether there
	 * was anything to close.
	 */
	public boolean hideFullGallery() {
		if (fullGallery.getVisibility() == View.VISIBLE) {
			fullGallery.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
			return true;
		}
		return false;
	}

	/**
	 * The same swap that ends setResults, but it keeps whatever adapter the grid already has.
	 */
	public void showResults() {
		resultGrid.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Fills count slots with one shared placeholder bitmap, e.g. count 3 gives the gallery three
	 * references to it and the strip the first two. If the placeholder fails to load, the list
	 * stays empty and both galleries receive nothing.
	 */
	public void showPlaceholders(int count) {
		Bitmap placeholderBitmap = BitmapUtil.getBitmap(getContext(), 10);
		DisplayMetrics appDetailMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(appDetailMetrics);
		int densitydpi = appDetailMetrics.densityDpi;

		if (placeholderBitmap != null) {
			placeholderBitmap.setDensity((int) (densitydpi / 0.8f));
		}
		List placeholders = new ArrayList(count);
		for (int i = 0; i < count; ++i) {
			if (placeholderBitmap != null) {
				placeholders.add(placeholderBitmap);
			}
		}
		setThumbnails(placeholders);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * A new adapter is built on every call, replacing any earlier list; after it is attached, the
	 * spinner is hidden and the grid shown.
	 */
	public void setResults(List files) {
		resultAdapter = new FileListAdapter2(context, files);
		resultGrid.setAdapter(resultAdapter);
		resultAdapter.notifyDataSetChanged();
		resultGrid.setFocusable(false);
		resultGrid.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Reverses showResults; the adapter and its data stay in place for the next showResults.
	 */
	public void showLoading() {
		resultGrid.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onThumbnailSelected(int index) {
		fullGallery.setVisibility(View.VISIBLE);
		fullGallery.setSelection(index);
	}

	public void setDescription(String body) {
		descriptionView.setText(body);
	}

	public void setDate(String date) {
		// Like the developer and download setters, it writes the label, colon, a space and the
		// value, replacing the whole text.
		dateView.setText(Constants2.dateLabel+"\uff1a " + date);
	}

	public void setDownloads(String downloads) {
		downloadsView.setText(Constants2.downloadsLabel+"\uff1a " + downloads);
	}

	public void setRating(String rating) {
	}

	public void setVersion(String version) {
	}

	public void setButtonLabel(String buttonLabel) {
		// The parameter shadows the field of the same name, so the TextView is reached through
		// this; only the text beside the download icon changes.
		this.buttonLabel.setText(buttonLabel);
	}

	@Override
	public void onClick(View v) {
		// The view does nothing with these clicks itself; with no external listener set, a tap has
		// no effect.
		if (externalClickListener != null) {
			externalClickListener.onClick(v);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Grid item taps are passed on unchanged, with the adapter position and id as the grid
		// reported them.
		if (externalItemClickListener != null) {
			externalItemClickListener.onItemClick(parent, view, position, id);
		}
	}
}
