/*
 * Drives one cold start under Robolectric: it builds the launcher activity, follows the intent it
 * starts to MainActivity, and waits until the web view has asked for the home page and the
 * SpeedServiceMoney setting is no longer empty. It then prints the visible view tree and the text
 * of the home page, and checks that the user tab button is visible. main() runs this single test
 * through JUnitCore, prints each failure's trace, and exits with 0 on success or 1 on any failure.
 */
package com.jallerex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jallerex.android.common.SP;
import com.jallerex.android.common.config.APICanstanst;
import com.jallerex.android.ui.activity.MainActivity;
import com.jallerex.android.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.Robolectric;

/** Job 1, the start: the launcher as a user starts it, on to MainActivity. Its main() is the README's start command. */
public class StartAppTest extends AppTestBase {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartAppTest.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launcherOpensMainWithTabsAndHomePage() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        MainActivity main = next(splash, MainActivity.class);
        assertTrue(main.getIntent().getBooleanExtra("showGuide", false));
        WebView web = find(main.getWindow().getDecorView(), WebView.class);
        assertNotNull(web);
        // Only the part before the first "?" is compared, so a query the activity appends does not
        // matter; e.g. WEB_HOME + "?V=1" compares as WEB_HOME.
        waitFor(() -> APICanstanst.WEB_HOME.equals(shadowOf(web).getLastLoadedUrl().split("\\?")[0]));
        waitFor(() -> !"".equals(SP.get("SpeedServiceMoney", "")));
        System.out.println("== " + main.getClass().getSimpleName() + " ==");
        print(main.getWindow().getDecorView(), "");
        System.out.println("home page: " + shadowOf(web).getLastLoadedUrl());
        // The page is fetched again directly, its tags are replaced by spaces and runs of
        // whitespace are collapsed, so the page text prints as one trimmed line.
        System.out.println(AppTestBase.get(APICanstanst.WEB_HOME).replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim());
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_user).getVisibility());
    }

    /**
     * Depth-first search in pre-order: returns the view itself if it matches, otherwise the first
     * match among its children in child order, or null when the subtree holds none.
     */
    static <V> V find(View v, Class<V> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            V f = find(((ViewGroup) v).getChildAt(i), type);
            if (f != null) return f;
        }
        return null;
    }

    static void print(View v, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // Only views with a positive id get a name; views without an id or text still recurse but
        // print nothing themselves.
        String id = v.getId() > 0 ? safeName(v) : "";
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    /**
     * getResourceEntryName throws for an id that has no resource entry, so any exception yields an
     * empty name instead of failing the printout.
     */
    static String safeName(View v) {
        try {
            return " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
