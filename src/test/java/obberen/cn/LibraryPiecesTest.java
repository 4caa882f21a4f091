/*
 * Checks single app pieces inside a Robolectric-built ChooseSendMsgActivity: the mention spans
 * getContent builds, the permission request initPermission sends, what adapters bind, the offsets
 * the card decoration gives, the click wiring ViewHolderFunc sets up, and that rebinding a
 * recycled row shows the new item. Each test gets fresh activities from host(). The comment,
 * message, recycled and icon helpers build the beans and read back row state. recycled binds two
 * items into one holder, so state left over from item 0 shows up in the assertions made after item
 * 1 is bound.
 */
package obberen.cn;

import android.Manifest;
import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.Collections;

import obberen.cn.app.App;
import obberen.cn.model.communityBean.Comment;
import obberen.cn.model.communityBean.CommunityMessage;
import obberen.cn.model.communityBean.FollowUser;
import obberen.cn.model.userBean.UserInfo;
import obberen.cn.util.Utils;
import obberen.cn.vc.adapter.BaseViewHolder;
import obberen.cn.vc.adapter.community.CommentListAdapter;
import obberen.cn.vc.adapter.community.CommentRepListAdapter;
import obberen.cn.vc.adapter.community.FollowUserAdapter;
import obberen.cn.vc.adapter.community.MessageListAdapter;
import obberen.cn.vc.adapter.decoration.CardViewtemDecortion;
import obberen.cn.vc.adapter.holder.ViewHolderFunc;
import obberen.cn.vc.base.BaseActivity;
import obberen.cn.vc.base.BaseAdapter;
import obberen.cn.vc.view.ui.activity.comminuty.ChooseSendMsgActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class LibraryPiecesTest extends AppTest {

    private static Activity host() {
        // Builds and sets up a new activity on each call, so a test that calls host() twice, as
        // the follow-user test does, works with two separate activities.
        return Robolectric.buildActivity(ChooseSendMsgActivity.class).setup().get();
    }

    @Test
    public void contentSpansStartAfterThePrefix() {
        BaseActivity host = (BaseActivity) host();
        // The JSON holds one "@amy" mention of type inputType_at and the prefix "@bo:" is four
        // characters long, so the span is expected to start at 4 and end at 8, covering exactly
        // "@amy".
        SpannableString text = host.getContent("[{\"showString\":\"@amy\",\"inputType\":\"inputType_at\"}]", "@bo:");
        ClickableSpan at = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals(4, text.getSpanStart(at));
        assertEquals(8, text.getSpanEnd(at));
    }

    @Test
    public void everyMissingPermissionIsRequested() {
        BaseActivity host = (BaseActivity) host();
        String[] wanted = {Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS};
        // Neither permission has been granted in this test, so both count as missing. The
        // assertion compares the whole array in order, so both are expected in a single request; 7
        // is only the request code.
        host.initPermission(Arrays.asList(wanted), 7);
        assertArrayEquals(wanted, Shadows.shadowOf(host).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void followUserRowShowsTheNameCutToSixCharacters() {
        FollowUser user = new FollowUser();
        // Eight characters; the bound row is expected to show the first six, "abcdef".
        user.setUsername("abcdefgh");
        RecyclerView parent = new RecyclerView(host());
        parent.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        FollowUserAdapter adapter = new FollowUserAdapter(host(), R.layout.follow_user_item, Collections.singletonList(user));
        BaseViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("abcdef", ((TextView) holder.itemView.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void cardDecorationOffsetsFollowTheOrientation() {
        RecyclerView list = new RecyclerView(host());
        CardViewtemDecortion decoration = new CardViewtemDecortion();
        Rect vertical = new Rect();
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        decoration.getItemOffsets(vertical, new View(list.getContext()), list, new RecyclerView.State());
        // A vertical list expects 5 on the left and right and 10 on top; a horizontal one expects
        // only 5 on the left.
        assertEquals(new Rect(5, 10, 5, 0), vertical);
        Rect horizontal = new Rect();
        list.setLayoutManager(new LinearLayoutManager(list.getContext(), LinearLayoutManager.HORIZONTAL, false));
        decoration.getItemOffsets(horizontal, new View(list.getContext()), list, new RecyclerView.State());
        assertEquals(new Rect(5, 0, 0, 0), horizontal);
        // A staggered grid is neither of the two linear cases, and the decoration is expected to
        // throw IllegalStateException for it.
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        try {
            decoration.getItemOffsets(new Rect(), new View(list.getContext()), list, new RecyclerView.State());
            // This AssertionError is not an IllegalStateException, so the catch below lets it
            // through and the test fails when nothing is thrown.
            throw new AssertionError("no exception");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void funcHolderListensOnEveryCellOfItsRows() {
        Activity host = host();
        LinearLayout container = new LinearLayout(host);
        // Hierarchy: item, then container with id content_container, then row, then cell. The
        // assertion is on the cell, so listeners have to reach the children of each row, not just
        // the rows.
        container.setId(R.id.content_container);
        FrameLayout row = new FrameLayout(host);
        View cell = new View(host);
        row.addView(cell);
        container.addView(row);
        FrameLayout item = new FrameLayout(host);
        item.addView(container);
        // Built only for what its constructor does to the views; the holder itself is not kept.
        new ViewHolderFunc(item);
        assertTrue(cell.hasOnClickListeners());
    }

    /**
     * Builds a comment with the given is_agree flag and the given comments as its son list; with
     * no replies the list is empty.
     */
    private static Comment comment(String isAgree, Comment... replies) {
        Comment comment = new Comment();
        comment.setIs_agree(isAgree);
        comment.setUser_nickname("Bob");
        comment.setComment_info("好");
        comment.setSon(Arrays.asList(replies));
        return comment;
    }

    /**
     * Every message comes from uid "2" with is_agree "0"; only the is_relation flag varies.
     */
    private static CommunityMessage message(String isRelation) {
        CommunityMessage message = new CommunityMessage();
        message.setUid("2");
        message.setIs_relation(isRelation);
        message.setIs_agree("0");
        message.setMessages_info("好");
        return message;
    }

    /** Binds item 0 and then item 1 to the same row, as a list does when it recycles the row. */
    private static BaseViewHolder recycled(BaseAdapter<?> adapter) {
        RecyclerView parent = new RecyclerView(host());
        parent.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        BaseViewHolder row = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        return row;
    }

    private static int icon(View view) {
        // The resource id the ImageView's drawable was created from, read through its Robolectric
        // shadow.
        return Shadows.shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recycledRowsShowTheirNewItem() {
        Activity host = host();
        // Item 0 has a reply and is_agree "1", item 1 has no replies and is_agree "0". After the
        // row is rebound to item 1, the reply text is expected to be gone and the icon to be
        // agree_icon.
        BaseViewHolder row = recycled(new CommentListAdapter(host, R.layout.comment_item,
                Arrays.asList(comment("1", comment("1")), comment("0"))));
        assertEquals(View.GONE, row.getView(R.id.comment_comment_text).getVisibility());
        assertEquals(R.mipmap.agree_icon, icon(((LinearLayout) row.getView(R.id.comment_add_agree)).getChildAt(0)));
        row = recycled(new CommentRepListAdapter(host, R.layout.comment_list_one, Arrays.asList(comment("1"), comment("0"))));
        assertEquals(R.mipmap.agree_icon, icon(row.getView(R.id.one_comment_agree)));

        UserInfo me = new UserInfo();
        me.setUid("1");
        // Logs in uid "1", which is not the author "2" of the messages, before the feed row is
        // bound.
        App.getInstance().putUser(me, "token");
        row = recycled(new MessageListAdapter(host, R.layout.fragment_hot_item, Arrays.asList(message("1"), message("0"))));
        // Compared by reference: after the row is rebound to the message with is_relation "0",
        // top_btn is expected not to use the object getFontImage returns.
        assertNotSame(Utils.getFontImage(host), row.getTextView(R.id.top_btn).getTypeface());
    }
}
