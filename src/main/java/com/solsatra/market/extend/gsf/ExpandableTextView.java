package com.solsatra.market.extend.gsf;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text that shows only its first trimLength characters (and "...") until tapped; a tap toggles
 * between the short and the full text and tells the listener whether it is now expanded.
 */
public class ExpandableTextView extends TextView {

	private static final String ELLIPSIS = "...";

	private CharSequence originalText;
	private BufferType bufferType;
	private boolean trim = true;
	private int trimLength;
	private ExpandableListener listener;

	public ExpandableTextView(Context context) {
		this(context, null);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				trim = !trim;
				setDisplayedText();
				if (listener != null) {
					listener.expandableListener(!trim);
				}
			}
		});
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		originalText = text;
		bufferType = type;
		setDisplayedText();
	}

	private void setDisplayedText() {
		CharSequence text = originalText;
		if (trim && text != null && trimLength > 0 && text.length() > trimLength) {
			text = new SpannableStringBuilder(text, 0, trimLength).append(ELLIPSIS);
		}
		super.setText(text, bufferType);
	}

	public void setTrimLength(int trimLength) {
		this.trimLength = trimLength;
		setDisplayedText();
	}

	public void setExpandableListener(ExpandableListener listener) {
		this.listener = listener;
	}

	public interface ExpandableListener {
		/**
		 * @param expandable true when the full text is now shown
		 */
		void expandableListener(boolean expandable);
	}
}
