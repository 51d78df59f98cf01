/*
 * Clickable text span that starts the given Intent from the stored Context and draws the link
 * underlined, either in a set colour or in the paint's default link colour.
 */
package com.alvinix.batteryprotector.ui.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class LinkSpan extends ClickableSpan {

    private Context context;

    private Intent intent;

    /**
     * -1 marks that no colour was chosen, so updateDrawState falls back to ds.linkColor.
     */
    int color = -1;

    public LinkSpan(Context ctx, Intent it) {
        this.context = ctx;
        this.intent = it;
    }

    @Override
    public void onClick(View widget) {
        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (color == -1) {
            ds.setColor(ds.linkColor);
        } else {
            ds.setColor(color);
        }
        ds.setUnderlineText(true); // 设置下划线

    }
}
