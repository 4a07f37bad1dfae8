package com.jaldara.lib.datainterface.dao;

import static org.junit.Assert.assertEquals;

import com.jaldara.lib.datainterface.domain.Comment;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.Result;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.network.PostRequest;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.utils.constants.Paths;
import com.solsatra.market.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A comment and a reply posted as CommentFragment posts them, then listed as it lists them. */
@RunWith(RobolectricTestRunner.class)
public class SendCommentDaoTest {

	private static final String COMMENTS = Paths.PATH_PREFIX_GENERAL_NORMAL + "/mzw423/mzw_commentlist.php";

	@Test
	public void postedCommentAndReplyAreListed() {
		TestHost.server();
		GameItem game = new GameItem();
		game.setAppid(1006);
		User user = new User();
		user.setUserid(3);
		user.setUsername("chen");
		final List<Integer> codes = new ArrayList<Integer>();
		SendCommentDao send = new SendCommentDao(null, new PostRequest(Paths.PATH_PREFIX_GENERAL_NORMAL
				+ "/mzw423/mzw_comment_new.php", new HashMap<String, String>(), null),
				new SimpleHttpListener.DefaultSimpleHttpListener<Result>() {
					@Override
					public void onComplete(int count, List<Result> results) {
						codes.add(results.get(0).getCode());
					}
				}, game, user);
		send.setContent("Blocks stack nicely, t2");
		send.setType(0);
		send.first(true);
		AbstractItemDaoTest.load(send);

		CommentDao list = new CommentDao(null, COMMENTS, 1006, 0);
		list.setType(0);
		list.setDefreplynum(3);
		list.first(true);
		AbstractItemDaoTest.load(list);
		Comment posted = list.getItem(0);
		assertEquals("Blocks stack nicely, t2", posted.getDesc());
		assertEquals("chen", posted.getName());

		send.setSendId(posted.getCommentId());
		send.setTouid(posted.getUid());
		send.setTousername(posted.getName());
		send.setContent("And a reply, t2");
		send.setType(1);
		send.first(true);
		AbstractItemDaoTest.load(send);
		list.first(true);
		AbstractItemDaoTest.load(list);
		assertEquals("[1, 1]", codes.toString());
		assertEquals(posted.getCommentId(), list.getItem(0).getCommentId());
		assertEquals("And a reply, t2", list.getItem(0).getComments()[0].getDesc());
		assertEquals("chen", list.getItem(0).getComments()[0].getTousername());
	}
}
