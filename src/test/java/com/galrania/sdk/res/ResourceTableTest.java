package com.galrania.sdk.res;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The resource APK built by buildtools/ResourceBuild.java: the given R classes' ids are the table's
 * ids, and an AppCompat activity under the app theme inflates layouts and Material widgets.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {

    @Test
    public void givenRIdsMatchTheResourceTable() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int checked = checkR(context, com.galrania.sdk.R.class) + checkR(context, com.galrania.sdk.example.R.class);
        assertTrue(checked > 200);
        assertArrayEquals(new int[] {com.galrania.sdk.R.attr.galraniaShowAdLabel},
                com.galrania.sdk.R.styleable.GalraNiaAdChoiceView);
    }

    private static int checkR(Context context, Class<?> r) throws IllegalAccessException {
        Resources res = context.getResources();
        int n = 0;
        for (Class<?> type : r.getClasses()) {
            if (type.getSimpleName().equals("styleable")) {
                continue;
            }
            for (Field f : type.getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) {
                    continue;
                }
                String name = type.getSimpleName().equals("style") ? f.getName().replace('_', '.') : f.getName();
                assertEquals(type.getSimpleName() + "/" + name, f.getInt(null),
                        res.getIdentifier(name, type.getSimpleName(), context.getPackageName()));
                n++;
            }
        }
        return n;
    }

    public static class ThemedActivity extends AppCompatActivity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            setTheme(com.galrania.sdk.example.R.style.Theme_GalraNiaAndroidSdk);
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            getLayoutInflater().inflate(com.galrania.sdk.example.R.layout.item_entry_card, root, true);
            root.addView(new MaterialButton(this));
            setContentView(root);
        }
    }

    @Test
    public void appThemeInflatesMaterialViewsAndSdkResources() {
        AppCompatActivity activity = Robolectric.buildActivity(ThemedActivity.class).setup().get();
        View title = activity.findViewById(com.galrania.sdk.example.R.id.tvTitle);
        assertNotNull(title);
        assertNotNull(AnimationUtils.loadAnimation(activity, com.galrania.sdk.R.anim.galrania_fade_in_200));
        assertNotNull(activity.getDrawable(com.galrania.sdk.R.drawable.sun_fun_ad_close));
    }
}
