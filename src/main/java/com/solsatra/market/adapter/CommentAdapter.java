/*
 * Binds each comment row of a list: author, text, avatar, device, date and, when the comment has
 * replies, a nested reply list built on a fresh CommentReplyAdapter. Taps are handed out through
 * OnSendCommentClickListener, with the outer row position. Scroll-state changes are passed on to
 * an optional onSlipListener. Rows inflated in getView are kept in clearView so clearView() can
 * drop their avatars. insertCommentReply updates a comment's reply count and array in place, then
 * notifies so getView rebinds it.
 */
package com.solsatra.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.utils.MarketUtils;
import com.jaldara.lib.datainterface.domain.Comment;
import com.jaldara.lib.datainterface.domain.CommentReply;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.view.adapter.ArrayListAdapter;
import com.jaldara.libs.accounts.impl.MzwAccountManager;
import com.nostra13.universalimageloader.utils.ImageUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends ArrayListAdapter<Comment> {

	
	private onSlipListener slipListener;

	/**
	 * Every view inflated by getView is added here, one entry per inflation, so clearView() can
	 * reach rows that the list has recycled or detached.
	 */
	public List<View> clearView = new ArrayList<View>();
	private int redColor;
	private int greyolor;

	GameItem gameItem;
	long appid;

	/**
	 * Sets each kept row's avatar drawable to null. It skips null entries and entries without a
	 * ViewHolder tag.
	 */
	public void clearView(){
		for(View v : clearView){
			if(v == null || v.getTag() == null)continue;
			ViewHolder holder = (ViewHolder)v.getTag();
			holder.userIcon.setImageDrawable(null);
		}
	} 
	public CommentAdapter(Context context, long appid, GameItem gameItem) {
		super(context);
		redColor =	context.getResources().getColor(R.color.mzw_red_ff);
		greyolor = context.getResources().getColor(R.color.mzw_index_gridview_item_tips);
		this.gameItem = gameItem;
		this.appid = appid;
	}

	/**
	 * Field initializers run after super(context) returns and before the constructor body. isLogin
	 * is a snapshot taken then; setUser and setLogin change the two fields independently.
	 */
	private User user = MzwAccountManager.getInstance().loadUser(mContext);
	private boolean isLogin = user !=null;
	
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public boolean isLogin() {
		return isLogin;
	}
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
	OnSendCommentClickListener onSendCommentClickListener;
	
	public OnSendCommentClickListener getOnSendCommentClickListener() {
		return onSendCommentClickListener;
	}
	public void setOnSendCommentClickListener(
			OnSendCommentClickListener onSendCommentClickListener) {
		this.onSendCommentClickListener = onSendCommentClickListener;
	}
	
	
	/**
	 * Each call builds a new CommentReplyAdapter for the row, so reply state is never carried
	 * between recycled rows.
	 */
	int i,inflateCount;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Comment comment = getItem(position);
		final int index  = position;

		ViewHolder viewHolder = null;
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater
					.inflate(R.layout.mzw_detail_comment_item, null);
			
			viewHolder = createHolder(convertView);
			convertView.setTag(viewHolder);
			
			clearView.add(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.usernameTv.setText(comment.getName());
		viewHolder.contentTv.setText(comment.getDesc());
		ImageUtil.getBitmap(comment.getUsericon(), viewHolder.userIcon, null, ImageUtil.getCustomizeOption(R.drawable.mzw_default_icon), R.drawable.mzw_default_icon, null);
		
		
		
		// a numeric model shows the generic source text, otherwise the decoded device name
		String model = comment.getModel();
		// For example, "123" shows the generic source string, while "ABC%20X1" is URL-decoded to
		// "ABC X1".
		try {
			Integer.valueOf(model);
			viewHolder.deviceTv.setText(R.string.mzw_comment_from);
		} catch (Throwable e) {
			try {
				 String mode = URLDecoder.decode(comment.getModel(),"utf-8");
				viewHolder.deviceTv.setText(mode);
			} catch (UnsupportedEncodingException e1) {
				viewHolder.deviceTv.setText(comment.getModel());
			}
		}
		
		viewHolder.dateTv.setText(comment.getDate());
		CommentReplyAdapter commentReplyAdapter = new CommentReplyAdapter(mContext);
		CommentReply[] commentReplys = comment.getComments();
		if(commentReplys != null){
			if(commentReplys.length>0){
				// Only part of the replies may be loaded. For example, a count of 5 with 2 loaded
				// replies shows a residue label for 3 more, and tapping it opens the full reply
				// page for this comment. The reply adapter is told, so it keeps its divider on
				// every row.
				if(comment.getCommentCount()>commentReplys.length){
					viewHolder.residueTv.setVisibility(View.VISIBLE);
					commentReplyAdapter.setHasResidue(true);
					viewHolder.residueTv.setText(mContext.getString(R.string.mzw_detail_reply_residue,comment.getCommentCount()-commentReplys.length));
					viewHolder.residueTv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							MarketUtils.jumpAllReplyPage(mContext, gameItem, comment.getCommentId());
						}
					});
				}else{
					viewHolder.residueTv.setVisibility(View.GONE);
					commentReplyAdapter.setHasResidue(false);
				}
					
				commentReplyAdapter.setReplys(comment.getComments());
				viewHolder.listView.setAdapter(commentReplyAdapter);
				viewHolder.replyLayout.setVisibility(View.VISIBLE);
				// The inner position indexes comment.getComments(), which is the same array handed
				// to the reply adapter, so rows map one-to-one. index is the outer comment row.
				viewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if(onSendCommentClickListener != null){
							onSendCommentClickListener.replyToReply(comment, comment.getComments()[position], index);
						}	
					}
				});
				// Must run after setAdapter, because it measures through the list's adapter. It is
				// reached only when there is at least one reply.
				setListViewHeightBasedOnChildren(viewHolder.listView);
			} else {
				// Empty and null reply arrays are handled alike. The reply area is hidden and the
				// old item listener is removed, so a recycled row cannot report taps on another
				// comment's replies.
				viewHolder.replyLayout.setVisibility(View.GONE);
				viewHolder.listView.setOnItemClickListener(null);
				viewHolder.residueTv.setVisibility(View.GONE);
				commentReplyAdapter.setHasResidue(false);
			}
		} else {
			viewHolder.replyLayout.setVisibility(View.GONE);
			viewHolder.listView.setOnItemClickListener(null);
			viewHolder.residueTv.setVisibility(View.GONE);
			commentReplyAdapter.setHasResidue(false);
		}
		
		// A tap anywhere on the comment body asks to reply to the comment itself.
		viewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onSendCommentClickListener != null){
					onSendCommentClickListener.replyToComment(comment ,  index);
				}
			}
		});
		return convertView;
	}

	/**
	 * Looks up every child view once per inflation; getView then reuses the holder through the
	 * view's tag.
	 */
	private ViewHolder createHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.commentLayout = convertView.findViewById(R.id.mzw_detail_comment_layout);
		holder.userIcon = (ImageView) convertView.findViewById(R.id.mzw_detail_comment_user_icon);
		holder.usernameTv = (TextView) convertView.findViewById(R.id.mzw_detail_comment_username_tv);
		holder.contentTv = (TextView) convertView.findViewById(R.id.mzw_detail_comment_content_tv);
		holder.deviceTv =  (TextView) convertView.findViewById(R.id.mzw_detail_comment_device);
		holder.dateTv =  (TextView) convertView.findViewById(R.id.mzw_detail_comment_date);
		holder.replyLayout = convertView.findViewById(R.id.mzw_detail_reply_layout);
		holder.listView = (ListView) convertView.findViewById(R.id.mzw_detail_reply_list);
		holder.residueTv = (TextView) convertView.findViewById(R.id.mzw_detail_reply_residue);
		return holder;
	}
	
	private static class ViewHolder{
		public View commentLayout;
		public ImageView userIcon;
		public TextView usernameTv;
		public TextView contentTv;
		public TextView deviceTv;
		public TextView dateTv;
		public View replyLayout;
		public ListView listView;
		public TextView residueTv;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// Forwards only the scroll state, after the superclass has handled it.
		if(slipListener!=null){
			slipListener.slipState(scrollState);
		}
	}
	
	/** 
	    * 重新计算ListView的高度，解决ScrollView和ListView两个View都有滚动的效果，在嵌套使用时起冲突的问题 
	    * @param listView 
	    */ 
	public void setListViewHeightBasedOnChildren(ListView listView)
	{
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
	
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++)
		{ // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
	
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For example, 3 rows measured at 40 px each with a 2 px divider give 120 + 2 × 2 = 124
		// px. Dividers fall only between rows, hence count − 1.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	public interface onSlipListener{
		public void slipState(int scrollState);
	}
	
	public void setOnSlipListener(onSlipListener slipListener){
		this.slipListener = slipListener;
	}
	
	public void insertCommentReply(int position , CommentReply commentReply) {
		synchronized (mLock) {
			// Runs under the inherited lock so the list and the comment's array change together.
			// notifyDataSetChanged is called outside the lock.
			Comment comment = mList.get(position);
			CommentReply[] commentReplys = comment.getComments();
			if(commentReplys == null){
				commentReplys = new CommentReply[0];
			}
			// The count is raised even when the reply is not appended, so the residue number in
			// getView grows by one.
			comment.setCommentCount(comment.getCommentCount()+1);
			// only append locally when every reply of the comment is already loaded
			if(comment.getCommentCount() == commentReplys.length + 1){
				ArrayList<CommentReply> commentReplyList = new ArrayList<CommentReply>();
				for(CommentReply cr : commentReplys){
					commentReplyList.add(cr);
				}
				commentReplyList.add(commentReply);
				comment.setComments(commentReplyList.toArray(new CommentReply[commentReplyList.size()]));
			}
		}
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}
	
	public interface OnSendCommentClickListener{
		public void replyToComment(Comment comment, int position);
		public void replyToReply(Comment comment ,CommentReply replyForReply, int position);
	}
	
	class CommentReplyOnClickListener implements View.OnClickListener{

		public CommentReplyOnClickListener() {
			super();
		}

		@Override
		public void onClick(View v) {
			
		}
	}
}
