// The start command's host part: runs the app under Robolectric from the manifest's launcher against the
// backend stand-in (ApiStandIn) and prints what each screen shows. Run by the README's start command.
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MockWebServer server = ApiStandIn.start(new File("stubs/api/data"));
        Application app = RuntimeEnvironment.getApplication();
        // Grants these permissions before launch, unlike a device on Android 6 or later, where the
        // user must allow them at run time.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.CAMERA);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(intent);
        for (int step = 0; step < 6 && activity != null; step++) {
            if (activity.getClass().getSimpleName().equals("GuideActivity")) {
                ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class);
                // Jumps to the last guide page without the smooth scroll that a user's swipe would
                // produce.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                settle(1);
                print(activity);
                View enter = activity.findViewById(activity.getResources().getIdentifier("tv_start", "id", app.getPackageName()));
                enter.performClick();
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            activity = open(next);
            if (activity.getClass().getSimpleName().equals("MainActivity")) {
                showTabs(activity);
                break;
            }
        }
        server.shutdown();
    }

    private void showTabs(Activity main) {
        String[] tabs = {"ll_home", "ll_team", "ll_mine"};
        for (String tab : tabs) {
            View view = main.findViewById(main.getResources().getIdentifier(tab, "id", main.getPackageName()));
            view.performClick();
            settle(3);
            System.out.println("---- MainActivity, tab " + tab);
            print(main.getWindow().getDecorView(), "  ");
        }
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle(4);
        print(activity);
        return activity;
    }

    /** Lets background requests answer and the main thread run what they post. */
    private static void settle(int seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            // idleFor moves the looper's fake clock ahead by 100 ms, so delayed posts run as if
            // that time had passed, while the real sleep gives background requests time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void print(Activity activity) {
        System.out.println("---- " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            System.out.println(indent + "[list of " + ((RecyclerView) view).getAdapter().getItemCount() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
