/*
 * Builds an app detail screen entirely in code. It has a coloured header with icon and title, then
 * a scrolling body: a version, category, downloads and size table, a collapsible description, a
 * mini screenshot gallery, and a two-column grid that starts hidden behind a loading spinner. A
 * bottom bar holds three tappable controls. A full-screen DotGallery sits above all of this,
 * hidden until a screenshot is picked. Callers fill the screen through the setters, and taps on
 * the tagged controls and grid items are passed to the listeners set with setClickListener and
 * setItemClickListener. The expand flag and both DotGalleries are package-visible so the three
 * helper listeners can read and change them.
 */
package com.solsatra.market.ui.detail2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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

import com.solsatra.market.ui.core.widget.DotGallery;
import com.solsatra.market.ui.core.widget.ExpandedGridView;
import com.solsatra.market.ui.detail.res.DrawableLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, grid-item and DetailCallbacks handler, so events from child views come
 * through this one object before being passed on.
 */
class DetailView extends RelativeLayout implements
		android.view.View.OnClickListener, android.widget.AdapterView.OnItemClickListener, DetailCallbacks {

	private ImageView icon;
	/**
	 * True while the description is capped at five lines. It starts true and only
	 * ExpandToggleListener flips it afterwards.
	 */
	boolean collapsed;
	
	private LinearLayout content;
	private ImageView buttonIcon;
	private TextView actionText;
	/**
	 * Package-visible, together with expandButton, so ExpandToggleListener can change the line cap
	 * and the arrow image.
	 */
	TextView descriptionText;
	ImageView expandButton;
	
	Context context;
	
	private TextView title;
	private TextView categoryText;
	private TextView downloadsText;
	private TextView versionText;
	private TextView fileSizeText;
	private MiniGallery miniGallery;
	/**
	 * Package-visible so FullscreenCollapseListener can move its selection to match the
	 * full-screen gallery when that closes.
	 */
	DotGallery screenshotGallery;
	private FrameLayout loadingView;
	private ExpandedGridView thumbGrid;
	private GridAdapter gridAdapter;
	/**
	 * Shown by showPreviewAt and PreviewSelectListener, hidden by collapseGallery and
	 * FullscreenCollapseListener; when visible it covers the whole view.
	 */
	DotGallery fullscreenGallery;
	/**
	 * Receives taps from the four tagged controls via onClick; while null those taps are dropped.
	 */
	private OnClickListener clickListener;
	/**
	 * One shared instance serves both the arrow and the description text, so tapping either
	 * toggles the same collapsed flag.
	 */
	private OnClickListener toggleListener;
	/**
	 * Receives grid item taps via onItemClick; while null they are ignored.
	 */
	private AdapterView.OnItemClickListener itemClickListener;

	/**
	 * Builds the whole tree in one pass. The content column is added first and the full-screen
	 * gallery last, so the gallery is the topmost child of this RelativeLayout and draws over the
	 * content when visible.
	 */
	@SuppressWarnings("deprecation")
	public DetailView(Context context) {
		super(context);
		
		collapsed=true;
		toggleListener = new ExpandToggleListener(this);
		itemClickListener = null;
		
		this.context = context;

		content = new LinearLayout(context);
		content.setId(0);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		// Throughout, -1 is MATCH_PARENT and -2 is WRAP_CONTENT; here the content column fills
		// this layout.
		addView(content, new RelativeLayout.LayoutParams(-1,
				-1));

		LinearLayout headerSection = new LinearLayout(context);
		headerSection.setOrientation(LinearLayout.HORIZONTAL);
		// Three equal colour stops give the header a flat fill rather than a visible gradient.
		headerSection.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xff31c7ce, 0xff31c7ce, 0xff31c7ce}));
		content.addView(headerSection, -1, -2);

		// A full-width strip one pixel high with a grey background acts as a divider under the
		// header; the same pattern repeats for every divider below.
		LinearLayout panel = new LinearLayout(context);
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				-1, 1);
		params.gravity = Gravity.CENTER_VERTICAL;
		panel.setBackgroundColor(0xFFB9BCBD);
		content.addView(panel, params);

		icon = new ImageView(context);
		icon.setImageResource(android.R.drawable.sym_def_app_icon);
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imageParams.gravity = Gravity.CENTER_VERTICAL;
		imageParams.setMargins(DensityUtils.dip2px(context, 5),
				DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 3),
				DensityUtils.dip2px(context, 5));
		headerSection.addView(icon, imageParams);
		
		title = new TextView(context);
		title.setText("");
		title.setTextSize(18);
		title.setTextColor(Color.BLACK);
		// These paddings are raw pixels, unlike the margins above, which go through dip2px.
		title.setPadding(15, 5, 5, 5);
		headerSection.addView(title);

		// header section ends.
		
		ScrollView mainScrollView = new ScrollView(context);
		// Weight 1 with wrap height lets the scroll view take whatever height is left between the
		// header and the bottom bar, keeping the bar at the bottom of the screen.
		content.addView(mainScrollView, new LinearLayout.LayoutParams(-1, -2, 1));
	
		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setPadding(DensityUtils.dip2px(context, 8),
				DensityUtils.dip2px(context, 10), DensityUtils.dip2px(context, 8),
				DensityUtils.dip2px(context, 6));
		mainScrollView.addView(mainLayout,
				new LinearLayout.LayoutParams(-1, -2));

		LinearLayout infoSection = new LinearLayout(context);
		mainLayout.addView(infoSection, new LinearLayout.LayoutParams(-1, -2));

		LinearLayout versionDownloadSizeView = new LinearLayout(context);
		versionDownloadSizeView.setOrientation(LinearLayout.VERTICAL);
		infoSection.addView(versionDownloadSizeView, new LinearLayout.LayoutParams(-1, -2));
		
        TableLayout infoTable=new TableLayout(context);
        
        // versionRow holds version and category, and sizeRow holds downloads and size.
        TableRow blankRow=new TableRow(context);
        TableRow versionRow=new TableRow(context);
        TableRow sizeRow=new TableRow(context);
        infoTable.addView(blankRow);
        infoTable.addView(versionRow);
        infoTable.addView(sizeRow);

        versionDownloadSizeView.addView(infoTable);
        
		versionText = new TextView(context);
		// Each label starts as the caption alone; setVersion and the matching setters later
		// replace the whole text with caption, colon, a space and the value.
		versionText.setText(Strings.versionLabel + "：");
		versionText.setTextSize(15);
		versionText.setPadding(DensityUtils.dip2px(context, 10),0,0,0);
		versionText.setTextColor(0xFF747778);
		versionText.setSingleLine();
		// Long values stay on one line and are cut with an ellipsis at the end.
		versionText.setEllipsize(TextUtils.TruncateAt.END);
		versionRow.addView(versionText);
		
		categoryText = new TextView(context);
		categoryText.setText(Strings.categoryLabel + "：");
		categoryText.setTextSize(15);
		categoryText.setPadding(DensityUtils.dip2px(context, 10),0,0,0);
		categoryText.setTextColor(0xFF747778);
		categoryText.setSingleLine();
		categoryText.setEllipsize(TextUtils.TruncateAt.END);
		versionRow.addView(categoryText);
		
		downloadsText = new TextView(context);
		downloadsText.setText(Strings.downloadsLabel + "：");
		downloadsText.setTextSize(15);
		downloadsText.setPadding(DensityUtils.dip2px(context, 10),0,0,0);
		downloadsText.setTextColor(0xFF747778);
		downloadsText.setSingleLine();
		downloadsText.setEllipsize(TextUtils.TruncateAt.END);
		sizeRow.addView(downloadsText);

		fileSizeText = new TextView(context);
		fileSizeText.setText(Strings.sizeLabel + "：");
		fileSizeText.setTextSize(15);
		fileSizeText.setPadding(DensityUtils.dip2px(context, 10),0,0,0);
		fileSizeText.setTextColor(0xFF747778);
		fileSizeText.setSingleLine();
		fileSizeText.setEllipsize(TextUtils.TruncateAt.END);
		sizeRow.addView(fileSizeText);
		
		LinearLayout descriptionSection = new LinearLayout(context);
		descriptionSection.setOrientation(LinearLayout.VERTICAL);
		mainLayout.addView(descriptionSection, new LinearLayout.LayoutParams(-1, -2));
		
		LinearLayout descriptionHeader = new LinearLayout(context);
		params = new LinearLayout.LayoutParams(-1, -2);
		params.topMargin = params.bottomMargin = DensityUtils.dip2px(context, 2);
		descriptionSection.addView(descriptionHeader, params);
		
		
		TextView descriptionTitle = new TextView(context);
        descriptionTitle.setText(Strings.descriptionLabel+" ");
        descriptionTitle.setTextColor(0xFF747778);
		descriptionTitle.setPadding(DensityUtils.dip2px(context, 10),0,0,0);
        descriptionHeader.addView(descriptionTitle);
        
		LinearLayout descriptionDivider = new LinearLayout(context);
		params = new LinearLayout.LayoutParams(-1, 1);
		params.gravity = Gravity.CENTER_VERTICAL;
		params.leftMargin = params.rightMargin = DensityUtils
				.dip2px(context, 8);
		descriptionDivider.setBackgroundColor(0xFFB9BCBD);
		descriptionHeader.addView(descriptionDivider, params);

		descriptionText = new TextView(context);
		// Five lines is the collapsed cap, and ExpandToggleListener restores this same number when
		// collapsing.
		descriptionText.setMaxLines(5);
		descriptionText.setText("");
		descriptionText.setTextSize(16);
		descriptionText.setTextColor(Color.BLACK);
		descriptionText.setPadding(DensityUtils.dip2px(context, 10), 0,
				DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5));
		descriptionText.setLineSpacing(DensityUtils.dip2px(context, 5), 1);
		descriptionSection.addView(descriptionText);

		expandButton = new ImageView(context);
		// DrawableLoader results are checked for null here and below; on null the view is left
		// without that image instead of failing.
		Drawable arrowIcon = DrawableLoader.getDrawable(context, 1);
		if (arrowIcon != null)
			expandButton.setImageDrawable(arrowIcon);

		params = new LinearLayout.LayoutParams(-2, -2);
		params.rightMargin = DensityUtils.dip2px(context, 10);
		params.gravity=Gravity.RIGHT;
		
		descriptionSection.addView(expandButton, params);
		
		
		// Both the arrow and the text share the toggle, so the text itself is also a tap target.
		expandButton.setOnClickListener(toggleListener);
		descriptionText.setOnClickListener(toggleListener);

		LinearLayout galleryContainer = new LinearLayout(context);
		mainLayout.addView(galleryContainer, new LinearLayout.LayoutParams(-1, -2));
		screenshotGallery = new DotGallery(context);
		screenshotGallery.setBackgroundColor(Color.rgb(236, 236, 236));
		screenshotGallery.setUnselectedAlpha(1.1f);
		screenshotGallery.setPadding(0,20,0,40);
		screenshotGallery.setSpacing(10);
		screenshotGallery.setFadingEdgeLength(0);
		
		// The same two bitmaps are later handed to the full-screen gallery as well.
		Bitmap dot = DrawableLoader.getBitmap(context, 11);
		Bitmap selDot = DrawableLoader.getBitmap(context, 12);
		// Dot bitmaps are installed on the inline gallery only when both loaded.
		if (dot != null && selDot != null) {
			// Fixing the density at 240 makes density-scaled drawing size the dots relative to 240
			// dpi instead of the bitmaps' own density.
			dot.setDensity(240);
			selDot.setDensity(240);
			screenshotGallery.setDotBitmaps(dot, selDot);
		}
		
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(-1, -2);
		param2.topMargin=DensityUtils.dip2px(context, 10);
		
		miniGallery = new MiniGallery(this.context);
		android.widget.LinearLayout.LayoutParams miniGalleryParams = new android.widget.LinearLayout.LayoutParams(
				-1, -2);
		miniGalleryParams.topMargin = DensityUtils
				.dip2px(this.context, 4);
		galleryContainer.addView(miniGallery, miniGalleryParams);
		// Registers this view as the callbacks target, which gives the mini gallery a path to
		// showPreviewAt.
		miniGallery.setCallbacks(this);
		

		LinearLayout galleryDivider = new LinearLayout(context);
		params = new LinearLayout.LayoutParams(-1, 1);
		params.gravity = Gravity.CENTER_VERTICAL;
		params.topMargin = DensityUtils.dip2px(context, 10);
		galleryDivider.setBackgroundColor(0xFFB9BCBD);
		mainLayout.addView(galleryDivider, params);

		// The panel variable is reused: it is now the vertical container for the grid title row,
		// its divider and the grid frame.
		panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		mainLayout.addView(panel, new LinearLayout.LayoutParams(-1, -2));
		
		FrameLayout framelayout = new FrameLayout(context);
		params = new LinearLayout.LayoutParams(-1, -2);
		params.topMargin = params.bottomMargin = DensityUtils.dip2px(context, 2);
		panel.addView(framelayout, params);
		
		TextView thumbViewText = new TextView(context);
		thumbViewText.setText(Strings.gridTitle);
		thumbViewText.setTextColor(Color.BLACK);
		thumbViewText.setTextSize(16);
		android.widget.FrameLayout.LayoutParams frameParams = new android.widget.FrameLayout.LayoutParams(
				-2, -2);
		frameParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		framelayout.addView(thumbViewText, frameParams);
		ImageView mark = new ImageView(context);
		// A StateListDrawable picks the first state that matches, and a pressed enabled view
		// matches both entries, so the pressed image must be added before the enabled one.
		StateListDrawable markStates =  new StateListDrawable();
		Drawable markDrawable = DrawableLoader.getDrawable(context, 7);
		if (markDrawable != null)
			markStates.addState(new int[] {android.R.attr.state_pressed}, markDrawable);
		markDrawable = DrawableLoader.getDrawable(context, 6);
		if (markDrawable != null)
			markStates.addState(new int[] {android.R.attr.state_enabled}, markDrawable);
		mark.setBackgroundDrawable(markStates);
		frameParams = new android.widget.FrameLayout.LayoutParams(-2, -2);
		frameParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		frameParams.rightMargin = DensityUtils.dip2px(context, 8);
		// The tag travels with the view passed to clickListener, letting the receiver tell this
		// control apart from those tagged 1, 21 and 22.
		mark.setTag(Integer.valueOf(23));
		mark.setOnClickListener(this);
		framelayout.addView(mark, frameParams);

		LinearLayout gridTitleDivider = new LinearLayout(context);
		params = new LinearLayout.LayoutParams(-1, 1);
		params.gravity = Gravity.CENTER_VERTICAL;
		gridTitleDivider.setBackgroundColor(0xFFB9BCBD);
		panel.addView(gridTitleDivider, params);
		
		// Grid and loading spinner share this one frame; showGrid, showLoading and setGridItems
		// switch which of the two is visible.
		framelayout = new FrameLayout(context);
		panel.addView(framelayout, new LinearLayout.LayoutParams(-1,
				-2));
		
		thumbGrid = new ExpandedGridView(context);
		frameParams = new android.widget.FrameLayout.LayoutParams(-1, -1, 1);
		frameParams.gravity = Gravity.CENTER_VERTICAL;
		thumbGrid.setNumColumns(2);
		thumbGrid.setVerticalSpacing(0);
		thumbGrid.setHorizontalSpacing(-1);
		thumbGrid.setOnItemClickListener(this);
		// Start state: grid hidden, spinner visible, until showGrid or setGridItems runs.
		thumbGrid.setVisibility(View.GONE);
		framelayout.addView(thumbGrid, frameParams);

		loadingView = new FrameLayout(context);
		framelayout.addView(loadingView, new LinearLayout.LayoutParams(-1, -2));
		ProgressBar progressbar = new ProgressBar(context);
		android.widget.FrameLayout.LayoutParams progressParams = new android.widget.FrameLayout.LayoutParams(
				-2, -2);
		progressParams.gravity = Gravity.CENTER;
		loadingView.addView(progressbar, progressParams);
		loadingView.setVisibility(View.VISIBLE);
		
		// This divider is added to content after the scroll view, so it sits between the scrolling
		// body and the bottom bar.
		panel = new LinearLayout(context);
		params = new LinearLayout.LayoutParams(-1, 1);
		params.gravity = Gravity.CENTER_VERTICAL;
		panel.setBackgroundColor(0xFFB9BCBD);
		content.addView(panel, params);
		
		framelayout = new FrameLayout(context);
		params = new LinearLayout.LayoutParams(-1, -2);
		params.gravity = Gravity.BOTTOM;
		content.addView(framelayout, params);

		LinearLayout buttonBarWrapper = new LinearLayout(context);
		buttonBarWrapper.setOrientation(LinearLayout.VERTICAL);
		LinearLayout buttonRow = new LinearLayout(context);
		buttonBarWrapper.addView(buttonRow);

		FrameLayout.LayoutParams buttonBarParams = new FrameLayout.LayoutParams(-1, -2);
		buttonBarParams.gravity = Gravity.CENTER;

		framelayout.addView(buttonBarWrapper, buttonBarParams);

		framelayout.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0}));
		
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.gravity=Gravity.CENTER;		
		buttonParams.setMargins(DensityUtils.dip2px(this.context, 5),
				DensityUtils.dip2px(this.context, 5),
				DensityUtils.dip2px(this.context, 0),
				DensityUtils.dip2px(this.context, 5));
		
	    // First of two buttons in the bottom row; its background uses the same
	    // pressed-before-enabled ordering as the mark above.
	    Button warnningButton=new Button(context);
		StateListDrawable buttonStates = new StateListDrawable();
		Drawable stateDrawable = DrawableLoader.getDrawable(context, 15);
		if (stateDrawable != null)
			
			buttonStates.addState(new int[] {android.R.attr.state_pressed}, stateDrawable);
		stateDrawable =DrawableLoader.getDrawable(context, 14);
		if (stateDrawable != null)
			buttonStates.addState(new int[] {android.R.attr.state_enabled}, stateDrawable);
		
		warnningButton.setBackgroundDrawable(buttonStates);

		buttonRow.addView(warnningButton, buttonParams);
		warnningButton.setTag(Integer.valueOf(21));
		
		warnningButton.setOnClickListener(this);
		
		LinearLayout actionBlock = new LinearLayout(context);
		actionBlock.setGravity(Gravity.CENTER);
		StateListDrawable actionStates = new StateListDrawable();
		stateDrawable = DrawableLoader.getNinePatch(context, 3);
		if (stateDrawable != null)
			actionStates.addState(new int[] {android.R.attr.state_pressed}, stateDrawable);
		stateDrawable = DrawableLoader.getNinePatch(context, 2);
		if (stateDrawable != null)
			actionStates.addState(new int[] {android.R.attr.state_enabled}, stateDrawable);
		actionBlock.setBackgroundDrawable(actionStates);
		
		// Tag 1 marks the wide action block for the click listener, alongside 21 and 22 on the
		// buttons.
		actionBlock.setTag(Integer.valueOf(1));
		actionBlock.setOnClickListener(this);

		buttonParams = new LinearLayout.LayoutParams(-2, -1);
		buttonParams.setMargins(DensityUtils.dip2px(this.context, 5),
				DensityUtils.dip2px(this.context, 5),
				DensityUtils.dip2px(this.context, 0),
				DensityUtils.dip2px(this.context, 5));
		// Weight 1 lets the action block take the row width left over by the two wrap-content
		// buttons on either side.
		buttonParams.weight = 1;
		buttonParams.gravity = Gravity.CENTER;
		
		buttonRow.addView(actionBlock, buttonParams);
		buttonIcon = new ImageView(context);
		Drawable actionIcon = DrawableLoader.getDrawable(context, 4);
		if (actionIcon != null)
			buttonIcon.setBackgroundDrawable(actionIcon);
		imageParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imageParams.rightMargin = DensityUtils.dip2px(this.context, 5);

		actionBlock.addView(buttonIcon, imageParams);
		actionText = new TextView(context);
		actionText.setText(Strings.actionLabel);
		actionText.setTextColor(Color.WHITE);
		actionText.setTextSize(20);
		
		
		actionBlock.addView(actionText, -2, -2);

		buttonParams = new LinearLayout.LayoutParams(-2, -2);
		buttonParams.setMargins(DensityUtils.dip2px(this.context, 5), DensityUtils
				.dip2px(this.context, 5), DensityUtils.dip2px(this.context, 5), DensityUtils
				.dip2px(this.context, 5));
		buttonParams.gravity =  Gravity.CENTER ;

		// The variable is reused for the second button, which is tagged 22 and placed after the
		// action block.
		warnningButton = new Button(context);
		
		buttonStates = new StateListDrawable();
		stateDrawable = DrawableLoader.getDrawable(context, 9);
		if (stateDrawable != null) {
			buttonStates.addState(new int[]{android.R.attr.state_pressed}, stateDrawable);
		}
		stateDrawable = DrawableLoader.getDrawable(context, 8);
		if (stateDrawable != null)
			buttonStates.addState(new int[]{android.R.attr.state_enabled}, stateDrawable);
		warnningButton.setBackgroundDrawable(buttonStates);

		
		
		warnningButton.setTag(Integer.valueOf(22));
		buttonRow.addView(warnningButton, buttonParams);

		warnningButton.setOnClickListener(this);
		
		fullscreenGallery = new DotGallery(context, -1);
		fullscreenGallery.setSpacing(10);
		fullscreenGallery.setUnselectedAlpha(1.1f);
		// ARGB with alpha 0xD0 (208 of 255), so the content beneath shows faintly through the
		// full-screen gallery.
		fullscreenGallery.setBackgroundColor(0xD0000000);
		fullscreenGallery.setPadding(0, 10, 0, 20);
		fullscreenGallery.setDotBitmaps(dot, selDot);
		final RelativeLayout.LayoutParams fullscreenParams = new RelativeLayout.LayoutParams(-1, -1);
		fullscreenParams.addRule(ALIGN_PARENT_TOP, 0);
		fullscreenParams.addRule(ALIGN_PARENT_BOTTOM, 0);
		addView(fullscreenGallery, fullscreenParams);
		// Hidden at start; only showPreviewAt and PreviewSelectListener make it visible.
		fullscreenGallery.setVisibility(GONE);
		fullscreenGallery.setFadingEdgeLength(0);
		fullscreenGallery.setOnItemClickListener(new FullscreenCollapseListener(this));
		

		screenshotGallery.setOnItemClickListener(new PreviewSelectListener(this));
	}

	/**
	 * Treats the value as kilobytes. Above 1024 it divides by 1024 and truncates to two decimals:
	 * 1500 gives 1.4648, then 146.48, cut to 146, then "1.46M". At or below 1024 it rounds up:
	 * 1024 gives "1024K".
	 */
	private String formatSize(float f)
    {
        if(f > 1024F)
            return (int)((f / 1024F) * 100F) / 100F + "M";
        else
            return (int)Math.ceil(f) + "K";
    }
    
    /**
     * Used by addPreview; setScreenshots and setPlaceholderScreenshots look up the same service
     * inline.
     */
    private WindowManager getWindowManager() {
        return (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    }
    
    public void setFileSize(int i) {
		fileSizeText.setText(Strings.sizeLabel + "： " + formatSize((float)i));
    }
    
	/**
	 * If the bitmap cannot be turned into a drawable, the previous icon stays.
	 */
	public void setIcon(Bitmap bitmap)
	{
		Drawable d = DrawableLoader.toDrawable(getContext(), bitmap);
		if (d != null)
			icon.setImageDrawable(d);
	}

	/**
	 * A null bitmap is ignored. Only indexes 0 and 1 reach the mini gallery, matching the two-item
	 * limit in setScreenshots, while every index goes to the full-screen gallery.
	 */
	public void addPreview(Bitmap b, int index) 
	{
		if (b != null)
		{
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Declaring a density higher than the screen's makes density-scaled drawing shrink the
			// bitmap to 0.8 of its size: at 240 dpi the bitmap is marked 300, and 240/300 is 0.8.
			b.setDensity((int)((float)dm.densityDpi / 0.8F));
			if (index < 2)
				miniGallery.setItemBitmap(b, index);
			fullscreenGallery.setItemBitmap(b, index);
		}
	}

	public void setClickListener(OnClickListener listener) {
		clickListener = listener;
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setVersion(String s) {
		versionText.setText(Strings.versionLabel + "： " + s);
	}

	/**
	 * The list and its elements must be non-null, since each element has its density changed in
	 * place; the caller's bitmaps are therefore changed as well.
	 */
	public void setScreenshots(List<Bitmap> list) {
		for (Bitmap b : list) {
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
			b.setDensity((int)((float)dm.densityDpi / 0.8F));
		}
		fullscreenGallery.setItems(list);
		// The mini gallery gets at most the first two items: with five screenshots the full-screen
		// gallery gets all five and the mini gallery indexes 0 and 1 through a subList view.
		if(list.size()>2&&miniGallery!=null){
			miniGallery.setItems(list.subList(0, 2));
		} else
			miniGallery.setItems(list);
	}
	
	
	
	/**
	 * Returns true only when it actually hid the full-screen gallery, so a caller can tell whether
	 * the event was used; it also makes content visible again.
	 */
	public boolean collapseGallery()
	{
		boolean ret = false;
		if (fullscreenGallery.getVisibility() == View.VISIBLE)
		{
			fullscreenGallery.setVisibility(GONE);
			content.setVisibility(VISIBLE);
			ret = true;
		}
		return ret; 
	}

	/**
	 * Opposite of showLoading: exactly one of grid and spinner is visible after either call.
	 */
	public void showGrid() {
		thumbGrid.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	} 

	/**
	 * Fills both galleries with one shared placeholder bitmap repeated i times. If the bitmap
	 * fails to load the list is empty. A negative i makes the ArrayList constructor throw, which
	 * is swallowed here, so nothing changes.
	 */
	public void setPlaceholderScreenshots(int i) {
		try {
			Bitmap b = DrawableLoader.getBitmap(getContext(), 10);
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
			int densityDpi = dm.densityDpi;
			if (b != null)
				b.setDensity((int)((float)densityDpi / 0.8f));
			List<Bitmap> bitmaplist = new ArrayList<Bitmap>(i);
			for(int j = 0; j < i; j++)
				if (b != null)
					bitmaplist.add(b);
			setScreenshots(bitmaplist);
		} catch (Exception e) { 
			// ignored
		} 
	}

	public void setTitle(String s) {
		title.setText(s);
	}

	public void setDescription(String s) {
		descriptionText.setText(s);
	}

	/**
	 * Replaces the action label and hides the icon beside it.
	 */
	public void setActionUnavailable() {
		actionText.setText(Strings.unavailableLabel);
		buttonIcon.setVisibility(GONE);
	}

	public void setCategory(String s) {
		categoryText.setText(Strings.categoryLabel + "： " + s);
	}

	public void setDownloads(String s) {
		downloadsText.setText(Strings.downloadsLabel + "： " + s);
	}

	public void setPublisher(String s) {
	}

	public void setRating(String s) {
	}

	public void showLoading() {
		thumbGrid.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Reached from the mini gallery through DetailCallbacks; it shows the full-screen gallery at
	 * position i without hiding content.
	 */
	@Override
	public void showPreviewAt(int i) {
		fullscreenGallery.setVisibility(VISIBLE);
		fullscreenGallery.setSelection(i);
	}

	/**
	 * Forwards taps from the four tagged controls; the receiver reads view.getTag() to tell them
	 * apart.
	 */
	@Override
	public void onClick(View view) {
		if (clickListener != null)
			clickListener.onClick(view);
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		if (itemClickListener != null)
			itemClickListener.onItemClick(adapterview, view, i, l);
	}

	/**
	 * Builds a new adapter on each call and switches the frame from spinner to grid, as showGrid
	 * does.
	 */
	public void setGridItems(List list) {
		gridAdapter = new GridAdapter(context, list);
		thumbGrid.setAdapter(gridAdapter);
		gridAdapter.notifyDataSetChanged();
		thumbGrid.setFocusable(false);
		thumbGrid.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);

	}
}
