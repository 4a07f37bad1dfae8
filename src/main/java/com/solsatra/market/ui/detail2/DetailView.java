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
 * Detail screen for one item: header, scrolling info/description/gallery/grid area, a bottom
 * action bar, and a fullscreen gallery overlay that sits above all of them.
 */
class DetailView extends RelativeLayout implements
		android.view.View.OnClickListener, android.widget.AdapterView.OnItemClickListener, DetailCallbacks {

	private ImageView icon;
	boolean expanded;
	
	private LinearLayout content;
	private ImageView buttonIcon;
	private TextView actionText;
	TextView descriptionText;
	ImageView expandButton;
	
	Context context;
	
	private TextView title;
	private TextView categoryText;
	private TextView downloadsText;
	private TextView versionText;
	private TextView fileSizeText;
	private MiniGallery miniGallery;
	DotGallery screenshotGallery;
	private FrameLayout loadingView;
	private ExpandedGridView thumbGrid;
	private GridAdapter gridAdapter;
	DotGallery fullscreenGallery;
	private OnClickListener clickListener;
	private OnClickListener toggleListener;
	private AdapterView.OnItemClickListener itemClickListener;

	@SuppressWarnings("deprecation")
	public DetailView(Context context) {
		super(context);
		
		// Here true means the description is capped at five lines and the next tap lifts the cap.
		// ExpandToggleListener flips the flag.
		expanded=true;
		toggleListener = new ExpandToggleListener(this);
		itemClickListener = null;
		
		this.context = context;

		content = new LinearLayout(context);
		content.setId(0);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		// content is the first child of this RelativeLayout. Anything added later, such as
		// fullscreenGallery, is drawn on top of it.
		addView(content, new RelativeLayout.LayoutParams(-1,
				-1));

		LinearLayout headerSection = new LinearLayout(context);
		headerSection.setOrientation(LinearLayout.HORIZONTAL);
		// Three equal stops give a flat fill. Here -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
		headerSection.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xff31c7ce, 0xff31c7ce, 0xff31c7ce}));
		content.addView(headerSection, -1, -2);

		LinearLayout linearlayout1 = new LinearLayout(context);
		// Height 1 is one raw pixel, not dp, so this divider stays a hairline on every density.
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				-1, 1);
		params.gravity = Gravity.CENTER_VERTICAL;
		linearlayout1.setBackgroundColor(0xFFB9BCBD);
		content.addView(linearlayout1, params);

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
		title.setPadding(15, 5, 5, 5);
		headerSection.addView(title);

		// header section ends.
		
		ScrollView mainScrollView = new ScrollView(context);
		// A height of WRAP_CONTENT with weight 1 gives the scroll view all the height the header
		// and bottom bar leave. This keeps the bar pinned at the bottom and makes long content
		// scroll instead of pushing it off screen.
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
		
        TableLayout tl=new TableLayout(context);
        
        // Row t2 holds version and category, and row t3 holds downloads and size.
        TableRow t1=new TableRow(context);
        TableRow t2=new TableRow(context);
        TableRow t3=new TableRow(context);
        tl.addView(t1);
        tl.addView(t2);
        tl.addView(t3);

        versionDownloadSizeView.addView(tl);
        
		versionText = new TextView(context);
		// This bare label shows until setVersion runs. Each setter rebuilds the whole text with
		// the label, so callers pass only the value.
		versionText.setText(Strings.versionLabel + "：");
		versionText.setTextSize(15);
		versionText.setPadding(DensityUtils.dip2px(context, 10),0,0,0);
		versionText.setTextColor(0xFF747778);
		versionText.setSingleLine();
		versionText.setEllipsize(TextUtils.TruncateAt.END);
		t2.addView(versionText);
		
		categoryText = new TextView(context);
		categoryText.setText(Strings.categoryLabel + "：");
		categoryText.setTextSize(15);
		categoryText.setPadding(DensityUtils.dip2px(context, 10),0,0,0);
		categoryText.setTextColor(0xFF747778);
		categoryText.setSingleLine();
		categoryText.setEllipsize(TextUtils.TruncateAt.END);
		t2.addView(categoryText);
		
		downloadsText = new TextView(context);
		downloadsText.setText(Strings.downloadsLabel + "：");
		downloadsText.setTextSize(15);
		downloadsText.setPadding(DensityUtils.dip2px(context, 10),0,0,0);
		downloadsText.setTextColor(0xFF747778);
		downloadsText.setSingleLine();
		downloadsText.setEllipsize(TextUtils.TruncateAt.END);
		t3.addView(downloadsText);

		fileSizeText = new TextView(context);
		fileSizeText.setText(Strings.sizeLabel + "：");
		fileSizeText.setTextSize(15);
		fileSizeText.setPadding(DensityUtils.dip2px(context, 10),0,0,0);
		fileSizeText.setTextColor(0xFF747778);
		fileSizeText.setSingleLine();
		fileSizeText.setEllipsize(TextUtils.TruncateAt.END);
		t3.addView(fileSizeText);
		
		LinearLayout descriptionSection = new LinearLayout(context);
		descriptionSection.setOrientation(LinearLayout.VERTICAL);
		mainLayout.addView(descriptionSection, new LinearLayout.LayoutParams(-1, -2));
		
		LinearLayout line = new LinearLayout(context);
		params = new LinearLayout.LayoutParams(-1, -2);
		params.topMargin = params.bottomMargin = DensityUtils.dip2px(context, 2);
		descriptionSection.addView(line, params);
		
		
		TextView t = new TextView(context);
        t.setText(Strings.descriptionLabel+" ");
        t.setTextColor(0xFF747778);
		t.setPadding(DensityUtils.dip2px(context, 10),0,0,0);
        line.addView(t);
        
		LinearLayout linearlayout5 = new LinearLayout(context);
		params = new LinearLayout.LayoutParams(-1, 1);
		params.gravity = Gravity.CENTER_VERTICAL;
		params.leftMargin = params.rightMargin = DensityUtils
				.dip2px(context, 8);
		linearlayout5.setBackgroundColor(0xFFB9BCBD);
		line.addView(linearlayout5, params);

		descriptionText = new TextView(context);
		// Five lines is the collapsed cap. ExpandToggleListener restores the same number, so
		// change both together.
		descriptionText.setMaxLines(5);
		descriptionText.setText("");
		descriptionText.setTextSize(16);
		descriptionText.setTextColor(Color.BLACK);
		descriptionText.setPadding(DensityUtils.dip2px(context, 10), 0,
				DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5));
		descriptionText.setLineSpacing(DensityUtils.dip2px(context, 5), 1);
		descriptionSection.addView(descriptionText);

		expandButton = new ImageView(context);
		Drawable icon = DrawableLoader.getDrawable(context, 1);
		if (icon != null)
			expandButton.setImageDrawable(icon);

		params = new LinearLayout.LayoutParams(-2, -2);
		params.rightMargin = DensityUtils.dip2px(context, 10);
		params.gravity=Gravity.RIGHT;
		
		descriptionSection.addView(expandButton, params);
		
		
		// Both views share one listener, so tapping either the text or the arrow toggles the same
		// state.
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
		
		// Declaring the dots as 240 dpi makes Android scale them by screen dpi / 240. For example,
		// a 480 dpi screen draws them at double size. If either bitmap is missing,
		// screenshotGallery keeps its default dots.
		Bitmap dot = DrawableLoader.getBitmap(context, 11);
		Bitmap selDot = DrawableLoader.getBitmap(context, 12);
		if (dot != null && selDot != null) {
			dot.setDensity(240);
			selDot.setDensity(240);
			screenshotGallery.setDotBitmaps(dot, selDot);
		}
		
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(-1, -2);
		param2.topMargin=DensityUtils.dip2px(context, 10);
		
		miniGallery = new MiniGallery(this.context);
		android.widget.LinearLayout.LayoutParams param1 = new android.widget.LinearLayout.LayoutParams(
				-1, -2);
		param1.topMargin = DensityUtils
				.dip2px(this.context, 4);
		galleryContainer.addView(miniGallery, param1);
		// MiniGallery reports taps back through showPreviewAt.
		miniGallery.setCallbacks(this);
		

		LinearLayout linearlayout3 = new LinearLayout(context);
		params = new LinearLayout.LayoutParams(-1, 1);
		params.gravity = Gravity.CENTER_VERTICAL;
		params.topMargin = DensityUtils.dip2px(context, 10);
		linearlayout3.setBackgroundColor(0xFFB9BCBD);
		mainLayout.addView(linearlayout3, params);

		linearlayout1 = new LinearLayout(context);
		linearlayout1.setOrientation(LinearLayout.VERTICAL);
		mainLayout.addView(linearlayout1, new LinearLayout.LayoutParams(-1, -2));
		
		FrameLayout framelayout = new FrameLayout(context);
		params = new LinearLayout.LayoutParams(-1, -2);
		params.topMargin = params.bottomMargin = DensityUtils.dip2px(context, 2);
		linearlayout1.addView(framelayout, params);
		
		TextView thumbViewText = new TextView(context);
		thumbViewText.setText(Strings.gridTitle);
		thumbViewText.setTextColor(Color.BLACK);
		thumbViewText.setTextSize(16);
		android.widget.FrameLayout.LayoutParams param3 = new android.widget.FrameLayout.LayoutParams(
				-2, -2);
		param3.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		framelayout.addView(thumbViewText, param3);
		ImageView mark = new ImageView(context);
		StateListDrawable statelistdrawable =  new StateListDrawable();
		Drawable d1 = DrawableLoader.getDrawable(context, 7);
		// Pressed must be added before enabled. StateListDrawable uses the first matching entry,
		// and a pressed button also matches state_enabled, so reversing the order would hide the
		// pressed image. A missing drawable drops only its own state.
		if (d1 != null)
			statelistdrawable.addState(new int[] {android.R.attr.state_pressed}, d1);
		d1 = DrawableLoader.getDrawable(context, 6);
		if (d1 != null)
			statelistdrawable.addState(new int[] {android.R.attr.state_enabled}, d1);
		mark.setBackgroundDrawable(statelistdrawable);
		param3 = new android.widget.FrameLayout.LayoutParams(-2, -2);
		param3.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		param3.rightMargin = DensityUtils.dip2px(context, 8);
		// onClick passes the view unchanged to clickListener, so this tag is what identifies which
		// control was tapped. The other tags are 21, 1 and 22.
		mark.setTag(Integer.valueOf(23));
		mark.setOnClickListener(this);
		framelayout.addView(mark, param3);

		LinearLayout linearlayout7 = new LinearLayout(context);
		params = new LinearLayout.LayoutParams(-1, 1);
		params.gravity = Gravity.CENTER_VERTICAL;
		linearlayout7.setBackgroundColor(0xFFB9BCBD);
		linearlayout1.addView(linearlayout7, params);
		
		framelayout = new FrameLayout(context);
		linearlayout1.addView(framelayout, new LinearLayout.LayoutParams(-1,
				-2));
		
		thumbGrid = new ExpandedGridView(context);
		// The third constructor argument is gravity, and the next line overwrites it.
		param3 = new android.widget.FrameLayout.LayoutParams(-1, -1, 1);
		param3.gravity = Gravity.CENTER_VERTICAL;
		thumbGrid.setNumColumns(2);
		thumbGrid.setVerticalSpacing(0);
		thumbGrid.setHorizontalSpacing(-1);
		thumbGrid.setOnItemClickListener(this);
		// The grid and loadingView are shown alternately. The grid stays hidden until showGrid or
		// setGridItems runs, and showLoading swaps them back.
		thumbGrid.setVisibility(View.GONE);
		framelayout.addView(thumbGrid, param3);

		loadingView = new FrameLayout(context);
		framelayout.addView(loadingView, new LinearLayout.LayoutParams(-1, -2));
		ProgressBar progressbar = new ProgressBar(context);
		android.widget.FrameLayout.LayoutParams param4 = new android.widget.FrameLayout.LayoutParams(
				-2, -2);
		param4.gravity = Gravity.CENTER;
		loadingView.addView(progressbar, param4);
		loadingView.setVisibility(View.VISIBLE);
		
		linearlayout1 = new LinearLayout(context);
		params = new LinearLayout.LayoutParams(-1, 1);
		params.gravity = Gravity.CENTER_VERTICAL;
		linearlayout1.setBackgroundColor(0xFFB9BCBD);
		content.addView(linearlayout1, params);
		
		framelayout = new FrameLayout(context);
		params = new LinearLayout.LayoutParams(-1, -2);
		params.gravity = Gravity.BOTTOM;
		content.addView(framelayout, params);

		LinearLayout linearlayout9 = new LinearLayout(context);
		linearlayout9.setOrientation(LinearLayout.VERTICAL);
		LinearLayout linearlayout11 = new LinearLayout(context);
		linearlayout9.addView(linearlayout11);

		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(-1, -2);
		params1.gravity = Gravity.CENTER;

		framelayout.addView(linearlayout9, params1);

		framelayout.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0xffc0c0c0, 0xffc0c0c0, 0xffc0c0c0}));
		
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params5.gravity=Gravity.CENTER;		
		params5.setMargins(DensityUtils.dip2px(this.context, 5),
				DensityUtils.dip2px(this.context, 5),
				DensityUtils.dip2px(this.context, 0),
				DensityUtils.dip2px(this.context, 5));
		
	    Button warnningButton=new Button(context);
		StateListDrawable statelistdrawable3 = new StateListDrawable();
		Drawable ninedrawable4 = DrawableLoader.getDrawable(context, 15);
		if (ninedrawable4 != null)
			
			statelistdrawable3.addState(new int[] {android.R.attr.state_pressed}, ninedrawable4);
		ninedrawable4 =DrawableLoader.getDrawable(context, 14);
		if (ninedrawable4 != null)
			statelistdrawable3.addState(new int[] {android.R.attr.state_enabled}, ninedrawable4);
		
		warnningButton.setBackgroundDrawable(statelistdrawable3);

		linearlayout11.addView(warnningButton, params5);
		warnningButton.setTag(Integer.valueOf(21));
		
		warnningButton.setOnClickListener(this);
		
		LinearLayout linearlayout13 = new LinearLayout(context);
		linearlayout13.setGravity(Gravity.CENTER);
		StateListDrawable statelistdrawable2 = new StateListDrawable();
		ninedrawable4 = DrawableLoader.getNinePatch(context, 3);
		if (ninedrawable4 != null)
			statelistdrawable2.addState(new int[] {android.R.attr.state_pressed}, ninedrawable4);
		ninedrawable4 = DrawableLoader.getNinePatch(context, 2);
		if (ninedrawable4 != null)
			statelistdrawable2.addState(new int[] {android.R.attr.state_enabled}, ninedrawable4);
		linearlayout13.setBackgroundDrawable(statelistdrawable2);
		
		linearlayout13.setTag(Integer.valueOf(1));
		linearlayout13.setOnClickListener(this);

		params5 = new LinearLayout.LayoutParams(-2, -1);
		params5.setMargins(DensityUtils.dip2px(this.context, 5),
				DensityUtils.dip2px(this.context, 5),
				DensityUtils.dip2px(this.context, 0),
				DensityUtils.dip2px(this.context, 5));
		// Weight 1 lets the action block take whatever width the two side buttons leave.
		params5.weight = 1;
		params5.gravity = Gravity.CENTER;
		
		linearlayout11.addView(linearlayout13, params5);
		buttonIcon = new ImageView(context);
		Drawable icon2 = DrawableLoader.getDrawable(context, 4);
		if (icon2 != null)
			buttonIcon.setBackgroundDrawable(icon2);
		imageParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imageParams.rightMargin = DensityUtils.dip2px(this.context, 5);

		linearlayout13.addView(buttonIcon, imageParams);
		actionText = new TextView(context);
		actionText.setText(Strings.actionLabel);
		actionText.setTextColor(Color.WHITE);
		actionText.setTextSize(20);
		
		
		linearlayout13.addView(actionText, -2, -2);

		params5 = new LinearLayout.LayoutParams(-2, -2);
		params5.setMargins(DensityUtils.dip2px(this.context, 5), DensityUtils
				.dip2px(this.context, 5), DensityUtils.dip2px(this.context, 5), DensityUtils
				.dip2px(this.context, 5));
		params5.gravity =  Gravity.CENTER ;

		warnningButton = new Button(context);
		
		statelistdrawable3 = new StateListDrawable();
		ninedrawable4 = DrawableLoader.getDrawable(context, 9);
		if (ninedrawable4 != null) {
			statelistdrawable3.addState(new int[]{android.R.attr.state_pressed}, ninedrawable4);
		}
		ninedrawable4 = DrawableLoader.getDrawable(context, 8);
		if (ninedrawable4 != null)
			statelistdrawable3.addState(new int[]{android.R.attr.state_enabled}, ninedrawable4);
		warnningButton.setBackgroundDrawable(statelistdrawable3);

		
		
		warnningButton.setTag(Integer.valueOf(22));
		linearlayout11.addView(warnningButton, params5);

		warnningButton.setOnClickListener(this);
		
		// Added last, so it draws over content when visible. It starts GONE.
		fullscreenGallery = new DotGallery(context, -1);
		fullscreenGallery.setSpacing(10);
		fullscreenGallery.setUnselectedAlpha(1.1f);
		fullscreenGallery.setBackgroundColor(0xD0000000);
		fullscreenGallery.setPadding(0, 10, 0, 20);
		fullscreenGallery.setDotBitmaps(dot, selDot);
		final RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(-1, -1);
		// A subject of 0 leaves these rules unset. The MATCH_PARENT size alone makes the overlay
		// cover the whole view.
		params4.addRule(ALIGN_PARENT_TOP, 0);
		params4.addRule(ALIGN_PARENT_BOTTOM, 0);
		addView(fullscreenGallery, params4);
		fullscreenGallery.setVisibility(GONE);
		fullscreenGallery.setFadingEdgeLength(0);
		fullscreenGallery.setOnItemClickListener(new FullscreenCollapseListener(this));
		

		screenshotGallery.setOnItemClickListener(new PreviewSelectListener(this));
	}

	/**
	 * The input is taken as K. Above 1024 it is divided and truncated, not rounded, to two
	 * decimals: 2560 gives "2.5M" and 1535 gives "1.49M". At 1024 or below it rounds up: 0.3 gives
	 * "1K" and 1024 gives "1024K".
	 */
	private String formatSize(float f)
    {
        if(f > 1024F)
            return (int)((f / 1024F) * 100F) / 100F + "M";
        else
            return (int)Math.ceil(f) + "K";
    }
    
    private WindowManager getWindowManager() {
        return (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    }
    
    public void setFileSize(int i) {
		fileSizeText.setText(Strings.sizeLabel + "： " + formatSize((float)i));
    }
    
	public void setIcon(Bitmap bitmap)
	{
		Drawable d = DrawableLoader.toDrawable(getContext(), bitmap);
		if (d != null)
			icon.setImageDrawable(d);
	}

	public void addPreview(Bitmap b, int index) 
	{
		if (b != null)
		{
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// densityDpi / 0.8 declares the bitmap denser than the screen, so it is drawn at 0.8
			// of its pixel size. At 240 dpi the density becomes 300, and a 400 px wide image is
			// drawn 320 px wide. This changes the passed bitmap itself.
			b.setDensity((int)((float)dm.densityDpi / 0.8F));
			// Only indices 0 and 1 reach the mini gallery, matching the two-item cap in
			// setScreenshots.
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
	 * A null list throws. Every bitmap's density is changed in place, and the fullscreen gallery
	 * receives the full list.
	 */
	public void setScreenshots(List<Bitmap> list) {
		for (Bitmap b : list) {
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
			b.setDensity((int)((float)dm.densityDpi / 0.8F));
		}
		fullscreenGallery.setItems(list);
		if(list.size()>2&&miniGallery!=null){
			// subList is a view backed by list, so structural changes to list afterwards make the
			// view fail on access.
			List li =list.subList(0, 2);
			miniGallery.setItems(li);
		} else
			miniGallery.setItems(list);
	}
	
	
	
	/**
	 * Returns true only when the overlay was open and has now been hidden, so a caller can tell
	 * whether anything was closed. It also makes content visible again.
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

	public void showGrid() {
		thumbGrid.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	} 

	/**
	 * One bitmap instance is repeated i times. If it cannot be loaded the list is empty, and both
	 * galleries get no items. Any exception, including the one the ArrayList constructor throws
	 * for a negative i, is swallowed.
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
	 * Nothing in this class restores the label or the icon afterwards.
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

	@Override
	public void showPreviewAt(int i) {
		fullscreenGallery.setVisibility(VISIBLE);
		fullscreenGallery.setSelection(i);
	}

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
	 * Each call replaces the adapter. Like showGrid, it hides the spinner and shows the grid.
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
