/*
 * Installs fake packages in the shadow PackageManager, some with a launcher activity, then opens
 * ViewAppsActivity and checks the list it builds. Only launchable apps appear. Three top packages
 * come first, checked by default, and the rest come later, unchecked. The select-all and
 * deselect-all menu items change every row, and the choices are saved on pause.
 */
package com.garbevan.flashlerts.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevan.flashlerts.app.manager.SettingManager;
import com.garbevan.flashlerts.app.object.ItemApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ViewAppsActivityTest {

    private final ShadowPackageManager packages =
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager());

    /**
     * nonLocalizedLabel gives the package the label "App <name>" without needing string resources.
     */
    private void install(String name, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = "App " + name;
        packages.installPackage(info);
        // Only launchable packages get a MAIN/LAUNCHER match for their own package, which is what
        // separates them from service-only packages.
        if (launchable) {
            ResolveInfo launcher = new ResolveInfo();
            launcher.activityInfo = new ActivityInfo();
            launcher.activityInfo.packageName = name;
            launcher.activityInfo.name = name + ".Main";
            packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(name), launcher);
        }
    }

    /**
     * Rows exist only after a layout pass, so the list is measured and laid out at 320 x 2000 px,
     * tall enough to bind every row in this test.
     */
    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        // Gives null for a row that is not bound, and the call on it would then throw.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsLaunchableAppsTopAppsFirstAndSavesTheChoices() throws Exception {
        // The top packages are installed in the reverse of their expected order, so the list order
        // cannot come from install order.
        install("com.whatsapp", true);
        install("com.facebook.katana", true);
        install("com.bbm", true);
        install("org.example.notes", true);
        // Installed with no launcher activity, so it must be left out of the list.
        install("org.example.service", false);
        ActivityController<ViewAppsActivity> controller =
                Robolectric.buildActivity(ViewAppsActivity.class).setup();
        ViewAppsActivity activity = controller.get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_app);
        // The list may fill in the background. This polls up to 100 times, 50 ms apart (about 5
        // s), and lets the main looper deliver the result each time.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> listed = new ArrayList<>();
        // Reads the activity's backing list directly, so the field must stay visible to this
        // package.
        for (ItemApplication item : activity.itemApplicationArrayList) {
            listed.add(item.getPackageApp());
        }
        // The three top packages must fill the first positions, in exactly this order.
        assertEquals(Arrays.asList("com.bbm", "com.facebook.katana", "com.whatsapp"), listed.subList(0, 3));
        assertTrue(listed.contains("org.example.notes"));
        assertFalse(listed.contains("org.example.service"));

        View first = row(list, 0);
        assertEquals("App com.bbm", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("com.bbm", ((TextView) first.findViewById(R.id.tv_package)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.imv_icon)).getDrawable());
        // A top app starts checked without the user doing anything.
        assertTrue(((CheckBox) first.findViewById(R.id.checkbox_item_app)).isChecked());
        int notes = listed.indexOf("org.example.notes");
        // An ordinary app starts unchecked; its position is looked up because only the top three
        // positions are fixed.
        assertFalse(((CheckBox) row(list, notes).findViewById(R.id.checkbox_item_app)).isChecked());

        // Select all must also check the ordinary rows. row lays the list out again, so the
        // rebound view shows the new state.
        shadowOf(activity).clickMenuItem(R.id.selectall);
        assertTrue(((CheckBox) row(list, notes).findViewById(R.id.checkbox_item_app)).isChecked());
        shadowOf(activity).clickMenuItem(R.id.deselectedall);
        assertFalse(((CheckBox) row(list, 0).findViewById(R.id.checkbox_item_app)).isChecked());
        // Choices are saved on pause; after idling for any posted work, the top app that was
        // deselected reads as off.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new SettingManager(activity).getPackageStatus("com.bbm"));
    }
}
