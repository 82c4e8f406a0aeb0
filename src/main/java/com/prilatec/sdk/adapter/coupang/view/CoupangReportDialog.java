/*
 * Shows a dialog without a title bar that holds two product images, and opens a report page for
 * the image the user taps. The caller passes the activity and the entries, then fills the images
 * through the two setters. openReport uses the tapped image's index into the entries, so the
 * entries need at least two items.
 */
package com.prilatec.sdk.adapter.coupang.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Window;
import android.widget.ImageView;

import com.prilatec.sdk.adapter.coupang.R;
import com.prilatec.sdk.adapter.coupang.model.CoupangEntry;

/**
 * Lets the user pick which of the two products to report; the pick opens its report page.
 */
public class CoupangReportDialog extends Dialog {
    private final Activity mActivity;
    private final CoupangEntry[] mEntries;
    private final ImageView adImageOne;
    private final ImageView adImageTwo;

    public CoupangReportDialog(Activity activity, CoupangEntry[] entries) {
        super(activity);
        mActivity = activity;
        mEntries = entries;
        // Window features must be requested before setContentView adds content, so this order is
        // needed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_coupang_report);
        adImageOne = findViewById(R.id.coupang_report_image_1);
        adImageTwo = findViewById(R.id.coupang_report_image_2);
        adImageOne.setOnClickListener(v -> openReport(0));
        adImageTwo.setOnClickListener(v -> openReport(1));
    }

    public void setAdImageOne(Bitmap bitmap) {
        adImageOne.setImageBitmap(bitmap);
    }

    public void setAdImageTwo(Bitmap bitmap) {
        adImageTwo.setImageBitmap(bitmap);
    }

    private void openReport(int index) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uri.encode keeps characters such as '+', '/' or '=' in product_url inside the product1
        // query value.
        intent.setData(Uri.parse("https://cdn.example/app-report/index.html?product1=" + Uri.encode(mEntries[index].getProduct_url())));
        mActivity.startActivity(intent);
        dismiss();
    }
}
