/*
 * Test that launches MainActivity under Robolectric against the seeded backend and pumps the main
 * looper until the visible text contains "小班". It then prints every visible text line and saves a
 * PNG of the window to target/start.png. Native graphics mode is needed so the draw produces real
 * pixels.
 */
package com.bratevel.answer.preschoolanswer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratevel.answer.preschoolanswer.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: Robolectric hosts the app against the backend stand-in; prints what the home tab shows
 * and writes target/start.png. Run: mvn test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHost {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View root = activity.getWindow().getDecorView();
        // Collects the text afresh on each poll, since it changes as requests return.
        waitFor(() -> {
            StringBuilder text = new StringBuilder();
            collect(root, text);
            return text.indexOf("小班") >= 0;
        });
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println(text);
        // Sized from the decor view, which setupActivity has already laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is not VISIBLE hides its whole subtree, so the walk stops here.
        if (view.getVisibility() != View.VISIBLE) return;
        // Keeps only non-empty text, one line per view, in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
