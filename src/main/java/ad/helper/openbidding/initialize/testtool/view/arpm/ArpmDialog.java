/*
 * Shows one inventory's performance report in a themed dialog. The report holds the impression,
 * eCPM and revenue change percentages with arrows and deltas, the eCPM and revenue totals, a date
 * from getEd, and the decoded inventory, mediation and publisher type codes. The caller must pass
 * the data through setData before the dialog is first shown, because onCreate runs initUI,
 * setEvent and setAll in that order and setAll reads itemData without a null check. initUI binds
 * and tints the views, setEvent wires the clicks, and setAll fills the text.
 */
package ad.helper.openbidding.initialize.testtool.view.arpm;

import ad.helper.openbidding.R;
import ad.helper.openbidding.initialize.testtool.model.arpm.ArpmInventoryData;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ArpmDialog extends Dialog {
    private ArpmInventoryData itemData;
    private Context mContext;
    /**
     * Copied from itemData in setAll and read by the zone id click listener, so it holds a value
     * only once the dialog has been created.
     */
    private String ZONE_ID;

    private ImageView iv_adop_icon;
    private TextView tv_title;
    private ImageView iv_close_icon;

    private LinearLayout layout_inventory_name;
    private TextView tv_inventory_name;
    private TextView tv_inventory_name_desc;

    private LinearLayout layout_imp_ecpm_rev;

    private LinearLayout layout_imp;
    private ImageView iv_arrow_imp;
    private TextView tv_imp_percent;
    private TextView tv_imp_value;

    private LinearLayout layout_ecpm;
    private ImageView iv_arrow_ecpm;
    private TextView tv_ecpm_percent;
    private TextView tv_ecpm_value;

    private LinearLayout layout_rev;
    private ImageView iv_arrow_rev;
    private TextView tv_rev_percent;
    private TextView tv_rev_value;

    private LinearLayout layout_ecpm_rev_info;
    private TextView tv_ecpm_rev_desc_date;
    private LinearLayout layout_date;

    private TextView tv_ecpm_desc;
    private TextView tv_rev_desc;

    private TextView tv_date;

    private LinearLayout layout_admin;
    private LinearLayout layout_zone_id;
    private TextView tv_zone_id;
    private ImageView iv_zone_id_desc;

    private LinearLayout layout_inventory_type;
    private TextView tv_inventroy_type;
    private TextView tv_inventroy_type_desc;

    private LinearLayout layout_mediation_type;
    private TextView tv_mediation_type;
    private TextView tv_mediation_type_desc;

    private LinearLayout layout_publisher_type;
    private TextView tv_publisher_type;
    private TextView tv_publisher_type_desc;

    public ArpmDialog(final Context context) {
        // The TestToolsTheme style is applied at construction, and mContext is kept for starting
        // activities, building alerts and reaching the clipboard.
        super(context, R.style.TestToolsTheme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_arpm);

        initUI();
        setEvent();
        setAll();
    }

    private void initUI() {
        iv_adop_icon = findViewById(R.id.adopIconView);
        tv_title = findViewById(R.id.title);

        iv_close_icon = findViewById(R.id.adopARPMCloseBtn);

        layout_inventory_name = findViewById(R.id.inventoryNameLayout);
        tv_inventory_name = findViewById(R.id.inventoryNameText);
        tv_inventory_name_desc = findViewById(R.id.inventoryNameDesc);

        layout_date = findViewById(R.id.layout_date);
        tv_date = findViewById(R.id.tv_date_value);

        layout_imp_ecpm_rev = findViewById(R.id.impEcpmRevLayout);
        layout_imp = findViewById(R.id.impLayout);
        iv_arrow_imp = findViewById(R.id.iv_arrow_1);
        tv_imp_percent = findViewById(R.id.impPercent);
        tv_imp_value = findViewById(R.id.impValue);

        layout_ecpm = findViewById(R.id.ecpmLayout);
        iv_arrow_ecpm = findViewById(R.id.iv_arrow_2);
        tv_ecpm_percent = findViewById(R.id.ecpmPercent);
        tv_ecpm_value = findViewById(R.id.ecpmValue);

        layout_rev = findViewById(R.id.revLayout);
        iv_arrow_rev = findViewById(R.id.iv_arrow_3);
        tv_rev_percent = findViewById(R.id.revPercent);
        tv_rev_value = findViewById(R.id.revValue);

        layout_ecpm_rev_info = findViewById(R.id.ecpmRevInfo);
        tv_ecpm_desc = findViewById(R.id.tv_desc_1_1);

        tv_ecpm_rev_desc_date = findViewById(R.id.tv_desc_1_2_date);
        tv_rev_desc = findViewById(R.id.tv_desc_1_2);

        layout_admin = findViewById(R.id.adminVertical);

        layout_zone_id = findViewById(R.id.zoneIdLayout);
        tv_zone_id = findViewById(R.id.zoneIdText);
        iv_zone_id_desc = findViewById(R.id.zoneIdDesc);

        layout_inventory_type = findViewById(R.id.inventoryTypeLayout);
        tv_inventroy_type = findViewById(R.id.inventoryTypeText);
        tv_inventroy_type_desc = findViewById(R.id.inventoryTypeDesc);

        layout_mediation_type = findViewById(R.id.mediationTypeLayout);
        tv_mediation_type = findViewById(R.id.mediationTypeText);
        tv_mediation_type_desc = findViewById(R.id.mediationTypeDesc);

        layout_publisher_type = findViewById(R.id.publisherTypeLayout);
        tv_publisher_type = findViewById(R.id.publisherTypeText);
        tv_publisher_type_desc = findViewById(R.id.publisherTypeDesc);



        // color set
        layout_zone_id.getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#563888"), PorterDuff.Mode.SRC_ATOP));
        // SRC_ATOP paints the colour only where the background drawable is already opaque, so each
        // shaped background keeps its outline while taking the new tint.
        layout_imp.getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#875fc0"), PorterDuff.Mode.SRC_ATOP));
        layout_ecpm.getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#7acabd"), PorterDuff.Mode.SRC_ATOP));
        layout_rev.getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#eb4985"), PorterDuff.Mode.SRC_ATOP));

        tv_ecpm_desc.getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#5672c5"), PorterDuff.Mode.SRC_ATOP));
        tv_rev_desc.getBackground().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#5672c5"), PorterDuff.Mode.SRC_ATOP));
    }

    private void setEvent() {

        // Each listener is attached only when its view was found in the inflated layout, so a
        // layout missing one of these ids simply loses that action.
        if(iv_adop_icon != null) {
            iv_adop_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a fixed web page through an ACTION_VIEW intent started from the stored
                    // context.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/label"));
                    mContext.startActivity(intent);
                }
            });
        }

        if(iv_close_icon != null) {
            iv_close_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        if(layout_inventory_name != null) {
            layout_inventory_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(mContext.getString(R.string.title_arpm_alert_title));
                    // The string resource is a format pattern that receives getSd and then getEd,
                    // in that order. itemData is read at click time, so the alert shows whatever
                    // setData last stored.
                    String desc = String.format(mContext.getString(R.string.title_arpm_sub), itemData.getSd(), itemData.getEd());

                    builder.setMessage(desc);
                    // The OK handler is empty because AlertDialog dismisses itself when one of its
                    // buttons is pressed.
                    builder.setPositiveButton(mContext.getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    builder.show();
                }
            });
        }

        if(layout_zone_id != null) {
            layout_zone_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The label zoneId only describes the clip. The copied text is ZONE_ID as set
                    // in setAll, and it replaces whatever the primary clip held before.
                    ClipData clipData = ClipData.newPlainText("zoneId", ZONE_ID);
                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(mContext, "Zone Id Copy Complete.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Stores the data for setAll. Calling it again after the dialog has been created changes what
     * the inventory name alert shows, but not the views already filled, since setAll runs only
     * from onCreate.
     */
    public void setData(ArpmInventoryData data) {
        this.itemData = data;
    }

    private void setAll() {
        ZONE_ID = itemData.getZoneid();

        tv_inventory_name_desc.setText(itemData.getName());
        // setTextSize with a bare float uses scaled pixels, so this 8 sp size follows the user's
        // font scale.
        tv_inventory_name_desc.setTextSize(8.0f);

        // A null or empty value shows a dash instead of the date with its trailing label.
        if(itemData.getEd() != null && itemData.getEd().length() > 0) {
            tv_date.setText(itemData.getEd() + " 기준");
        } else {
            tv_date.setText("-");
        }

        // imp
        int imp = itemData.getImp();
        // The percentage is shown for every value, zero included, while the arrow and the delta
        // text depend on its sign.
        tv_imp_percent.setText(imp + "%");
        String sign = "+";
        // At zero the arrow is hidden and the value text keeps whatever the layout gave it.
        if(imp == 0) {
            iv_arrow_imp.setVisibility(View.GONE);
        } else {
            // A positive change gets an up arrow and a plus prefix. A negative change drops the
            // prefix because %,d already prints the minus sign, so under a comma-grouping locale
            // impvalue 12345 gives +12,345 and -800 gives -800.
            if(imp > 0) {
                iv_arrow_imp.setImageResource(R.drawable.icon_arrow_up);
            } else {
                iv_arrow_imp.setImageResource(R.drawable.icon_arrow_down);
                sign = "";
            }
            tv_imp_value.setText(sign + String.format("%,d", itemData.getImpvalue()));
        }

        // eCPM
        int ecpm = itemData.getEcpm();
        tv_ecpm_percent.setText(ecpm + "%");
        // sign has to be reset here because a negative impression change above left it empty.
        sign = "+";
        if(ecpm == 0) {
            iv_arrow_ecpm.setVisibility(View.GONE);
        } else {
            if(ecpm > 0) {
                iv_arrow_ecpm.setImageResource(R.drawable.icon_arrow_up);
            } else {
                iv_arrow_ecpm.setImageResource(R.drawable.icon_arrow_down);
                sign = "";
            }
            tv_ecpm_value.setText(sign + String.format("%,d", itemData.getEcpmvalue()));
        }

        // REV
        int rev = itemData.getRev();
        tv_rev_percent.setText(rev + "%");
        sign = "+";
        if(rev == 0) {
            iv_arrow_rev.setVisibility(View.GONE);
        } else {
            if(rev > 0) {
                iv_arrow_rev.setImageResource(R.drawable.icon_arrow_up);
            } else {
                iv_arrow_rev.setImageResource(R.drawable.icon_arrow_down);
                sign = "";
            }
            tv_rev_value.setText(sign + String.format("%,d", itemData.getRevvalue()));
        }

        // Keeps the text from the first $ or ₩ onward when that sign appears after the first
        // character, so Total $1,200 becomes $1,200. When neither sign is found past position 0 a
        // dash is shown, and a null or empty total leaves the view untouched.
        String total = itemData.getTotal_ecpm();
        if(total != null && total.length() > 0) {
            // The dollar sign is tested first, so a string holding both signs is cut at the dollar
            // sign even if the won sign comes earlier.
            if(total.indexOf("$") > 0) {
                total = total.substring(total.indexOf("$"), total.length());
            } else if (total.indexOf("₩") > 0) {
                total = total.substring(total.indexOf("₩"), total.length());
            } else {
                total = "-";
            }
            tv_ecpm_desc.setText(total);
        }

        // The revenue total reuses the same variable and the same trimming rules as the eCPM
        // total.
        total = itemData.getTotal_rev();
        if(total != null && total.length() > 0) {
            if(total.indexOf("$") > 0) {
                total = total.substring(total.indexOf("$"), total.length());
            } else if (total.indexOf("₩") > 0) {
                total = total.substring(total.indexOf("₩"), total.length());
            } else {
                total = "-";
            }
            tv_rev_desc.setText(total);
        }

        // Each code is decoded by a String switch, so a null code throws NullPointerException
        // here, while an unknown code shows none.
        tv_inventroy_type_desc.setText(getInventoryType(itemData.getType()));
        tv_mediation_type_desc.setText(getMediationType(itemData.getOptype()));
        tv_publisher_type_desc.setText(getPublilsherType(itemData.getCitier()));
    }


    /**
     * Maps inventory type codes to labels, for example NAW gives Waterfall (NoFrame), and any
     * other code returns none.
     */
    protected String getInventoryType(String type) {
        String name = "none";
        switch (type) {
            case "W":
                name = "Waterfall";
                break;
            case "AW":
                name = "Ad Weight";
                break;
            case "NW":
                name = "Ad Weight (NoFrame)";
                break;
            case "NAW":
                name = "Waterfall (NoFrame)";
                break;
        }

        return name;
    }

    /**
     * A gives Automated, M gives Manual, and anything else gives none.
     */
    protected String getMediationType(String optype) {
        String name = "none";
        switch (optype) {
            case "A":
                name = "Automated";
                break;
            case "M":
                name = "Manual";
                break;
        }

        return name;
    }

    /**
     * D gives Direct, S gives Syndication, and anything else gives none. This method and the two
     * above are protected, so a subclass can override the labels.
     */
    protected String getPublilsherType(String type) {
        String name = "none";

        switch (type) {
            case "D":
                name = "Direct";
                break;
            case "S":
                name = "Syndication";
                break;
        }

        return name;
    }

}
