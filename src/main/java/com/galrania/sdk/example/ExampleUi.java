/*
 * Small view builders shared by the demo screens: the toolbar, titled cards with a content column,
 * label/value lines, buttons and a callback log. Everything is built in code on the screen's
 * container, so the demo layouts only hold a toolbar and that container.
 */
package com.galrania.sdk.example;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.galrania.sdk.api.GalraNiaError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class ExampleUi {

    private ExampleUi() {
    }

    /**
     * Uses the layout's toolbar as the action bar, titled with the activity's label, with an up
     * arrow that finishes the screen.
     */
    static void setupToolbar(AppCompatActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        activity.setSupportActionBar(toolbar);
        toolbar.setTitle(activity.getTitle());
        if (activity.getSupportActionBar() != null && !activity.isTaskRoot()) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(v -> activity.finish());
        }
    }

    /**
     * Adds a card with a bold title and a grey description to the container. The card holds one
     * vertical LinearLayout; {@link #content} returns it for further lines.
     */
    static MaterialCardView addCard(Context context, LinearLayout container, String title, String description) {
        MaterialCardView card = new MaterialCardView(context);
        card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorCardBackground));
        card.setRadius(dp(context, 12));
        card.setCardElevation(dp(context, 2));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(dp(context, 16), dp(context, 14), dp(context, 16), dp(context, 14));
        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.colorTextPrimary));
        column.addView(tvTitle);
        TextView tvDescription = new TextView(context);
        tvDescription.setText(description);
        tvDescription.setTextColor(ContextCompat.getColor(context, R.color.colorTextSecondary));
        tvDescription.setPadding(0, dp(context, 4), 0, dp(context, 8));
        column.addView(tvDescription);
        card.addView(column);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, dp(context, 12));
        container.addView(card, lp);
        return card;
    }

    static LinearLayout content(MaterialCardView card) {
        return (LinearLayout) card.getChildAt(0);
    }

    /**
     * Adds a "label: value" line and returns the value's TextView, so a screen can update it.
     */
    static TextView addInfoLine(Context context, LinearLayout content, String label, String value) {
        LinearLayout line = new LinearLayout(context);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setPadding(0, dp(context, 3), 0, dp(context, 3));
        TextView tvLabel = new TextView(context);
        tvLabel.setText(label + "：");
        tvLabel.setTextColor(ContextCompat.getColor(context, R.color.colorTextSecondary));
        line.addView(tvLabel);
        TextView tvValue = new TextView(context);
        tvValue.setText(value);
        tvValue.setTextColor(ContextCompat.getColor(context, R.color.colorTextPrimary));
        line.addView(tvValue);
        content.addView(line);
        return tvValue;
    }

    static MaterialButton addButton(Context context, LinearLayout content, String text, View.OnClickListener listener) {
        MaterialButton button = new MaterialButton(context);
        button.setText(text);
        button.setAllCaps(false);
        button.setOnClickListener(listener);
        content.addView(button, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return button;
    }

    static TextView addLogView(Context context, LinearLayout content) {
        TextView log = new TextView(context);
        log.setTypeface(Typeface.MONOSPACE);
        log.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        log.setTextColor(ContextCompat.getColor(context, R.color.colorTextPrimary));
        content.addView(log);
        return log;
    }

    /**
     * Appends one time-stamped line to the log view and to logcat (tag GalraNiaDemo).
     */
    static void appendLog(TextView log, String message) {
        android.util.Log.i("GalraNiaDemo", message);
        if (log != null) {
            String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date()) + "  " + message;
            log.append(log.length() == 0 ? line : "\n" + line);
        }
    }

    static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    static String formatError(GalraNiaError error) {
        return error == null ? "null" : error.getCode() + " " + error.getMessage();
    }
}
