package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldania.yxyfk.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command's host: Android here is Robolectric. Starts the stand-in server, then the game
 * app (MyApplication and MainActivity), runs the main looper until the screen settles, and prints
 * the texts of the dialog on top and the URL the web view loaded. Run it with
 * {@code mvn -q test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        SdkServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String last = "";
        long settledSince = System.currentTimeMillis();
        for (int i = 0; i < 300 && System.currentTimeMillis() - settledSince < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String now = screen(activity);
            if (!now.equals(last)) {
                last = now;
                settledSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
        System.out.println(last);
    }

    private static String screen(MainActivity activity) {
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                top = dialog;
            }
        }
        List<String> texts = new ArrayList<String>();
        if (top != null) {
            collectTexts(top.getWindow().getDecorView(), texts);
        }
        String url = shadowOf((android.webkit.WebView) activity.webView.getView()).getLastLoadedUrl();
        return "dialog on top: " + (top == null ? "none" : texts) + "\nweb view URL: " + url;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
