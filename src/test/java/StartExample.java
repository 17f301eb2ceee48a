import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.skin.ThemeHomeActivity;
import com.qd.smreader.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stub.ContentServer;

/** The start example (README "Start"): opens each start screen on the stand-in server, prints it, draws it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    /** The theme store, opened on the server's theme list: prints its texts, writes target/theme_store.png. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void themeStore() throws Exception {
        ContentServer server = new ContentServer(null);
        try {
            PreferenceUtil.put("USERDATA", "server_url", server.url(), String.class);
            Intent intent = new Intent(ApplicationInit.appContext, ThemeHomeActivity.class)
                    .putExtra("code_visit_url", server.url() + "theme/list.json");
            ThemeHomeActivity activity = Robolectric.buildActivity(ThemeHomeActivity.class, intent).setup().get();
            View root = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            int loading = 1;
            for (int i = 0; i < 150 && (texts.size() < 6 || loading > 0); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                root.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY));
                root.layout(0, 0, 720, 1280);
                texts.clear();
                loading = collectTexts(root, texts);
            }
            TextView title = activity.findViewById(com.app.lrlisten.R.id.name_label);
            System.out.println("Theme store shows: " + texts + "; title \"" + title.getText() + "\" at alpha "
                    + (title.getCurrentTextColor() >>> 24) + " (it fades in as the banner scrolls away)");
            Bitmap bmp = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            try (FileOutputStream out = new FileOutputStream("target/theme_store.png")) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop();
        }
    }

    /** Adds the texts shown under {@code view} to {@code texts}; answers the number of images not loaded yet. */
    private static int collectTexts(View view, List<String> texts) {
        int loading = view instanceof SimpleDraweeView && ((SimpleDraweeView) view).getDrawable() == null ? 1 : 0;
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                loading += collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return loading;
    }
}
