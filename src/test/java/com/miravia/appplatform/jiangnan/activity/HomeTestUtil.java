/*
 * Static helpers for the home-tab tests. One registers a fake app with Robolectric's package
 * manager so that package and launcher-intent lookups find it. Others find an app's add button in
 * the list editor through its adapter, search a view tree for exact text, and click in the dialog
 * shown last. The helpers keep no state between calls.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.DeskTopAppEntity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the home-tab tests: installed packages, finding views by text. */
public final class HomeTestUtil {
    private HomeTestUtil() {
    }

    /** Installs a package with a launcher activity on the device. */
    public static void install(String pkg) {
        // Registers both a PackageInfo and a ResolveInfo for a MAIN/LAUNCHER intent limited to
        // pkg, so both kinds of lookup find the app. The activity name is built from the package,
        // so "com.x" gives "com.x.Main".
        ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        spm.installPackage(info);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        spm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), ri);
    }

    /** The add/cancel button of the named app in the home list editor's (DesktopAddActivity) list. */
    public static Button editorButton(ListView list, String name) {
        // Walks the adapter rather than the list's child views, so rows that are not laid out are
        // still found. Each item must be a DeskTopAppEntity. A match builds a new row with getView
        // and a null convertView, so the button returned is not attached to the list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((DeskTopAppEntity) list.getAdapter().getItem(i)).getAppname())) {
                return (Button) list.getAdapter().getView(i, null, list).findViewById(R.id.app_add);
            }
        }
        // No app of that name: the test fails, and the error message is the name.
        throw new AssertionError(name);
    }

    /**
     * Depth-first search that checks a view before its children. It returns the first TextView, or
     * any subclass such as a Button, whose text equals the given text exactly, and null if none
     * matches.
     */
    public static View findByText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findByText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the button with this text in the dialog shown last. */
    public static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog must have been shown that contains a view with this exact text; otherwise the
        // call throws instead of clicking.
        findByText(dialog.getWindow().getDecorView(), text).performClick();
    }
}
