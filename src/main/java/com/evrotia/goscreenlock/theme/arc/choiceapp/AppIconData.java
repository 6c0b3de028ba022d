/*
 * Maps a launcher activity, written as its package name, a slash and its full class name, to a
 * short icon key; matching returns the key for such a string, or null when it is not in the table.
 * The table is filled once in the static initializer and only read after that. Many keys share one
 * icon key, such as the nine dialer entries that all map to phone. The three string constants use
 * the same package/class form.
 */
package com.evrotia.goscreenlock.theme.arc.choiceapp;

import java.util.HashMap;

public class AppIconData {
    /**
     * Private and written only in the static block below, so after class initialisation it is only
     * read.
     */
    private static HashMap<String, String> sIconData = new HashMap<String, String>();
    static {
        // The class part is always the full class name, even when it starts with the package, so a
        // caller must build the string with the full name and not a leading-dot short form.
        sIconData.put("com.android.contacts/com.android.contacts.DialtactsActivity", "phone");
        sIconData.put("com.android.htcdialer/com.android.htcdialer.Dialer", "phone");
        sIconData.put("com.sec.android.app.dialertab/com.sec.android.app.dialertab.DialerTabActivity",
                "phone");
        sIconData.put("com.sonyericsson.android.socialphonebook/com.sonyericsson.android.socialphonebook.DialerEntryActivity",
                "phone");
        sIconData.put("com.android.htccontacts/com.android.htccontacts.DialerTabActivity", "phone");
        sIconData.put("com.android.contacts/com.android.contacts.activities.DialtactsActivity",
                "phone");
        sIconData.put(
                "com.motorola.dialer/com.motorola.dialer.DialtactsContactsEntryActivity", "phone");
        sIconData.put("com.android.contacts/com.android.contacts.TwelveKeyDialer", "phone");
        sIconData.put("com.android.contacts/com.android.contacts.activities.TwelveKeyDialer",
                "phone");

        // Six message list and compose activities map to sms.
        sIconData.put("com.android.mms/com.android.mms.ui.ConversationList", "sms");
        sIconData.put(
                "com.sonyericsson.conversations/com.sonyericsson.conversations.ui.ConversationListActivity",
                "sms");
        sIconData.put("com.android.mms/com.android.mms.ui.MmsTabActivity", "sms");
        sIconData.put(
                "com.motorola.blur.messaging/com.motorola.blur.messaging.MessagingActivity", "sms");
        sIconData.put("com.android.mms/com.android.mms.ui.ConversationComposer", "sms");
        sIconData.put("com.android.mms/com.android.mms.ui.traditional.MessageLaunchActivity", "sms");

        sIconData.put("com.android.browser/com.android.browser.BrowserActivity", "browser");

        // The two calculator entries come from different packages but share one key.
        sIconData
                .put("com.android.calculator2/com.android.calculator2.Calculator", "calculator");
        sIconData
                .put("com.sec.android.app.calculator/com.sec.android.app.calculator.Calculator",
                        "calculator");

        sIconData.put("com.android.calendar/com.android.calendar.LaunchActivity", "calendar");
        sIconData.put("com.htc.calendar/com.htc.calendar.LaunchActivity", "calendar");
        // The package part and the class name's package differ here, so the key cannot be derived
        // from the package alone.
        sIconData.put("com.google.android.calendar/com.android.calendar.LaunchActivity", "calendar");

        // Ten entries share camera; lookups are case sensitive, so the capitalised package on this
        // line must match exactly.
        sIconData.put("com.motorola.Camera/com.motorola.Camera.Camera", "camera");
        sIconData.put("com.android.camera/com.android.camera.CameraEntry", "camera");
        sIconData.put("com.sec.android.app.camera/com.sec.android.app.camera.Camera", "camera");
        sIconData.put("com.google.android.camera/com.android.camera.Camera", "camera");
        sIconData.put("com.android.camera/com.android.camera.Camera", "camera");
        sIconData.put(
                "com.sonyericsson.android.camera/com.sonyericsson.android.camera.CameraActivity",
                "camera");
        sIconData.put("com.miui.camera/com.miui.camera.Camera", "camera");
        sIconData.put("com.samsung.camera/com.samsung.camera.Camera", "camera");
        sIconData.put("com.lge.camera/com.lge.camera.CameraApp", "camera");
        sIconData.put("com.google.android.gallery3d/com.android.camera.CameraLauncher", "camera");

        sIconData.put("com.android.alarmclock/com.android.alarmclock.AlarmClock", "clock");
        sIconData.put("com.htc.android.worldclock/com.htc.android.worldclock.WorldClockTabControl",
                "clock");
        sIconData.put("com.sec.android.app.clockpackage/com.sec.android.app.clockpackage.ClockPackage",
                "clock");
        sIconData.put("com.google.android.deskclock/com.android.deskclock.DeskClock", "clock");
        sIconData.put("com.android.deskclock/com.android.deskclock.DeskClock", "clock");

        // This class sits in the same package as several phone entries but maps to contacts, so
        // the package alone does not tell the two apart.
        sIconData.put(
                "com.android.contacts/com.android.contacts.DialtactsContactsEntryActivity",
                "contacts");
        sIconData.put(
                "com.android.htccontacts/com.android.htccontacts.ContactsTabActivity", "contacts");
        sIconData.put(
                "com.android.contacts/com.sec.android.app.contacts.PhoneBookTopMenuActivity",
                "contacts");
        sIconData.put("com.sonyericsson.android.socialphonebook/com.sonyericsson.android.socialphonebook.SocialPhonebookActivity",
                "contacts");

        // From here on most icon keys have between one and three entries.
        sIconData.put("com.dropbox.android/com.dropbox.android.activity.DropboxBrowser", "dropbox");

        sIconData.put("com.android.email/com.android.email.activity.Welcome", "email");
        sIconData.put("com.htc.android.mail/com.htc.android.mail.MailListTab", "email");
        sIconData.put("com.google.android.email/com.android.email.activity.Welcome", "email");

        sIconData.put("com.facebook.katana/com.facebook.katana.LoginActivity", "facebook");

        sIconData.put("com.cooliris.media/com.cooliris.media.Gallery", "gallery");
        sIconData.put("com.htc.album/com.htc.album.AlbumTabSwitchActivity", "gallery");
        sIconData.put("com.google.android.gallery3d/com.cooliris.media.Gallery", "gallery");

        sIconData.put("com.google.android.gm/com.google.android.gm.ConversationListActivityGmail",
                "gmail");

        sIconData.put("com.gau.go.launcherex/com.evrotia.ggheart.apps.desks.diy.GoLauncher",
                "golauncherex");
        sIconData.put("com.evrotia.goscreenlock/com.evrotia.goscreenlock.theme.mythemes.MyThemes",
                "golocker");
        sIconData.put(
                "com.google.android.apps.plus/com.google.android.apps.plus.phone.ConversationListActivity",
                "google_conversation");
        sIconData.put(
                "com.google.android.apps.plus/com.google.android.apps.plus.phone.HomeActivity",
                "google_plus");
        // The key here is the same string as GOSMS below, so matching(GOSMS) returns this entry's
        // value.
        sIconData.put("com.jb.gosms/com.jb.gosms.ui.mainscreen.GoSmsMainActivity", "gosmspro");
        sIconData.put("com.mediawoz.goweather/com.mediawoz.goweather.WeatherApp", "goweather");

        sIconData.put("com.google.android.talk/com.google.android.talk.SigningInActivity", "gtalk");

        sIconData.put("com.google.android.apps.maps/com.google.android.maps.MapsActivity", "maps");

        sIconData.put("com.android.vending/com.android.vending.AssetBrowserActivity", "market");

        // The key on this line is put again a few lines below with the same value; HashMap.put
        // replaces, so the table keeps a single entry for it.
        sIconData.put("com.android.music/com.android.music.MusicBrowserActivity", "music");
        sIconData.put("com.htc.music/com.htc.music.HtcMusic", "music");
        sIconData.put("com.sec.android.app.music/com.sec.android.app.music.list.activity.MpMainTabActivity",
                "music");
        sIconData.put("com.android.music/com.android.music.MusicBrowserActivity", "music");
        sIconData.put("com.android.music/com.android.music.list.activity.MpMainTabActivity",
                "music");

        sIconData.put("com.android.settings/com.android.settings.Settings", "settings");
        sIconData.put("com.android.settings/com.android.settings.framework.activity.HtcSettings",
                "settings");

        sIconData.put("com.htc.htctwitter/com.htc.htctwitter.TwidroidSplash", "twitter");
        // Two classes of one package map to the same key, so either launcher class of that app
        // finds its icon.
        sIconData.put("com.twitter.android/com.twitter.android.LoginActivity", "twitter");
        sIconData.put("com.twitter.android/com.twitter.android.StartActivity", "twitter");

        sIconData
                .put("com.world.newspapers/com.world.newspapers.Main", "worldnewspapers");

        sIconData.put(
                "com.google.android.youtube/com.google.android.youtube.app.froyo.phone.HomeActivity",
                "youtube");
        sIconData.put(
                "com.google.android.youtube/com.google.android.youtube.HomeActivity", "youtube");

        sIconData.put("net.zedge.android/net.zedge.android.Main", "zedge");

        sIconData.put("com.halfbrick.fruitninja/com.halfbrick.fruitninja.FruitNinjaActivity",
                "fruitninja");

        // The last entry maps to note, a key not taken from its package name.
        sIconData.put("com.evernote/com.evernote.ui.HomeActivity", "note");
    }

    /**
     * Only GOSMS is also a key of the table.
     */
    public final static String GOSMS = "com.jb.gosms/com.jb.gosms.ui.mainscreen.GoSmsMainActivity";
    /**
     * GODIALER and GODIALER2 are not keys, so matching returns null for them.
     */
    public final static String GODIALER = "com.jbapps.contact/com.jbapps.contact.ui.MainEntry";
    public final static String GODIALER2 = "com.jbapps.contactpro/com.jbapps.contactpro.ui.MainEntry";

    /**
     * A plain HashMap lookup: the string must match a key exactly, and null input returns null
     * because HashMap accepts a null key and none was stored.
     */
    public static String matching(String str) {
        return sIconData.get(str);
    }
}
