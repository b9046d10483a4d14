/*
 * Walks the app from its launcher screen to Main in one Robolectric test, using the base class's
 * server, account and helpers, and records each screen with show(). The NATIVE graphics mode makes
 * root.draw() paint real pixels, and the qualifiers fix a 360×640 dp xhdpi screen so every picture
 * has the same size. Each step waits for what the next screen needs: a started activity after
 * login, then a filled lamp grid on Main.
 */
package com.ralvavik.qinaismarthome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvavik.qinaismarthome.ui.MainActivity;
import com.ralvavik.qinaismarthome.ui.user.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * README's start command (`mvn -B test -Dtest=StartApp`): starts the stand-in server, launches the
 * app's launcher screen through the manifest in Robolectric, walks a new user through the intro,
 * the login (seeded account) and into the home screen, printing each screen's texts and writing a
 * PNG of it to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws IOException {
        Context context = SmartHomeApplication.appContext;
        System.out.println("stand-in server on 127.0.0.1:" + server.getPort());
        // The launch intent comes from the package manager, so the activity the manifest marks as
        // launcher is the one started.
        Activity splash = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        show(splash, "splash");

        ViewPager pager = (ViewPager) splash.findViewById(R.id.vp_loading);
        tapLastIntroPage(pager);
        LoginActivity login = next(splash, LoginActivity.class);
        show(login, "login");

        ((EditText) login.findViewById(R.id.et_username)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        click(login, R.id.btn_login);
        // Login waits for the server's answer, so the test polls until LoginActivity has started
        // another activity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = next(login, MainActivity.class);
        GridView lamps = (GridView) main.findViewById(R.id.gv_lamp);
        // Main is recorded only once its lamp grid has at least one row.
        waitFor(() -> lamps.getAdapter() != null && lamps.getAdapter().getCount() > 0);
        show(main, "main");
    }

    /** Prints the screen's name and visible texts and writes a PNG of it. */
    private void show(Activity activity, String name) throws IOException {
        idle();
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + "\n  texts:" + texts);

        // The bitmap takes the decor view's current size, which at xhdpi (2×) is 720×1280 px for a
        // full 360×640 dp view; Bitmap.createBitmap throws IllegalArgumentException for a zero
        // width or height, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The folder is relative to the working directory; the mkdirs result is not checked, so a
        // failure surfaces only when FileOutputStream throws.
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty field falls back to its hint, so empty inputs still list a label; a view
            // with neither text nor hint adds nothing.
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                texts.append(" [").append(text).append(']');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
