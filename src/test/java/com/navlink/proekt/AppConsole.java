/*
 * Runs one JUnit test from main so that Robolectric sets up Android, then loops: it clicks the
 * first view matching the typed line, lets queued work run, and prints the view tree with the
 * latest toast. The loop ends when standard input closes, and the exit code is 0 only if the test
 * passed.
 */
package com.navlink.proekt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// The app's start: MainActivity under Robolectric; prints the screen, clicks the view whose id name or text is typed.
@RunWith(RobolectricTestRunner.class)
public class AppConsole {
    public static void main(String[] args) {
        // Going through JUnitCore lets the RobolectricTestRunner prepare the Android environment
        // that a plain main could not.
        System.exit(new JUnitCore().run(AppConsole.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void use() throws Exception {
        View root = Robolectric.buildActivity(MainActivity.class).setup().get().binding().getRoot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Starting with an empty line means the first pass clicks nothing and only prints the
        // start screen.
        String line = "";
        do {
            View view = find(root, line.trim());
            if (view != null) {
                view.performClick();
            }
            // Lets the UI thread and the look-ups on background threads finish
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            print(root, "");
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + "\nclick (id name or text)>");
        } while ((line = in.readLine()) != null);
    }

    private static View find(View view, String key) {
        // The search is depth-first and checks a view before its children, so the first match
        // wins; an empty key never matches. Buttons are TextViews, so their labels match too.
        if (!key.isEmpty() && (key.equals(idName(view)) || view instanceof TextView && key.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void print(View view, String indent) {
        // getVisibility gives 0, 4 or 8, so dividing by 4 picks index 0, 1 or 2 of the names.
        System.out.println(indent + view.getClass().getSimpleName() + " " + idName(view)
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "")
                + (view instanceof WebView ? " url=" + shadowOf((WebView) view).getLastLoadedUrl() : "")
                + " " + new String[]{"VISIBLE", "INVISIBLE", "GONE"}[view.getVisibility() / 4]);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    private static String idName(View view) {
        // getResourceEntryName gives the bare name such as tab_0; views without an id print an
        // empty name.
        return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
    }
}
