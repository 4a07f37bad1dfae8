/*
 * Renders the replies of one comment as rows in a nested list. Each row is a line of HTML built
 * from reply author, target user and text. The owning adapter supplies the reply array through
 * setReplys and the residue flag through setHasResidue before attaching this adapter. Each row's
 * text height is measured against the screen width and written into its layout params. That lets
 * the outer adapter's unconstrained measure of whole rows still see the wrapped height.
 */
package com.solsatra.market.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsatra.market.R;
import com.jaldara.lib.datainterface.domain.Comment;
import com.jaldara.lib.datainterface.domain.CommentReply;

public class CommentReplyAdapter extends BaseAdapter {
	boolean hasResidue;

	CommentReply[] replys;
	Context context;
	Comment comment;
	int textViewMaxWidth;

	public CommentReplyAdapter(Context context) {
		this.context = context;
		// The screen width is read once, at construction. It is the upper bound for the text
		// measurement in setTextViewHeight.
		this.textViewMaxWidth = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}

	@Override
	public int getCount() {
		return replys == null ? 0 : replys.length;
	}

	@Override
	public CommentReply getItem(int position) {
		return replys[position];
	}

	public void setReplys(CommentReply[] replys) {
		this.replys = replys;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; rows are identified only by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentReply reply = getItem(position);

		ViewHolder viewHolder = null;
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mzw_detail_comment_reply_item, null);
			viewHolder.contentText = (TextView) convertView
					.findViewById(R.id.mzw_detail_comment_reply_content);
			viewHolder.replyDir = convertView.findViewById(R.id.mzw_reply_dir);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both names are wrapped in grey font tags and the text is parsed as HTML; names and reply
		// text are escaped first, so any markup in them shows as plain text.
		String replyStr ="<font color='#999999'>"+TextUtils.htmlEncode(String.valueOf(reply.getName()))+"</font>"+context.getString(R.string.mzw_detail_reply)+"<font color='#999999'>"+TextUtils.htmlEncode(String.valueOf(reply.getTousername()))+":</font>"+TextUtils.htmlEncode(String.valueOf(reply.getDesc()));
		viewHolder.contentText.setText(Html.fromHtml(replyStr));
		// The height is fixed per bind because the outer list measures rows with measure(0, 0),
		// which would not wrap the text to the screen width.
		setTextViewHeight(viewHolder.contentText);
		
		// When more replies exist than are shown, the divider appears under every row, including
		// the last. Otherwise it is hidden only under the last row.
		if(this.isHasResidue()){
			viewHolder.replyDir.setVisibility(View.VISIBLE);
		} else {
			if(position == getCount()-1){
				viewHolder.replyDir.setVisibility(View.GONE);
			} else {
				viewHolder.replyDir.setVisibility(View.VISIBLE);
			}
		}
		
		
		return convertView;
	}
	
	private void setTextViewHeight(TextView textView){
		// Both terms use the same padding dimension, giving four paddings in total. For example, a
		// 1080 px screen with 12 px padding leaves an AT_MOST width of 1080 − 48 = 1032 px.
		int width = (int) (context.getResources().getDimension(R.dimen.mzw_detail_comment_reply_padding) * 2
						+ context.getResources().getDimension(R.dimen.mzw_detail_comment_reply_padding) * 2);
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int)(this.textViewMaxWidth-width), View.MeasureSpec.AT_MOST);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// The UNSPECIFIED height lets the text grow to as many lines as the width bound forces.
		textView.measure(widthMeasureSpec, heightMeasureSpec);
		int textViewHeight = textView.getMeasuredHeight();

		ViewGroup.LayoutParams params = textView.getLayoutParams();
		params.height = textViewHeight;
		textView.setLayoutParams(params);
	}
	
	class ViewHolder {
		TextView contentText;
		View replyDir;
	}

	public boolean isHasResidue() {
		return hasResidue;
	}

	public void setHasResidue(boolean hasResidue) {
		this.hasResidue = hasResidue;
	}
}
