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
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.Collections;

import obberen.cn.model.communityBean.FollowUser;
import obberen.cn.vc.adapter.BaseViewHolder;
import obberen.cn.vc.adapter.community.FollowUserAdapter;
import obberen.cn.vc.adapter.decoration.CardViewtemDecortion;
import obberen.cn.vc.adapter.holder.ViewHolderFunc;
import obberen.cn.vc.base.BaseActivity;
import obberen.cn.vc.view.ui.activity.comminuty.ChooseSendMsgActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LibraryPiecesTest extends AppTest {

    private static Activity host() {
        return Robolectric.buildActivity(ChooseSendMsgActivity.class).setup().get();
    }

    @Test
    public void contentSpansStartAfterThePrefix() {
        BaseActivity host = (BaseActivity) host();
        SpannableString text = host.getContent("[{\"showString\":\"@amy\",\"inputType\":\"inputType_at\"}]", "@bo:");
        ClickableSpan at = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals(4, text.getSpanStart(at));
        assertEquals(8, text.getSpanEnd(at));
    }

    @Test
    public void everyMissingPermissionIsRequested() {
        BaseActivity host = (BaseActivity) host();
        String[] wanted = {Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS};
        host.initPermission(Arrays.asList(wanted), 7);
        assertArrayEquals(wanted, Shadows.shadowOf(host).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void followUserRowShowsTheNameCutToSixCharacters() {
        FollowUser user = new FollowUser();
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
        assertEquals(new Rect(5, 10, 5, 0), vertical);
        Rect horizontal = new Rect();
        list.setLayoutManager(new LinearLayoutManager(list.getContext(), LinearLayoutManager.HORIZONTAL, false));
        decoration.getItemOffsets(horizontal, new View(list.getContext()), list, new RecyclerView.State());
        assertEquals(new Rect(5, 0, 0, 0), horizontal);
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        try {
            decoration.getItemOffsets(new Rect(), new View(list.getContext()), list, new RecyclerView.State());
            throw new AssertionError("no exception");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void funcHolderListensOnEveryCellOfItsRows() {
        Activity host = host();
        LinearLayout container = new LinearLayout(host);
        container.setId(R.id.content_container);
        FrameLayout row = new FrameLayout(host);
        View cell = new View(host);
        row.addView(cell);
        container.addView(row);
        FrameLayout item = new FrameLayout(host);
        item.addView(container);
        new ViewHolderFunc(item);
        assertTrue(cell.hasOnClickListeners());
    }
}
