/*
 * Builds small text marks over an ad view. A Builder gathers the context, the parent ViewGroup,
 * text size, grid cell, corner radius and margins. Each attach call then makes a new TextView,
 * adds it to that parent with layout params chosen by the parent's type, and returns it.
 * setContext and setParentView have to run before attaching, because attach uses both without a
 * check. Every call adds another view, so calling attachAdSign twice shows two marks.
 */
package com.prilatec.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The "AD" and report marks laid over an ad. The position is a cell of a 3x3 grid numbered 1 to
 * 9 from the top-left, so 7 is the bottom-left corner.
 */
public class AdSimbol {
    private final Builder mBuilder;

    private AdSimbol(Builder builder) {
        mBuilder = builder;
    }

    public View attachAdSign() {
        return attach("AD");
    }

    /** The report mark; callers set its click. */
    public View attachAdReport() {
        return attach("Report");
    }

    private View attach(String text) {
        Context context = mBuilder.context;
        TextView mark = new TextView(context);
        // A fresh generated id per mark, so marks in one parent get distinct ids.
        mark.setId(View.generateViewId());
        mark.setText(text);
        // setTextSize with a bare float takes sp, so the default 12 gives 12 sp text.
        mark.setTextSize(mBuilder.size);
        mark.setTextColor(Color.WHITE);
        // Compact, so that a mark placed 20 dp in beside a 12 sp "AD" does not cover it.
        mark.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        int padding = UITransfer.dpToPx(context, 1);
        mark.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Alpha 160 of 255 gives a black backing at roughly 63% opacity behind the white text.
        background.setColor(Color.argb(160, 0, 0, 0));
        // The radius goes in as pixels, unconverted, unlike the margins, which are in dp.
        background.setCornerRadius(mBuilder.cornerRadius);
        mark.setBackground(background);
        mBuilder.parentView.addView(mark, layoutParams(context));
        // Raises the mark above siblings added before it, such as the ad content, so it draws on
        // top.
        mark.bringToFront();
        return mark;
    }

    private ViewGroup.LayoutParams layoutParams(Context context) {
        // Position p gives column (p-1)%3 and row (p-1)/3. The default 7 gives column 0, row 2,
        // the bottom-left cell, and 5 gives column 1, row 1, the center. Values outside 1 to 9 are
        // not rejected: 10 gives row 3, which each branch below treats like the middle row.
        int column = (mBuilder.position - 1) % 3;
        int row = (mBuilder.position - 1) / 3;
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewGroup.MarginLayoutParams params;
        ViewGroup parent = mBuilder.parentView;
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams relative = new RelativeLayout.LayoutParams(wrap, wrap);
            relative.addRule(column == 0 ? RelativeLayout.ALIGN_PARENT_LEFT : column == 2 ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.CENTER_HORIZONTAL);
            relative.addRule(row == 0 ? RelativeLayout.ALIGN_PARENT_TOP : row == 2 ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.CENTER_VERTICAL);
            params = relative;
        } else if (parent instanceof ConstraintLayout) {
            ConstraintLayout.LayoutParams constraint = new ConstraintLayout.LayoutParams(wrap, wrap);
            int id = ConstraintLayout.LayoutParams.PARENT_ID;
            // A side is pinned only when the column is not the opposite edge, so the middle column
            // pins both sides and ends up centered; rows work the same way.
            if (column != 2) constraint.leftToLeft = id;
            if (column != 0) constraint.rightToRight = id;
            if (row != 2) constraint.topToTop = id;
            if (row != 0) constraint.bottomToBottom = id;
            params = constraint;
        } else {
            // Any other parent gets FrameLayout params, whose gravity takes effect where the
            // parent is a FrameLayout.
            int horizontal = column == 0 ? Gravity.LEFT : column == 2 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
            int vertical = row == 0 ? Gravity.TOP : row == 2 ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL;
            params = new FrameLayout.LayoutParams(wrap, wrap, horizontal | vertical);
        }
        // Margins are kept in dp and converted here; the default 2 dp becomes 4 px at density 2.
        params.setMargins(UITransfer.dpToPx(context, mBuilder.marginLeft), UITransfer.dpToPx(context, mBuilder.marginTop),
                UITransfer.dpToPx(context, mBuilder.marginRight), UITransfer.dpToPx(context, mBuilder.marginBottom));
        return params;
    }

    /**
     * Defaults are 12 sp text, cell 7, square corners and 2 dp on every side; context and parent
     * have no default.
     */
    public static class Builder {
        private Context context;
        private ViewGroup parentView;
        private float size = 12.0f;
        private int position = 7;
        private int cornerRadius = 0;
        private int marginLeft = 2, marginTop = 2, marginRight = 2, marginBottom = 2;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setParentView(ViewGroup parentView) {
            this.parentView = parentView;
            return this;
        }

        /** The text size in sp. */
        public Builder setSize(float size) {
            this.size = size;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        /** Margins in dp. */
        public Builder setMargin(int left, int top, int right, int bottom) {
            marginLeft = left;
            marginTop = top;
            marginRight = right;
            marginBottom = bottom;
            return this;
        }

        public AdSimbol build() {
            return new AdSimbol(this);
        }
    }
}
