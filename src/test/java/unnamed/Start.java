/*
 * Runs the app under Robolectric as a JUnit test and prints what each of the three pages shows. It
 * serves the folder named by the videos system property, or the current folder if that is unset,
 * from a new temporary storage root. It waits until both server lists have loaded. Then it scrolls
 * each page to every position in turn and prints that row's visible texts. A page whose no-videos
 * layout is visible also prints that layout's texts.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import videostatus.fullscreen.missyouvideostatus.R;
import videostatus.fullscreen.missyouvideostatus.activities.DashboardActivity;

/**
 * The start (see README): serves the folder named by -Dvideos, launches DashboardActivity and
 * prints each page's rows as the screen shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        PhoneHost.setUp(Files.createTempDirectory("phone").toFile(), new File(System.getProperty("videos", ".")).getAbsoluteFile());
        final DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Rows are printed only after both server pages have dropped their loading footer.
        PhoneHost.waitFor(() -> !((OnlineVideoFragment) page(activity, 0)).adapter.hasFooter
                && !((OnlineVideoFragment) page(activity, 1)).adapter.hasFooter);
        for (int i = 0; i < 3; i++) {
            System.out.println("== Page " + i);
            View view = page(activity, i).getView();
            RecyclerView list = (RecyclerView) view.findViewById(R.id.rv);
            for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
                // Scrolling first gets the row laid out, so findViewByPosition can return it.
                list.scrollToPosition(position);
                // Runs main-looper tasks until the layout requested by the scroll has been done.
                PhoneHost.waitFor(() -> !list.isLayoutRequested());
                System.out.println(position + ": " + texts(list.getLayoutManager().findViewByPosition(position)));
            }
            if (view.findViewById(R.id.layoutNoVideos).getVisibility() == View.VISIBLE)
                System.out.println(texts(view.findViewById(R.id.layoutNoVideos)));
        }
    }

    static Fragment page(DashboardActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag(DashboardActivity.makeFragmentTag(R.id.pager, position));
    }

    /** The texts of the shown text views under view, or [banner] for a row without any. */
    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        // E.g. text views "x" and "y" give "x | y", and a row with no visible text gives
        // "[banner]".
        return texts.length() == 0 ? "[banner]" : texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden view hides its whole subtree, so none of the texts beneath it are collected.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            texts.append(texts.length() == 0 ? "" : " | ").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
