package com.solsatra.market.adapter;

import static com.solsatra.market.adapter.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jaldara.lib.datainterface.dao.CommentDao;
import com.jaldara.lib.datainterface.domain.Comment;
import com.jaldara.lib.datainterface.domain.CommentReply;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.utils.constants.Paths;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.ui.detail.CommentAllReplyActivity;
import com.solsatra.market.utils.GlobalResourcesTest;
import com.solsatra.market.utils.MarketUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CommentAdapterTest {

    @Test
    public void rowsShowCommentsWithTheirRepliesAndTapsReachTheListener() {
        GlobalResourcesTest.started();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the comments of a game as CommentFragment loads them
        final List<Comment> comments = new ArrayList<Comment>();
        CommentDao dao = new CommentDao(null, Paths.PATH_PREFIX_GENERAL_NORMAL + "/mzw423/mzw_commentlist.php", 1001, 0);
        dao.setApiLevel(1);
        dao.setDefreplynum(3);
        dao.setHttpListener(new SimpleHttpListener.DefaultSimpleHttpListener<Comment>() {
            public void onComplete(int count, List<Comment> list) {
                comments.addAll(list);
            }
        });
        dao.first(true);
        TestHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !comments.isEmpty();
            }
        });
        GameItem game = new GameItem();
        game.setAppid(1001);
        CommentAdapter adapter = new CommentAdapter(activity, 1001, game);
        adapter.addAll(comments);
        final List<String> taps = new ArrayList<String>();
        adapter.setOnSendCommentClickListener(new CommentAdapter.OnSendCommentClickListener() {
            public void replyToComment(Comment comment, int position) {
                taps.add(comment.getName() + "@" + position);
            }

            public void replyToReply(Comment comment, CommentReply reply, int position) {
                taps.add(reply.getName() + ">" + comment.getName() + "@" + position);
            }
        });
        int alice = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            alice = "alice".equals(adapter.getItem(i).getName()) ? i : alice;
        }
        View row = adapter.getView(alice, null, null);
        assertEquals("Smooth at 60 fps, the canyon tracks are great.", text(row, R.id.mzw_detail_comment_content_tv));
        assertEquals("SAMSUNG GT-I9300", text(row, R.id.mzw_detail_comment_device));
        assertEquals(View.VISIBLE, row.findViewById(R.id.mzw_detail_reply_layout).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.mzw_detail_reply_residue).getVisibility());
        ListView replies = (ListView) row.findViewById(R.id.mzw_detail_reply_list);
        View reply = replies.getAdapter().getView(0, null, replies);
        assertEquals("bob replied to alice:Agreed, try the night tracks.", text(reply, R.id.mzw_detail_comment_reply_content));
        assertTrue(replies.getLayoutParams().height > 0);

        row.findViewById(R.id.mzw_detail_comment_layout).performClick();
        replies.performItemClick(reply, 0, 0);
        assertEquals("[alice@" + alice + ", bob>alice@" + alice + "]", taps.toString());
        // a reply's text that reads like markup shows as it was typed
        ((CommentReply) replies.getAdapter().getItem(0)).setDesc("press <Enter> to jump");
        assertEquals("bob replied to alice:press <Enter> to jump",
                text(replies.getAdapter().getView(0, null, replies), R.id.mzw_detail_comment_reply_content));

        // more replies on the server than loaded: "N more" opens all the replies
        Comment comment = adapter.getItem(alice);
        comment.setCommentCount(5);
        row = adapter.getView(alice, row, null);
        assertEquals("4 more replies", text(row, R.id.mzw_detail_reply_residue));
        row.findViewById(R.id.mzw_detail_reply_residue).performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentAllReplyActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(comment.getCommentId(), all.getIntExtra(MarketUtils.BUNDLE_GAMEITEM_COMMENT_ID, -1));
    }
}
