package com.galrania.sdk.core.click;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.galrania.sdk.R;
import com.galrania.sdk.api.GalraNiaBaseNativeAdData;
import com.galrania.sdk.api.GalraNiaDownloadListener;
import com.galrania.sdk.api.GalraNiaDownloadProgress;
import com.galrania.sdk.api.GalraNiaError;
import com.galrania.sdk.api.GalraNiaSdk;
import com.galrania.sdk.api.GalraNiaSdkConfig;
import com.galrania.sdk.core.AdResponseData;
import com.galrania.sdk.core.click.download.AppDownloadCallback;
import com.galrania.sdk.core.click.download.AppDownloadManager;
import com.galrania.sdk.core.click.download.NativeDownloadCallbackAdapter;
import com.galrania.sdk.core.click.handler.DownloadConfirmInterceptorFactory;
import com.galrania.sdk.core.click.install.GalraNiaApkInstaller;
import com.galrania.sdk.proto.GalraNiaAdRequestProto.AdType;
import com.galrania.sdk.render.StandInAds;
import com.galrania.stub.StubServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * An APK click: the confirm dialog with the advertised app's info, then the download from the
 * stand-in into the download cache and the install Intent through the FileProvider; declining, a
 * failed download and a non-HTTPS URL end it with a failure; the SDK's allowShowNotify switch
 * decides whether the download shows a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {

    private static final String REWARD_SLOT = "1117637398";
    private static final String SELF_RENDER_SLOT = "2849865208";
    private static final String APK_MIME = "application/vnd.android.package-archive";
    private static final String AUTHORITY = "com.galrania.sdk.example.galrania.fileprovider";

    private ActivityController<Activity> controller;
    private Activity activity;
    private ShadowApplication shadowApp;
    private final List<String> events = new ArrayList<>();
    private final List<ClickResult> outcomes = new ArrayList<>();

    private final AppDownloadCallback recorder = new AppDownloadCallback() {
        @Override
        public void onDownloadComplete(String adId, String apkFilePath) {
            events.add("complete:" + apkFilePath);
        }

        @Override
        public void onDownloadFailed(String adId, String error) {
            events.add("failed:" + error);
        }

        @Override
        public void onDownloadProgress(String adId, int progress) {
            events.add("progress:" + progress);
        }

        @Override
        public void onDownloadStarted(String adId) {
            events.add("started");
        }

        @Override
        public void onInstallStarted(String adId) {
            events.add("install");
        }
    };

    @BeforeClass
    public static void startStandIn() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        resetDownloadManager();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        shadowApp = shadowOf(activity.getApplication());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    @After
    public void tearDown() throws Exception {
        resetDownloadManager();
    }

    /**
     * The download manager is a process singleton holding its cache manager, and FileProvider keeps
     * each authority's roots in a static cache; each test has its own app directories, so both
     * start afresh.
     */
    private static void resetDownloadManager() throws Exception {
        Field instance = AppDownloadManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    private AdResponseData rewardApkAd() throws Exception {
        return StandInAds.load(REWARD_SLOT, AdType.AD_TYPE_REWARD_VIDEO, "reward-video-apk");
    }

    private ClickResult clickWithConfirm(AdResponseData ad, AppDownloadCallback callback) {
        ClickContext context = AdClickContextFactory.fromAdResponse(activity, ad, "reward_video", REWARD_SLOT,
                "load-1", null, ClickArea.CTA, ClickContext.CLICK_SOURCE_USER,
                DownloadConfirmInterceptorFactory.create(activity), callback);
        assertEquals(InteractionType.APK_DOWNLOAD, context.getInteractionType());
        return new ClickManager().handleClickWithResult(context, null, (c, r) -> outcomes.add(r));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static byte[] standInApk() throws Exception {
        return Files.readAllBytes(StubServer.stubsDir().resolve("creatives/demo-advertised-app.apk"));
    }

    @Test
    public void confirmDialog_showsTheAppInfo_andDecliningEndsTheClick() throws Exception {
        ClickResult result = clickWithConfirm(rewardApkAd(), recorder);
        assertTrue(result.isPending());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        View root = dialog.findViewById(R.id.ll_download).getRootView();
        assertEquals("Demo Advertised App", text(root, R.id.tv_app_name));
        assertEquals("版本号：1.2.0", text(root, R.id.tv_app_version));
        assertEquals("开发者：GalraNia Demo Studio", text(root, R.id.tv_app_developer));
        assertEquals("备案号：Demo ICP 00000000", text(root, R.id.tv_app_icp));
        assertTrue(root.findViewById(R.id.tv_app_privacy).isEnabled());
        assertTrue(root.findViewById(R.id.tv_app_detail).isEnabled());

        // The privacy and permission links open in the browser.
        root.findViewById(R.id.tv_app_privacy).performClick();
        assertEquals("https://landing.sdk.example/privacy.html", shadowApp.getNextStartedActivity().getDataString());
        root.findViewById(R.id.tv_app_detail).performClick();
        assertEquals("https://landing.sdk.example/permissions.html",
                shadowApp.getNextStartedActivity().getDataString());

        root.findViewById(R.id.tv_give_up).performClick();
        shadowOf(activity.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals(1, outcomes.size());
        assertTrue(outcomes.get(0).isFailure());
        assertEquals("user cancelled download", outcomes.get(0).getMessage());
        assertEquals(-1, DownloadServiceStandIn.onlyRequestId(activity));
        assertTrue(events.isEmpty());
    }

    @Test
    public void confirming_downloadsFromTheStandIn_andStartsTheInstallThroughTheFileProvider() throws Exception {
        assertTrue(clickWithConfirm(rewardApkAd(), recorder).isPending());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_download).performClick();
        shadowOf(activity.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals(1, outcomes.size());
        assertTrue(outcomes.get(0).isSuccess());
        long id = DownloadServiceStandIn.onlyRequestId(activity);
        assertTrue(id >= 0);
        assertEquals("https://cdn.sdk.example/creatives/demo-advertised-app.apk",
                shadowOf(DownloadServiceStandIn.request(activity, id)).getUri().toString());
        assertEquals(List.of("started"), events);

        DownloadServiceStandIn.complete(activity, id);

        File cacheDir = AppDownloadManager.getInstance().getCacheManager().getCacheDirectory();
        assertEquals(4, events.size());
        assertEquals("progress:100", events.get(1));
        assertTrue(events.get(2), events.get(2).startsWith("complete:"));
        File apk = new File(Uri.parse(events.get(2).substring("complete:".length())).getPath());
        assertEquals(cacheDir, apk.getParentFile());
        assertArrayEquals(standInApk(), Files.readAllBytes(apk.toPath()));
        assertEquals("install", events.get(3));

        Intent install = shadowApp.getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK_MIME, install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals(AUTHORITY, install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The external-files-path entry of xml/galrania_file_paths maps the cached file.
        assertEquals("/galrania_downloads/galrania_apk_cache/" + apk.getName(), install.getData().getPath());

        // A second click finds the APK in the cache and installs it again without downloading.
        events.clear();
        assertTrue(clickWithConfirm(rewardApkAd(), recorder).isPending());
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_download).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(List.of("started", "complete:" + apk.getAbsolutePath(), "install"), events);
        assertEquals(id, DownloadServiceStandIn.onlyRequestId(activity));
        assertEquals(APK_MIME, shadowApp.getNextStartedActivity().getType());
    }

    @Test
    public void nativeAdDownload_reachesTheAppsDownloadListener() throws Exception {
        AdResponseData ad = StandInAds.load(SELF_RENDER_SLOT, AdType.AD_TYPE_NATIVE_SELF_RENDER, "sr-video-apk");
        GalraNiaBaseNativeAdData adData = new GalraNiaBaseNativeAdData(ad) {
            @Override
            protected void onDestroy() {
            }
        };
        List<String> heard = new ArrayList<>();
        adData.setDownloadListener(new GalraNiaDownloadListener() {
            @Override
            public void onDownloadStart(GalraNiaBaseNativeAdData data) {
                heard.add("start");
            }

            @Override
            public void onDownloadProgress(GalraNiaBaseNativeAdData data, GalraNiaDownloadProgress progress) {
                heard.add("progress:" + progress.getPercent());
            }

            @Override
            public void onDownloadPaused(GalraNiaBaseNativeAdData data) {
                heard.add("paused");
            }

            @Override
            public void onDownloadComplete(GalraNiaBaseNativeAdData data, String displayPath) {
                heard.add("complete");
            }

            @Override
            public void onDownloadFailed(GalraNiaBaseNativeAdData data, GalraNiaError error) {
                heard.add("failed");
            }

            @Override
            public void onInstallStarted(GalraNiaBaseNativeAdData data) {
                heard.add("install");
            }
        });
        // No interceptor: the download starts with the click.
        ClickContext context = AdClickContextFactory.fromAdResponse(activity, ad, "native", SELF_RENDER_SLOT,
                "load-2", null, ClickArea.CTA, ClickContext.CLICK_SOURCE_USER, null,
                NativeDownloadCallbackAdapter.create(adData));
        assertTrue(new ClickManager().handleClickWithResult(context, null, null).isSuccess());

        DownloadServiceStandIn.complete(activity, DownloadServiceStandIn.onlyRequestId(activity));

        assertEquals(List.of("start", "progress:100", "complete", "install"), heard);
        assertEquals(APK_MIME, shadowApp.getNextStartedActivity().getType());
    }

    @Test
    public void failedDownload_reportsTheFailure_andInstallsNothing() throws Exception {
        ClickContext context = new ClickContext.Builder(activity).setAdId("apk-missing")
                .setInteractionType(InteractionType.APK_DOWNLOAD)
                .setApkUrl("https://cdn.sdk.example/creatives/no-such-app.apk")
                .setDownloadCallback(recorder)
                .build();
        assertTrue(new ClickManager().handleClickWithResult(context, null, null).isSuccess());

        DownloadServiceStandIn.complete(activity, DownloadServiceStandIn.onlyRequestId(activity));

        assertEquals(2, events.size());
        assertEquals("started", events.get(0));
        assertTrue(events.get(1), events.get(1).startsWith("failed:Download failed"));
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void allowShowNotifyOff_hidesTheDownloadNotification() throws Exception {
        GalraNiaSdk.getInstance().init(activity.getApplication(),
                new GalraNiaSdkConfig.Builder("YOUR_APP_ID", "YOUR_APP_KEY").setAllowShowNotify(false).build());
        try {
            ClickContext context = new ClickContext.Builder(activity).setAdId("apk-quiet")
                    .setInteractionType(InteractionType.APK_DOWNLOAD)
                    .setApkUrl("https://cdn.sdk.example/creatives/demo-advertised-app.apk")
                    .setDownloadCallback(recorder)
                    .build();
            assertTrue(new ClickManager().handleClickWithResult(context, null, null).isSuccess());
            long id = DownloadServiceStandIn.onlyRequestId(activity);
            assertEquals(DownloadManager.Request.VISIBILITY_HIDDEN,
                    shadowOf(DownloadServiceStandIn.request(activity, id)).getNotificationVisibility());
        } finally {
            GalraNiaSdk.getInstance().destroy();
        }
    }

    @Test
    public void plainHttpApkUrl_isRefusedBeforeAnyDownload() {
        ClickContext context = new ClickContext.Builder(activity).setAdId("apk-http")
                .setInteractionType(InteractionType.APK_DOWNLOAD)
                .setApkUrl("http://cdn.sdk.example/creatives/demo-advertised-app.apk")
                .setDownloadCallback(recorder)
                .build();
        ClickResult result = new ClickManager().handleClickWithResult(context, null, null);

        assertTrue(result.isFailure());
        assertEquals(List.of("failed:Invalid APK URL scheme, HTTPS required"), events);
        assertEquals(-1, DownloadServiceStandIn.onlyRequestId(activity));
    }

    @Test
    public void withoutInstallPermission_theSettingsOpen_andTheInstallFollowsOnReturn() throws Exception {
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        AppDownloadManager.getInstance().init(activity);
        File apk = new File(AppDownloadManager.getInstance().getCacheManager().getCacheDirectory(), "waiting.apk");
        Files.write(apk.toPath(), standInApk());
        List<String> installEvents = new ArrayList<>();

        GalraNiaApkInstaller.InstallResult result = GalraNiaApkInstaller.install(activity, apk,
                new GalraNiaApkInstaller.InstallCallback() {
                    @Override
                    public void onInstallStarted() {
                        installEvents.add("install");
                    }

                    @Override
                    public void onInstallFailed(Exception error) {
                        installEvents.add("failed:" + error.getMessage());
                    }
                });

        assertEquals(GalraNiaApkInstaller.InstallResult.PERMISSION_SETTINGS_STARTED, result);
        Intent settings = shadowApp.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.galrania.sdk.example", settings.getDataString());
        assertTrue(installEvents.isEmpty());

        // The user allows installs and comes back.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        controller.pause().resume();

        assertEquals(List.of("install"), installEvents);
        Intent install = shadowApp.getNextStartedActivity();
        assertEquals(APK_MIME, install.getType());
        assertEquals("/galrania_downloads/galrania_apk_cache/waiting.apk", install.getData().getPath());
    }
}
