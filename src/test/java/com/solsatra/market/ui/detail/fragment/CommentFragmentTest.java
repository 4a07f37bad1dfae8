package com.solsatra.market.ui.detail.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jaldara.lib.datainterface.dao.CommentDao;
import com.jaldara.lib.datainterface.dao.SendCommentDao;
import com.jaldara.lib.datainterface.domain.Comment;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.Result;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.network.PostRequest;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.utils.constants.Paths;
import com.jaldara.libs.accounts.impl.MzwAccountManager;
import com.jaldara.libs.accounts.userinfo.UserLoginActivity;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.ui.MainActivity;
import com.solsatra.market.ui.StartHost;
import com.solsatra.market.ui.detail.CommentAllReplyActivity;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.ui.detail.DetailActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The comments tab: reading (all / this model), posting, and the page of all replies to a comment. */
@RunWith(RobolectricTestRunner.class)
public class CommentFragmentTest {

	/** A fresh app process: the app sets up its global resources again for this test's application. */
	@Before
	public void freshProcess() {
		StartHost.freshProcess();
	}

	/** The CommentFragment at pager position of the activity's tab pager, once its first page has loaded. */
	static CommentFragment comments(FragmentActivity activity, int position) {
		final CommentFragment fragment = (CommentFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.mzw_detail_pager + ":" + position);
		TestHost.idleUntil(() -> fragment.commentDao != null && fragment.commentDao.isLoadCount()
				&& !fragment.commentModeDao.isLoading());
		return fragment;
	}

	static List<String> names(CommentFragment fragment) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < fragment.commentAdapter.getCount(); i++) {
			names.add(((Comment) fragment.commentAdapter.getItem(i)).getName());
		}
		return names;
	}

	static User signIn(long uid, String name) {
		User user = new User();
		user.setUserid(uid);
		user.setUsername(name);
		MzwAccountManager.getInstance().saveUser(RuntimeEnvironment.getApplication(), user, null);
		return user;
	}

	@Test
	public void listsAllCommentsThenThoseOfThisModel() {
		DetailActivity activity = DetailActivityTest.open(StartHost.game(1001));
		activity.findViewById(R.id.mzw_public_bar_second).performClick();
		CommentFragment fragment = comments(activity, 1);
		List<String> all = names(fragment);
		assertEquals("[bob, chen, alice]", all.subList(all.size() - 3, all.size()).toString());

		fragment.localModel.performClick();
		assertTrue(fragment.commentAdapter.getCount() > 0 && fragment.commentAdapter.getCount() < all.size());
		for (int i = 0; i < fragment.commentAdapter.getCount(); i++) {
			assertTrue(CommentDao.MODEL.equalsIgnoreCase(((Comment) fragment.commentAdapter.getItem(i)).getModel()));
		}
		fragment.allModel.performClick();
		assertEquals(all, names(fragment));
	}

	@Test
	public void postingNeedsASignInThenTheCommentComesFirstAndIsCounted() {
		MzwAccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
		final DetailActivity activity = DetailActivityTest.open(StartHost.game(1007));
		TestHost.idleUntil(() -> activity.getGameNumRt() != null);
		long count = activity.getGameNumRt().getCommentcount();
		activity.findViewById(R.id.mzw_public_bar_second).performClick();
		CommentFragment fragment = comments(activity, 1);
		fragment.commentEditTv.performClick();
		assertEquals(View.VISIBLE, fragment.commentEdLayout.getVisibility());
		fragment.commentEdit.setText("Fast and fair, t2");
		fragment.sendImg.performClick();
		assertEquals(UserLoginActivity.class.getName(), DetailActivityTest.started().getComponent().getClassName());

		signIn(1, "alice");
		fragment.sendImg.performClick();
		TestHost.idleUntil(() -> activity.getString(R.string.mzw_send_comment_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Fast and fair, t2", ((Comment) fragment.commentAdapter.getItem(0)).getDesc());
		assertEquals(count + 1, activity.getGameNumRt().getCommentcount());
		assertEquals(activity.getString(R.string.mzw_tab_detail_comment_num, count + 1),
				((android.widget.TextView) activity.findViewById(R.id.mzw_public_bar_second_text)).getText().toString());
		final CommentDao server = new CommentDao(null, Paths.PATH_PREFIX_GENERAL_NORMAL + "/mzw423/mzw_commentlist.php", 1007, 0);
		server.first();
		TestHost.idleUntil(() -> !server.isLoading());
		assertEquals("alice", server.getItem(0).getName());

		// another account signs in (the main screen hands the login on): the next comment is theirs
		Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		MzwAccountManager.getInstance().saveUser(RuntimeEnvironment.getApplication(), signIn(2, "bob"), MzwAccountManager.ACTION_LOGIN_SUCCESS);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowToast.reset();
		fragment.commentEditTv.performClick();
		fragment.commentEdit.setText("Fast and fair, t3");
		fragment.sendImg.performClick();
		TestHost.idleUntil(() -> activity.getString(R.string.mzw_send_comment_success).equals(ShadowToast.getTextOfLatestToast()));
		final CommentDao after = new CommentDao(null, Paths.PATH_PREFIX_GENERAL_NORMAL + "/mzw423/mzw_commentlist.php", 1007, 0);
		after.first();
		TestHost.idleUntil(() -> !after.isLoading());
		assertEquals("bob", after.getItem(0).getName());
	}

	@Test
	public void moreRepliesLinkOpensAllRepliesOfTheComment() {
		TestHost.server();
		GameItem game = StartHost.game(1010);
		final SendCommentDao send = new SendCommentDao(null, new PostRequest(Paths.PATH_PREFIX_GENERAL_NORMAL
				+ "/mzw423/mzw_comment_new.php", new HashMap<String, String>(), null),
				new SimpleHttpListener.DefaultSimpleHttpListener<Result>(), game, signIn(2, "bob"));
		send.setContent("Which ship is best, t2?");
		send.first(true);
		TestHost.idleUntil(() -> !send.isLoading());
		DetailActivity activity = DetailActivityTest.open(game);
		activity.findViewById(R.id.mzw_public_bar_second).performClick();
		int commentId = ((Comment) comments(activity, 1).commentAdapter.getItem(0)).getCommentId();
		send.setType(1);
		send.setSendId(commentId);
		for (int i = 1; i <= 4; i++) {
			send.setContent("Answer " + i + ", t2");
			send.first(true);
			TestHost.idleUntil(() -> !send.isLoading());
		}

		activity = DetailActivityTest.open(game);
		activity.findViewById(R.id.mzw_public_bar_second).performClick();
		CommentFragment fragment = comments(activity, 1);
		View row = fragment.commentAdapter.getView(0, null, fragment.listView);
		View more = row.findViewById(R.id.mzw_detail_reply_residue);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		Intent intent = DetailActivityTest.started();
		assertEquals(CommentAllReplyActivity.class.getName(), intent.getComponent().getClassName());
		final CommentAllReplyActivity replies = Robolectric.buildActivity(CommentAllReplyActivity.class, intent).setup().get();
		CommentFragment all = comments(replies, 0);
		assertEquals(1, all.commentAdapter.getCount());
		assertEquals(4, ((Comment) all.commentAdapter.getItem(0)).getComments().length);

		signIn(3, "chen");
		all.commentEditTv.performClick();
		all.commentEdit.setText("Try the red one, t2");
		all.sendImg.performClick();
		TestHost.idleUntil(() -> replies.getString(R.string.mzw_send_comment_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Try the red one, t2", ((Comment) all.commentAdapter.getItem(0)).getDesc());
	}
}
