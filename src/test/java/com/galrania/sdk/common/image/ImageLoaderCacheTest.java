package com.galrania.sdk.common.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.galrania.sdk.render.StandInAds;
import com.galrania.stub.StubServer;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * ImageLoader's three levels: memory (decoded bitmaps, keyed by URL, size, config and
 * transformations), disk (raw bytes keyed by URL) and the network (the servers' stand-in), and the
 * round-corner transformation.
 *
 * <p>Conscrypt is off: the stand-in may run in this JVM, and the JDK's own TLS server breaks once
 * Conscrypt is the first security provider.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderCacheTest {

    private static final String ICON = "https://cdn.sdk.example/creatives/icon_128x128.png";

    @BeforeClass
    public static void startStandIn() {
        StubServer.start();
        StubServer.reset();
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static long networkHits(String url) {
        String query = url.substring(url.indexOf('?') + 1);
        return StubServer.creativeHits().stream().filter(r -> r.url.endsWith(query)).count();
    }

    /** Loads through the callback path; the result is the delivered bitmap. */
    private static Bitmap fetch(ImageRequestBuilder request) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        request.fetch(new LoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                result.set(bitmap);
            }

            @Override
            public void onFailed(Exception error) {
                result.set(error);
            }
        });
        assertTrue("load finished", StandInAds.await(() -> result.get() != null, 10000));
        assertTrue(String.valueOf(result.get()), result.get() instanceof Bitmap);
        return (Bitmap) result.get();
    }

    @Test
    public void memoryThenDiskThenNetwork() throws Exception {
        String url = ICON + "?case=levels";

        Bitmap first = fetch(ImageLoader.with(context()).load(url));
        assertEquals(128, first.getWidth());
        assertEquals(1, networkHits(url));
        byte[] stored = new ImageDiskCache(context()).get(url);
        assertNotNull("bytes written to disk under the URL", stored);

        // Same URL, size, config and transformations: the decoded bitmap comes from memory.
        Bitmap second = fetch(ImageLoader.with(context()).load(url));
        assertSame(first, second);
        assertEquals(1, networkHits(url));

        // Memory cleared: the bytes come from disk and are decoded again.
        ImageLoader.getInstance().clearMemoryCache();
        Bitmap third = fetch(ImageLoader.with(context()).load(url));
        assertNotSame(first, third);
        assertEquals(128, third.getWidth());
        assertEquals(1, networkHits(url));

        // A transformation makes another memory entry; the bytes still come from disk.
        Bitmap rounded = fetch(ImageLoader.with(context()).load(url).roundCorners(16f));
        assertNotSame(third, rounded);
        assertEquals(Bitmap.Config.ARGB_8888, rounded.getConfig());
        assertEquals(1, networkHits(url));
        assertSame(rounded, fetch(ImageLoader.with(context()).load(url).roundCorners(16f)));
        assertEquals(1, networkHits(url));
    }

    @Test
    public void intoImageView_tagsTheViewAndSetsTheBitmap_failureShowsErrorImage() throws Exception {
        String url = ICON + "?case=into";
        ImageView view = new ImageView(context());
        ImageLoader.with(context()).load(url).into(view);
        assertEquals(url, view.getTag());
        assertTrue(StandInAds.await(() -> view.getDrawable() instanceof BitmapDrawable, 10000));
        assertEquals(128, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

        int errorRes = com.galrania.sdk.R.drawable.galrania_downloader_icon_placeholder;
        ImageView broken = new ImageView(context());
        ImageLoader.with(context()).load("https://cdn.sdk.example/creatives/missing.png")
                .error(errorRes).into(broken);
        assertTrue(StandInAds.await(() -> broken.getDrawable() != null, 10000));
        assertEquals(errorRes, shadowOf(broken.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void diskCache_keepsBytesPerUrlAcrossInstances() {
        ImageDiskCache cache = new ImageDiskCache(context());
        byte[] bytes = {1, 2, 3, 4};
        cache.put("https://cdn.sdk.example/x.png", bytes);
        assertArrayEquals(bytes, new ImageDiskCache(context()).get("https://cdn.sdk.example/x.png"));
        assertNull(new ImageDiskCache(context()).get("https://cdn.sdk.example/y.png"));
    }

    @Test
    public void memoryCache_putGetClear() {
        MemoryCache cache = new MemoryCache();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        cache.put("k", bitmap);
        assertSame(bitmap, cache.get("k"));
        cache.clear();
        assertNull(cache.get("k"));
    }

    @Test
    public void cacheKey_foldsSizeConfigAndTransformations() {
        assertEquals("u_w100_h200_cDEFAULT", ImageCacheKey.buildKey("u", 100, 200, null, null));
        List<ImageTransformation> t = Collections.singletonList(new RoundCornerTransformation(16f));
        assertEquals("u_w0_h0_cARGB_8888_tround_16.0",
                ImageCacheKey.buildKey("u", 0, 0, Bitmap.Config.ARGB_8888, t));
        assertEquals("", ImageCacheKey.buildKey("", 1, 1, null, t));
        assertEquals(32, ImageCacheKey.hashKey("u").length());
    }

    @Test
    public void roundCorners_clearsTheCornersAndKeepsTheMiddle() {
        Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);

        Bitmap rounded = new RoundCornerTransformation(10f).transform(source);
        assertNotSame(source, rounded);
        assertEquals(40, rounded.getWidth());
        assertEquals(40, rounded.getHeight());
        assertEquals(0, Color.alpha(rounded.getPixel(0, 0)));
        assertEquals(0, Color.alpha(rounded.getPixel(39, 39)));
        assertEquals(Color.RED, rounded.getPixel(20, 20));
        assertEquals(Color.RED, rounded.getPixel(20, 0));

        assertSame(source, new RoundCornerTransformation(0f).transform(source));
        assertEquals("round_10.0", new RoundCornerTransformation(10f).getKey());
    }
}
