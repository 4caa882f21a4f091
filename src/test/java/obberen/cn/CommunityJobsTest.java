package obberen.cn;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import obberen.cn.model.communityBean.Comment;
import obberen.cn.model.communityBean.CommunityMessage;
import obberen.cn.util.Utils;
import obberen.cn.vc.view.ui.activity.comminuty.CommentListActivity;
import obberen.cn.vc.view.ui.activity.comminuty.MessageContentActivity;
import obberen.cn.vc.view.ui.activity.comminuty.OtherUserCenterActivity;
import obberen.cn.vc.view.ui.activity.comminuty.SendMessageActivity;
import obberen.cn.vc.view.ui.activity.imageShow.ImageShowActivity;
import obberen.cn.vc.view.ui.activity.main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/**
 * End-to-end checks of the community screens against the server's seeded data: message detail,
 * comment replies and agrees, deleting a message, sending text, another user's page, and the
 * picture viewer. Each test logs in through AppTest.loginAs where a user is needed, starts the
 * screen with the extras it reads, and acts through views or dialogs. It then waits on visible
 * text or list sizes rather than on fixed delays.
 */
public class CommunityJobsTest extends AppTest {

    /**
     * Returns null rather than failing when the view is absent, so a waitFor condition simply
     * keeps polling.
     */
    private static String text(android.app.Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /**
     * -1 marks a list that is missing or has no adapter yet, which no expected count matches.
     */
    private static int rows(android.app.Activity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Bob's seeded message with two pictures and one comment, as the feed hands it on. */
    private static CommunityMessage bobsMessage() {
        // Built by hand to match the seeded message: message id 1 by uid 2, one comment, zero
        // agrees and reposts, and every flag "0".
        CommunityMessage msg = new CommunityMessage();
        msg.setMid("1");
        msg.setUid("2");
        msg.setUsername("Bob");
        msg.setMessages_info("你好，社区");
        msg.setMessages_agreenum(0);
        msg.setMessages_commentnum(1);
        msg.setMessages_transpondnum(0);
        msg.setIs_agree("0");
        msg.setIs_relation("0");
        msg.setIs_collections("0");
        return msg;
    }

    @Test
    public void messageDetailListsCommentsAgreesAndComments() {
        loginAs("13800000001");
        MessageContentActivity detail = start(MessageContentActivity.class,
                new Intent().putExtra("msg", (android.os.Parcelable) bobsMessage()));
        // The detail loads its comments by itself, and one row means the seeded comment has
        // arrived.
        waitFor(() -> rows(detail, R.id.comment_content_list_view) == 1);

        click(detail, R.id.add_agree);
        // One agree tap must change the agree label from a count of 0 to 1.
        waitFor(() -> "点赞 1".equals(text(detail, R.id.dz_num)));

        click(detail, R.id.add_comment);
        // The comment box is a dialog, so it is found as the latest dialog shown rather than
        // inside the activity.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.comment_text)).setText("好");
        input.findViewById(R.id.comment_send_btn).performClick();
        // Sending one comment raises the comment label from 1 to 2, and the list then holds the
        // seeded comment plus the new one.
        waitFor(() -> "评论 2".equals(text(detail, R.id.comment_num)));
        assertEquals(2, rows(detail, R.id.comment_content_list_view));
    }

    /** Alice's seeded comment on Bob's message, with the given agree flag. */
    private static Comment firstComment(String isAgree) {
        // The seeded first comment on message 1, by uid 1. isAgree may be null to cover a comment
        // with no flag.
        Comment comment = new Comment();
        comment.setCid("1");
        comment.setM_id("1");
        comment.setUid("1");
        comment.setIs_agree(isAgree);
        comment.setCollect_com_agree("0");
        comment.setComment_info("第一条评论");
        return comment;
    }

    @Test
    public void commentListShowsRepliesAndAgreesTheComment() {
        loginAs("13800000001");
        Comment comment = firstComment("0");
        CommentListActivity list = start(CommentListActivity.class,
                new Intent().putExtra("comment", (android.os.Parcelable) comment));
        // Waiting for the reply-count header ensures the replies have loaded before the agree is
        // tapped.
        waitFor(() -> "1条回复".equals(text(list, R.id.comment_rep_num)));
        click(list, R.id.comment_add_agree);
        waitFor(() -> "1".equals(text(list, R.id.comment_agree_num)));
        // This reads the flag on the object given as the extra, so it passes only if the activity
        // changed that same instance to "1".
        assertEquals("1", comment.getIs_agree());
    }

    @Test
    public void commentWithoutAnAgreeFlagIsAgreed() {
        loginAs("13800000001");
        Comment comment = firstComment(null);
        CommentListActivity list = start(CommentListActivity.class,
                new Intent().putExtra("comment", (android.os.Parcelable) comment));
        click(list, R.id.comment_add_agree);
        // A null flag must behave like "0": the tap agrees and sets the flag to "1".
        waitFor(() -> "1".equals(comment.getIs_agree()));
    }

    @Test
    public void ownMessageDeletedFromTheMenuClosesItsDetail() {
        // Logs in as the second seeded account and sets is_relation to "1" before opening the
        // detail. The top button then opens a menu, and its delete entry is used.
        loginAs("13800000002");
        CommunityMessage own = bobsMessage();
        own.setIs_relation("1");
        MessageContentActivity detail = start(MessageContentActivity.class,
                new Intent().putExtra("msg", (android.os.Parcelable) own));
        waitFor(() -> rows(detail, R.id.comment_content_list_view) == 1);
        click(detail, R.id.top_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_delete).performClick();
        // Success shows as the detail finishing itself after the delete.
        waitFor(detail::isFinishing);
    }

    @Test
    public void sentTextMessageAppearsInTheFeed() {
        loginAs("13800000002");
        // editClick is the object route given here; LocalAlbum sends mapClick instead.
        SendMessageActivity send = start(SendMessageActivity.class, new Intent().putExtra("object", "editClick"));
        ((EditText) send.findViewById(R.id.send_message_info)).setText("新消息");
        click(send, R.id.send_message);
        waitFor(() -> send.isFinishing());
        MainActivity main = start(MainActivity.class, null);
        // MainActivity's feed tab loads on start, and the wait passes once its list reaches four
        // rows.
        waitFor(() -> rows(main, R.id.community_list) == 4);
    }

    @Test
    public void sendScreenStartedWithoutARouteSendsText() {
        loginAs("13800000002");
        // An empty Bundle gives the screen extras but no object key, and sending text must still
        // work.
        SendMessageActivity send = start(SendMessageActivity.class, new Intent().putExtras(new android.os.Bundle()));
        type(send, R.id.send_message_info, "新消息");
        click(send, R.id.send_message);
        waitFor(send::isFinishing);
    }

    @Test
    public void otherUserCentreCommentsFavouritesAndUnfollows() {
        loginAs("13800000001");
        // The uid extra alone picks whose messages the page lists; for uid 2, three rows appear.
        OtherUserCenterActivity centre = start(OtherUserCenterActivity.class, new Intent().putExtra("uid", "2"));
        waitFor(() -> rows(centre, R.id.communityMessageList) == 3);
        RecyclerView list = (RecyclerView) centre.findViewById(R.id.communityMessageList);
        // A view holder exists for position 2 because all three rows have been laid out, so the
        // row's own views can be clicked and read.
        android.view.View row = list.findViewHolderForAdapterPosition(2).itemView; // message 1, one comment
        row.findViewById(R.id.commit).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.comment_text)).setText("好");
        input.findViewById(R.id.comment_send_btn).performClick();
        TextView comments = (TextView) row.findViewById(R.id.commit_num);
        // The row's comment counter goes from 1 to 2 once the comment is accepted.
        waitFor(() -> "2".equals(comments.getText().toString()));

        // The same top_btn follows on its first tap, after which its text becomes a check mark.
        // Once the user is followed, further taps open a menu instead.
        TextView follow = (TextView) row.findViewById(R.id.top_btn);
        follow.performClick();
        waitFor(() -> "✓".equals(follow.getText().toString()));
        follow.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_fav).performClick();
        // The dialog shown after the favourite tap is awaited until it stops showing, and only
        // then is the menu reopened.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        follow.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // Reopened, the menu's favourite entry shows the undo label, so the favourite state was
        // kept.
        assertEquals("取消收藏", ((TextView) menu.findViewById(R.id.button_fav)).getText().toString());
        menu.findViewById(R.id.button_follow).performClick();
        waitFor(() -> "+ 关注".equals(follow.getText().toString()));
        // After unfollowing, the button must no longer use the typeface that Utils.getFontImage
        // returns.
        assertNotSame(Utils.getFontImage(centre), follow.getTypeface());
    }

    @Test
    public void otherUserCentreShowsTheirMessagesAndCounts() {
        loginAs("13800000001");
        OtherUserCenterActivity centre = start(OtherUserCenterActivity.class, new Intent().putExtra("uid", "2"));
        waitFor(() -> rows(centre, R.id.communityMessageList) == 3);
        // The message counter and the nickname are checked apart from the list's row count.
        assertEquals("2", text(centre, R.id.message_num));
        assertEquals("bob", text(centre, R.id.user_nickname));
    }

    @Test
    public void imageViewerPagesThroughImages() {
        ArrayList<String> images = new ArrayList<>(Arrays.asList("a.png", "b.png", "c.png"));
        ImageShowActivity viewer = start(ImageShowActivity.class,
                new Intent().putExtra("index", 1).putStringArrayListExtra("imageList", images));
        // index is zero-based, so index 1 of three pictures shows as "2/3". Moving to page 2 shows
        // "3/3" once the looper has run the page change.
        assertEquals("2/3", text(viewer, R.id.header_bar_photo_count));
        ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.albumviewpager)).setCurrentItem(2);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("3/3", text(viewer, R.id.header_bar_photo_count));
    }
}
