/*
 * Robolectric tests for the chosen-apps feature. They cover the default rows the provider seeds
 * from installed launcher apps, the provider's item and collection URIs, and row removal when a
 * package-removed broadcast arrives. They also cover the choice dialog's grid with its save, limit
 * and cancel paths, and launching a chosen app through an unlock broadcast. Helpers install fake
 * launcher activities in the shadow package manager and read and write rows through the
 * ContentResolver. The dialog is opened only after the main looper has been pumped until its grid
 * has loaded.
 */
package com.evrotia.goscreenlock.theme.arc.choiceapp;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.evrotia.goscreenlock.theme.arc.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chosen-apps dialog, its provider, package removal and launching a chosen app.
 */
@RunWith(RobolectricTestRunner.class)
public class ChosenAppsTest {

    /**
     * Package that the provider seeds as a default row, so it is the app the dialog shows as
     * already checked.
     */
    private static final String BROWSER = "com.android.browser";
    private Application mApp;
    private ContentResolver mResolver;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Every provider read and write in these tests goes through this resolver, so it reaches
        // AppConstant.CONTENT_URI the way the app itself does.
        mResolver = mApp.getContentResolver();
    }

    /**
     * Installs a launcher activity with a bitmap icon, as the grid expects.
     */
    private void installLauncherApp(String pkg, String cls) {
        ShadowPackageManager pm = shadowOf(mApp.getPackageManager());
        ComponentName cn = new ComponentName(pkg, cls);
        // addActivityIfNotPresent returns the ActivityInfo; setting its icon to resource id 1 lets
        // the next line map that id to an 8x8 bitmap for this package.
        pm.addActivityIfNotPresent(cn).icon = 1;
        pm.addDrawableResolution(pkg, 1, new BitmapDrawable(mApp.getResources(),
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // Without the MAIN/LAUNCHER filter the activity would not match launcher queries, and
        // neither the seeding nor the grid would see it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(cn, filter);
    }

    private List<String> savedPackages() {
        List<String> out = new ArrayList<String>();
        // Queries the whole table with no projection, selection or order, so the list follows the
        // cursor's row order, which the List.of assertions depend on.
        Cursor c = mResolver.query(AppConstant.CONTENT_URI, null, null, null, null);
        while (c.moveToNext()) {
            out.add(c.getString(c.getColumnIndex(AppConstant.PKGNAME)));
        }
        c.close();
        return out;
    }

    private Uri insert(String pkg, String cls) {
        ContentValues v = new ContentValues();
        // The package name doubles as the label because no test checks labels; the returned row
        // URI ends in the row id, which ContentUris.parseId reads back later.
        v.put(AppConstant.APPNAME, pkg);
        v.put(AppConstant.PKGNAME, pkg);
        v.put(AppConstant.MAINCLASS, cls);
        return mResolver.insert(AppConstant.CONTENT_URI, v);
    }

    /**
     * Polls at most 100 times with a 20 ms sleep, about two seconds in all, idling the main looper
     * each time so the loader's posted results reach the grid. It falls through silently if the
     * count never reaches apps, and later assertions report that. The last sleep and idle flush
     * any late posts, and the measure and layout at 720x4000 create the grid's child views that
     * tests click.
     */
    private AppChoiceDialog openDialog(int apps) throws InterruptedException {
        AppChoiceDialog dialog = new AppChoiceDialog(mApp);
        for (int i = 0; i < 100 && gridOf(dialog).getCount() < apps; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        dialog.layout(0, 0, 720, 4000);
        return dialog;
    }

    private static AppGridView gridOf(AppChoiceDialog dialog) {
        // The grid is taken as the first child of multi_check_viewgroup; the cast fails if the
        // layout puts another view there.
        return (AppGridView) ((android.view.ViewGroup) dialog.findViewById(
                com.evrotia.goscreenlock.theme.arc.R.id.multi_check_viewgroup)).getChildAt(0);
    }

    @Test
    public void newListStartsWithInstalledDefaultApps() {
        installLauncherApp(BROWSER, "com.android.browser.BrowserActivity");
        installLauncherApp("com.android.calculator2", "com.android.calculator2.Calculator");
        installLauncherApp("org.example.other", "org.example.other.Main");
        // Of three installed launcher apps only the browser is expected as a row, so installed
        // apps that are not in the provider's default set are not seeded.
        assertEquals(List.of(BROWSER), savedPackages());
    }

    @Test
    public void defaultAppsStopAtTen() {
        // Eleven installed apps that the provider can seed by default; the assertion below expects
        // only ten rows, so seeding stops at ten.
        String[][] dialers = {
                { "com.android.contacts", "com.android.contacts.DialtactsActivity" },
                { "com.android.htcdialer", "com.android.htcdialer.Dialer" },
                { "com.sec.android.app.dialertab", "com.sec.android.app.dialertab.DialerTabActivity" },
                { "com.android.htccontacts", "com.android.htccontacts.DialerTabActivity" },
                { "com.motorola.dialer", "com.motorola.dialer.DialtactsContactsEntryActivity" },
                { "com.android.mms", "com.android.mms.ui.ConversationList" },
                { "com.motorola.Camera", "com.motorola.Camera.Camera" },
                { "com.android.camera", "com.android.camera.Camera" },
                { "com.miui.camera", "com.miui.camera.Camera" },
                { "com.lge.camera", "com.lge.camera.CameraApp" },
                { "com.samsung.camera", "com.samsung.camera.Camera" } };
        for (String[] app : dialers) {
            installLauncherApp(app[0], app[1]);
        }
        assertEquals(10, savedPackages().size());
    }

    @Test
    public void providerServesRowsById() {
        Uri first = insert("a.one", "a.one.Main");
        Uri second = insert("b.two", "b.two.Main");
        // The item URI returned by insert resolves to the single-row type, and the collection URI
        // resolves to the directory type.
        assertEquals(AppConstant.CONTENT_ITEM_TYPE, mResolver.getType(first));
        assertEquals(AppConstant.CONTENT_TYPE, mResolver.getType(AppConstant.CONTENT_URI));

        // The selection matches the row named by the id URI, so exactly one row comes back.
        Cursor c = mResolver.query(second, null, "pkgname=?", new String[] { "b.two" }, null);
        assertEquals(1, c.getCount());
        c.close();

        // The id URI names a.one but the selection asks for b.two; zero rows deleted shows that
        // the id and the selection must both match.
        assertEquals(0, mResolver.delete(first, "pkgname=?", new String[] { "b.two" }));
        assertEquals(1, mResolver.delete(first, null, null));
        assertEquals("tid", AppConstant.sTID);
        assertEquals(List.of("b.two"), savedPackages());
        // Rebuilding the item URI from the parsed id deletes the same row as the URI that insert
        // returned.
        assertEquals(1, mResolver.delete(
                ContentUris.withAppendedId(AppConstant.CONTENT_URI, ContentUris.parseId(second)),
                null, null));
        insert("c.three", "c.three.Main");
        // A delete on the collection URI with no selection removes every row; with only c.three
        // left, the count is 1.
        assertEquals(1, mResolver.delete(AppConstant.CONTENT_URI, null, null));
        assertTrue(savedPackages().isEmpty());
    }

    @Test
    public void removedPackageLosesItsRows() {
        insert("a.one", "a.one.Main");
        insert("b.two", "b.two.Main");
        // The removed package's name is carried in the intent's data as package:<name>; onReceive
        // is called directly, without any broadcast delivery.
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:a.one"));
        new AppReceiver().onReceive(mApp, removed);
        assertEquals(List.of("b.two"), savedPackages());
    }

    @Test
    public void dialogSavesTheCheckedApps() throws Exception {
        installLauncherApp(BROWSER, "com.android.browser.BrowserActivity");
        installLauncherApp("org.example.notes", "org.example.notes.Main");
        AppChoiceDialog dialog = openDialog(2);
        AppGridView grid = gridOf(dialog);
        assertEquals(2, grid.getCount());
        // Only the browser starts checked, because it is the one seeded default row.
        assertEquals(1, grid.getOnSelectedItems().size());

        final boolean[] changed = { false };
        dialog.setOnAppListChangeListener(new OnAppListChangeListener() {
            @Override
            public void onListChange() {
                changed[0] = true;
            }
        });
        // Grid order is not fixed, so the notes position is derived: if position 0 holds the
        // browser, notes is at 1, otherwise at 0. Clicking notes checks it and clicking the
        // browser unchecks it.
        int notes = ((AppItem) grid.getItemAtPosition(0)).mPkgName.equals(BROWSER) ? 1 : 0;
        grid.getChildAt(notes).performClick();
        grid.getChildAt(1 - notes).performClick();
        // OK replaces the saved rows with the checked items, fires the listener and hides the
        // dialog.
        dialog.findViewById(AppChoiceDialog.ID_OK).performClick();

        assertTrue(changed[0]);
        assertEquals(List.of("org.example.notes"), savedPackages());
        assertEquals(View.GONE, dialog.getVisibility());

        // A row written straight to the provider shows up only after refreshGridView re-reads the
        // provider, which gives two checked items.
        insert(BROWSER, "com.android.browser.BrowserActivity");
        dialog.refreshGridView();
        assertEquals(2, grid.getOnSelectedItems().size());
    }

    @Test
    public void dialogListsEveryAppAndChecksEachSavedActivity() throws Exception {
        installLauncherApp("org.example.notes", "org.example.notes.Main");
        // Two launcher activities in one package give two grid items, and each saved activity is
        // checked on its own.
        installLauncherApp("org.example.notes", "org.example.notes.Edit");
        installLauncherApp("org.example.vector", "org.example.vector.Main");
        // Replaces this package's icon with a non-bitmap ColorDrawable; the grid count of 3 below
        // shows that such an app is still listed.
        shadowOf(mApp.getPackageManager()).addDrawableResolution("org.example.vector", 1,
                new ColorDrawable(Color.RED));
        insert("org.example.notes", "org.example.notes.Edit");
        insert("org.example.notes", "org.example.notes.Main");

        AppChoiceDialog dialog = new AppChoiceDialog(mApp);
        AppGridView grid = gridOf(dialog);
        // The sleep does not idle the main looper, so any loader results posted to it are still
        // waiting.
        Thread.sleep(1000);
        // The loader hands its items to the UI thread, so the grid's list never changes under it.
        assertEquals(0, grid.getAdapter().getCount());
        // Idles the looper until both saved activities are checked, with the same two-second cap
        // as openDialog.
        for (int i = 0; i < 100 && grid.getOnSelectedItems().size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, grid.getCount());
        assertEquals(2, grid.getOnSelectedItems().size());
        dialog.refreshGridView();
        assertEquals(2, grid.getOnSelectedItems().size());
        // The Edit row was inserted first, and it comes first among the selected items.
        assertEquals("org.example.notes.Edit", grid.getOnSelectedItems().get(0).mMainClassName);
    }

    @Test
    public void dialogRefusesMoreThanTenAndCancelHides() throws Exception {
        for (int i = 0; i < 11; i++) {
            // None of these packages is a default, so all eleven start unchecked and each click
            // below checks one.
            installLauncherApp("org.example.app" + i, "org.example.app" + i + ".Main");
        }
        AppChoiceDialog dialog = openDialog(11);
        AppGridView grid = gridOf(dialog);
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).performClick();
        }
        assertEquals(11, grid.getOnSelectedItems().size());
        Button ok = (Button) dialog.findViewById(AppChoiceDialog.ID_OK);
        // With 11 checked, OK turns the button text into the limit message, saves nothing and
        // leaves the dialog visible.
        ok.performClick();
        assertEquals("Choose at most 10", ok.getText().toString());
        assertTrue(savedPackages().isEmpty());
        assertEquals(View.VISIBLE, dialog.getVisibility());

        // Cancel hides the dialog without saving.
        dialog.findViewById(AppChoiceDialog.ID_CANCEL).performClick();
        assertEquals(View.GONE, dialog.getVisibility());
    }

    @Test
    public void startAppAsksToUnlockIntoIt() {
        AppItem item = new AppItem();
        item.mPkgName = BROWSER;
        item.mMainClassName = "com.android.browser.BrowserActivity";
        // startAPP does not start the activity itself; it broadcasts a request that carries the
        // launch intent in AppUtil.EXTRA_INTENT.
        item.startAPP(mApp);
        List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
        Intent launch = sent.get(sent.size() - 1).getParcelableExtra(AppUtil.EXTRA_INTENT);
        assertEquals(new ComponentName(BROWSER, item.mMainClassName), launch.getComponent());
        // Exactly one broadcast is sent, so the extra was read from that one.
        assertFalse(sent.size() > 1);
    }
}
