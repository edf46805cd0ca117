/*
 * Shows the SDK's two-button dialog through FGSDKApi and checks its texts, that each button calls
 * its own listener, and that dialogDismiss closes it.
 */
package com.raldania.yxyfk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SdkDialogsTest extends AppTestBase {

    @Test
    public void twoButtonDialogShowsTextsAndCallsListeners() {
        startGame();
        waitUntil(() -> true);
        final List<String> clicks = new ArrayList<String>();
        FGSDKApi.showTwoButtonDialog("标题", "确定", "取消", v -> clicks.add("left"), v -> clicks.add("right"));
        // The wait also matches the message, so a different dialog that happens to be latest does
        // not satisfy it.
        waitUntil(() -> showing(latestDialog()) && "标题".equals(text(latestDialog(), R.id.message)));
        Dialog dialog = latestDialog();
        assertEquals("确定", text(dialog, R.id.positiveButton));
        assertEquals("取消", text(dialog, R.id.negativeButton));
        click(dialog, R.id.positiveButton);
        click(dialog, R.id.negativeButton);
        assertEquals("[left, right]", clicks.toString());
        FGSDKApi.dialogDismiss();
        waitUntil(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
    }
}
