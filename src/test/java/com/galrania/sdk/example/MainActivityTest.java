package com.galrania.sdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.sdk.api.GalraNiaSdk;
import com.galrania.sdk.render.StandInAds;
import com.galrania.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The demo app's start: the launcher starts the SDK, shows the result and opens each format. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        GalraNiaSdk.getInstance().destroy();
    }

    @Test
    public void launcherStartsTheSdkThenOpensAndLoadsEachFormat() throws Exception {
        StubServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(7, list.getAdapter().getItemCount());
        assertTrue(StandInAds.await(() -> ExampleSdkInitializer.isReadyForAdLoad(), 15_000));
        assertTrue(StandInAds.await(() -> "start 成功".contentEquals(description(list, 0)), 15_000));

        activity.openEntry(4);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BannerDemoActivity.class.getName(), next.getComponent().getClassName());

        // Interstitial: loaded from the stand-in, then shown in the SDK's own activity.
        activity.openEntry(2);
        assertTrue(StandInAds.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 15_000));
        assertEquals("com.galrania.sdk.api.GalraNiaInterstitialActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static CharSequence description(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(R.id.tvDescription)).getText();
    }
}
