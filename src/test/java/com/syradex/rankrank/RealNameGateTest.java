/*
 * Signs in as carol, opens a one-to-one chat with p10 through the JS bridge, and checks how
 * ConversationActivity gates an unverified user. The input layout is hidden, the real-name tip is
 * shown, and a send shows a dialog while conversation c2c_p10 gets no last message. Both the
 * dialog's positive button and realnamebtn finish the chat; the dialog path also routes the main
 * WebView to /my/certify through evaluated JavaScript.
 */
package com.syradex.rankrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A user without real-name authentication gets the certify link instead of the input, and sends are refused. */
@RunWith(RobolectricTestRunner.class)
public class RealNameGateTest {

    @Before
    public void setUp() {
        TestSupport.prepare();
    }

    @Test
    public void unverifiedUserSeesCertifyLinkAndSendIsRefused() {
        MainActivity main = TestSupport.startSignedIn("carol", "u10");
        main.androidtoJs.openChat("p10", "P", false, null, null, 0);
        ConversationActivity activity = TestSupport.next(ConversationActivity.class).get();
        ChatLayout chat = activity.findViewById(R.id.chat_layout);
        assertEquals(View.GONE, chat.getInputLayout().getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.realnametip).getVisibility());

        // The text is set on the hidden input directly, so clicking send runs the refusal path.
        chat.getInputLayout().getInputText().setText("你好");
        chat.getInputLayout().getSendButton().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && TestSupport.shows(dialog.getWindow().getDecorView(), "请您先进行实名认证"));
        assertNull(TestSupport.conversation("c2c_p10").getLastMessage());
        dialog.findViewById(R.id.positive).performClick();
        assertEquals("javascript:nativeInterface.routerGo(\"/my/certify\")", shadowOf(main.mWebView).getLastEvaluatedJavascript());
        assertTrue(activity.isFinishing());

        // The chat is reopened because the dialog's button finished the first one.
        main.androidtoJs.openChat("p10", "P", false, null, null, 0);
        activity = TestSupport.next(ConversationActivity.class).get();
        activity.findViewById(R.id.realnamebtn).performClick();
        assertTrue(activity.isFinishing());
    }
}
