package com.solsatra.market.ui.detail.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solsatra.market.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.ImageUtil;

/**
 * One page of the screenshot viewer: the image at the URL, fitted to the screen. A tap on it goes
 * to the host's click listener (ImageDetailActivity closes on it).
 */
public class ImageDetailFragment extends Fragment {

	private static final String IMAGE_DATA_EXTRA = "extra_image_data";

	private String mImageUrl;
	private ImageView mImageView;

	public static ImageDetailFragment newInstance(String imageUrl) {
		ImageDetailFragment fragment = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString(IMAGE_DATA_EXTRA, imageUrl);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageUrl = getArguments() != null ? getArguments().getString(IMAGE_DATA_EXTRA) : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mImageView = new ImageView(getActivity());
		mImageView.setId(R.id.imageView);
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (getActivity() instanceof View.OnClickListener) {
			mImageView.setOnClickListener((View.OnClickListener) getActivity());
		}
		return mImageView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ImageUtil.getBitmap(mImageUrl, mImageView, null, ImageUtil.getCustomizeOption(R.drawable.mzw_topic_nopic),
				R.drawable.mzw_topic_nopic, null);
	}

	/**
	 * Stops loading the image and lets go of it (the page is leaving the pager).
	 */
	public void cancelWork() {
		if (mImageView != null) {
			ImageLoader.getInstance().cancelDisplayTask(mImageView);
			mImageView.setImageDrawable(null);
		}
	}
}
