/*
 * Shows a native ad inside this FrameLayout by trying a list of ad entries in turn, one network
 * adapter per entry, and falling back to a built-in house ad when none loads. load() inflates the
 * publisher's detail layout, reads the advertising ID on an IO thread, then parses the placement's
 * entries on the main thread and hands the first one to callAdNetwork. callAdNetwork first picks
 * an entry by weight, then creates the adapter by reflection with this module, the entry and the
 * publisher's views. The adapter receives this module, and loadSuccess or loadFailed moves the
 * shared index nFailCount on. setAdInfo and setViewForInteraction must be called before load,
 * since both mAdinfo and the stored view IDs are read there.
 */
package com.prilatec.sdk.nativead;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdWeight;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.DataParsingTask;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.Reflection;
import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.AdapterUtil;
import com.prilatec.sdk.arpm.ARPMLabel;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * The module itself is the view the publisher places; the ad layout is attached as a child only
 * once an ad or the house ad is ready.
 */
public class NativeAdModule extends FrameLayout {

    /**
     * (Variable) Important Declaration
     */
    // Bidmad
    private NativeAdBidmad AdNetworkAdapter = null;
    /**
     * Public and never assigned in this class, so it keeps whatever outside code sets.
     */
    public ARPMLabel mArpmLabel;
    protected String directNo;
    /**
     * Passed unchanged as the last constructor argument to each adapter; this class never assigns
     * it, so it stays null unless set from elsewhere.
     */
    protected ARPMEntry labelInfo;
    /**
     * The entry currently in use; it starts as the placement entry from setAdInfo and is replaced
     * by list entries as the waterfall advances.
     */
    protected AdEntry mAdinfo;
    protected List<AdEntry> mAdList; //현재 지면에 요청되는 전체 AD 리스트가 담기는 LIST
    /**
     * Index into mAdList of the entry being tried; reset to 0 when a load starts, after a success
     * and after the list is exhausted.
     */
    int nFailCount = 0;

    // Deviceinfo
    private DeviceInfo info = null;
    /**
     * Null when a plain non-Activity Context was passed to a Context constructor, so
     * getCurrentActivity can return null.
     */
    private Activity mActivity;
    private Context mContext;
    /**
     * Set by onEnded and consumed by onPause, which then reloads instead of pausing the adapter.
     */
    private boolean isEnded = false;

    /* Constructor */
    public NativeAdModule(Context con) {
        super(con);
        mContext = con;
        if (con instanceof Activity) {
            mActivity = (Activity) con;
        }
        initUI();
    }

    public NativeAdModule(Context con, AttributeSet attrs) {
        super(con, attrs);
        mContext = con;
        if (con instanceof Activity) {
            mActivity = (Activity) con;
        }
        initUI();
    }

    /**
     * Unlike the Context constructors, this keeps the application context in mContext, so the
     * container layout and DeviceInfo are built from it while the view itself uses the Activity.
     */
    public NativeAdModule(Activity con) {
        super(con);
        mActivity = con;
        mContext = mActivity.getApplicationContext();
        initUI();
    }

    public NativeAdModule(Activity con, AttributeSet attrs) {
        super(con, attrs);
        mActivity = con;
        mContext = mActivity.getApplicationContext();
        initUI();
    }

    /**
     * Must precede setObhVersion and load, which both dereference mAdinfo.
     */
    public void setAdInfo(String zoneId) {
        // set adinfo
        mAdinfo = new AdEntry(zoneId);
        directNo = mAdinfo.getDirectNo();
    }

    public void setObhVersion(String obhVer) {
        mAdinfo.setObhversion(obhVer);
    }

    public void setNativeListener(NativeListener listener) {
        this.mListener = listener;
    }

    NativeListener mListener = null;

    /**
     * Bidmad AD Method.
     */
    private FrameLayout mContainerLayout;

    protected void initUI() {
        try {
            // Starts hidden so nothing shows until loadSuccess or loadHouseAd makes it visible.
            mContainerLayout = new FrameLayout(mContext);

            mContainerLayout.setVisibility(View.INVISIBLE);

            // The country read from this info is later upper-cased into mAdinfo before parsing.
            info = new DeviceInfo(mContext);
            info.getDeviceInfo();
        } catch (Exception e) {
            LogUtil.write_Log("", "Bidmad BaseNativeAd initUI error : " + e.toString());
        }
    }

    /**
     * Each call restarts the whole waterfall from index 0 and re-inflates the detail layout, so
     * onResume gets a fresh layout and fresh view references every time.
     */
    public void load() {
        nFailCount = 0;
        createDetailView();
        //Bidmad Load Call
        new AdidTask(this).execute();
    }

    /**
     * Receives this module as layout but reads the ad state straight from the outer instance.
     */
    class AdidTask {
        Disposable backgroundTask;
        final Object layout;

        public AdidTask(Object layout) {
            this.layout = layout;
        }


        protected void execute() {
            // The callable never throws outward: a failed ID lookup yields an empty string, so the
            // success branch always runs with either the ID or "".
            backgroundTask = Observable.fromCallable(() -> {

                        String adidString = "";

                        try {
                            adidString = Common.getADID(getContext());

                        } catch (Exception e) {
                            LogUtil.write_Log("", "ARPMLabel Adid Check Fail : " + e.getMessage());

                        }

                        return adidString;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result -> {

                                // Runs on the main thread because of observeOn, so the parsing
                                // callbacks below can touch views.
                                mAdinfo.setCountry(info.getCountry().toUpperCase());

                                // Data Parsing
                                DataParsingTask dataParsingTask = new DataParsingTask(ADS.ADTYPE.TYPE_NATIVE.getName(), mAdinfo, getContext(), new DataParsingTask.DataParsingTaskCallback() {
                                    @Override
                                    public void complete(List<AdEntry> adList) {
                                        mAdList = adList;
                                        // nFailCount is 0 here because load reset it, so the first
                                        // parsed entry is taken before callAdNetwork replaces it
                                        // by weight.
                                        mAdinfo = mAdList.get(nFailCount);
                                        removeNativeAdView();
                                        String nAdType = mAdinfo.getAdtype();
                                        callAdNetwork(nAdType);
                                    }

                                    @Override
                                    public void fail() {
                                        LogUtil.write_Log("", "Native Ad Data Parsing Failed");
                                        // A non-zero house main image resource ID is what turns on
                                        // the house-ad fallback; with 0 the listener gets error
                                        // 113 instead.
                                        if (iHouseMainImage != 0) {
                                            // 기본 이미지가 존재하면 기본 이미지 보여줌
                                            LogUtil.write_Log("", "Native Load AD loadHouseAd");
                                            loadHouseAd();
                                            LogUtil.write_Log("", "Native Load AD loadHouseAd Success");
                                            if (mListener != null) {

                                                mListener.onLoadAd();
                                            }
                                        } else {
                                            if (mListener != null) {

                                                mListener.onLoadFailAd(new BMAdError(113).printMsg(null, "Native Ad Data Parsing Failed"));
                                            }
                                        }
                                    }
                                });
                                dataParsingTask.start();

                                // fromCallable emits a single value, so the subscription is
                                // disposed once that value has started the parsing.
                                backgroundTask.dispose();
                            }
                            , error -> {
                                LogUtil.write_Log("", "AdidLogApiTask subscribe onError : " + error.toString());
                                new BMAdError(113).printMsg(null, error.getMessage());
                            }
                    );

        }

    }

    /**
     * Returns false when any of the icon, body, title or action views was not found in the
     * inflated layout; the main image view is not checked.
     */
    private boolean checkRequiredView() {
        boolean ret = true;
        try {

            if (getIconImage() == null)
                throw new Exception("You inputted an invalid IconView ID. Please check setViewForInteraction.");
            if (getBodyText() == null)
                throw new Exception("You inputted an invalid BodyText ID. Please check setViewForInteraction.");
            if (getTitleText() == null)
                throw new Exception("You inputted an invalid TitleText ID. Please check setViewForInteraction.");
            if (getAdCallToAction() == null)
                throw new Exception("You inputted an invalid Action Button ID. Please check setViewForInteraction.");

        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Tries the entry at the current index and only then advances it, whereas loadFailed advances
     * first.
     */
    protected void loadBiddingFailed(String failType) {
        removeNativeAdView();

        if (nFailCount < mAdList.size()) {

            mAdinfo = mAdList.get(nFailCount);
            String nAdType = mAdinfo.getAdtype();

            callAdNetwork(nAdType);
            nFailCount++;

        } else {

            // The list is exhausted: show the house ad if a main image was set, otherwise report
            // error 102, then reset the index for the next load.
            if (iHouseMainImage != 0) {
                // 기본 이미지가 존재하면 기본 이미지 보여줌
                loadHouseAd();
                if (mListener != null) {
                    mListener.onLoadAd();
                }
            } else {
                if (mListener != null) {
                    mListener.onLoadFailAd(new BMAdError(102));
                }
            }
            nFailCount = 0;
        }
    }

    /**
     * Resets the index so a later failure starts counting from the first entry again.
     */
    public void loadSuccess() {
        nFailCount = 0;
        // Adding mContainerLayout again would throw because a view can have only one parent, which
        // is why every attempt first calls removeNativeAdView.
        addView(mContainerLayout);
        mContainerLayout.setVisibility(View.VISIBLE);

        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_NATIVE.getName(), ADS.LOGTYPE.TYPE_LOAD.getName(), mAdinfo);  // send log

        if (mListener != null) {
            mListener.onLoadAd();
        }
    }


    /**
     * Advances to the next entry and retries. For example, with three entries, failures at index 0
     * and 1 try indexes 1 and 2; a third failure makes nFailCount 3, which is not below 3, so the
     * house ad or error 111 follows.
     */
    public void loadFailed(String failType) {
        nFailCount++; // AdNetwork fail count add
        removeNativeAdView();
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_NATIVE.getName(), failType, mAdinfo);  // send log

        if (nFailCount < mAdList.size()) {

            mAdinfo = mAdList.get(nFailCount);
            String nAdType = mAdinfo.getAdtype();

            callAdNetwork(nAdType);

        } else {
            // Logged once when every entry failed, before the house ad or failure is reported.
            ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_NATIVE.getName(), ADS.LOGTYPE.TYPE_NOSHOW.getName(), mAdinfo);  // send log

            if (iHouseMainImage != 0) {
                // 기본 이미지가 존재하면 기본 이미지 보여줌
                loadHouseAd();
                if (mListener != null) {
                    // The house log is sent only when a listener is set, because it sits inside
                    // the listener check.
                    ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_NATIVE.getName(), ADS.LOGTYPE.TYPE_HOUSE.getName(), mAdinfo);  // send log
                    mListener.onLoadAd();
                }
            } else {
                if (mListener != null) {
                    mListener.onLoadFailAd(new BMAdError(111).printMsg());
                }
            }
            nFailCount = 0;
        }
    }

    /**
     * The ad type argument is not used; the click is logged against the current mAdinfo.
     */
    public void onClicked(String whatAdType) {
        ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_NATIVE.getName(), ADS.LOGTYPE.TYPE_CLICK.getName(), mAdinfo);  // send log
        if (mListener != null) {
            mListener.onClickAd();
        }
    }

    public void onEnded() {
        isEnded = true;
    }

    /**
     * Empty here; it does nothing unless overridden.
     */
    protected void loadClose() {
    }

    /**
     * With nFailCount 0 the entry is chosen by AdWeight instead of nAdType, and the index jumps to
     * that entry's weight order, so a later failure continues after it.
     */
    final void callAdNetwork(String nAdType) {
        try {
            if (nFailCount < 1) {

                //AdWeight apply
                AdWeight adWeight = new AdWeight(mContext, mAdList, ADS.ADTYPE.TYPE_NATIVE.getName());
                // applyWeight receives 0 as its second argument.
                AdEntry weightEntry = adWeight.applyWeight(mAdinfo, 0);
                LogUtil.write_Log("AdWeight", "getOrder : " + mAdinfo.getOrder());

                //weightEntry is null > no entry selected by weight
                if (weightEntry == null) {
                    // No weighted pick: point at the last entry so the loadFailed call below
                    // pushes the index to the list size. For example, with three entries it is set
                    // to 2, loadFailed makes it 3 and the exhausted branch runs.
                    nFailCount = (mAdList.size() - 1);
                    mAdinfo = mAdList.get(nFailCount);

                    new BMAdError(114).printMsg();

                    loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                    return;
                } else {
                    LogUtil.write_Log("AdWeight", "weightEntry getOrder : " + weightEntry.getOrder());
                    nFailCount = weightEntry.getWeightorder();
                    mAdinfo = weightEntry;
                    nAdType = weightEntry.getAdtype();
                }

            } else {
                // The request log is sent only for retries; the first, weighted attempt sends none
                // here.
                ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_NATIVE.getName(), ADS.LOGTYPE.TYPE_REQ.getName(), mAdinfo);  // send log
            }

            // Restores the button in case an earlier attempt or adapter hid it.
            if (getAdCallToAction() != null)  // if add button
                getAdCallToAction().setVisibility(View.VISIBLE);        // set visible

            // Reflection AdNetwork
            String adNetworkPath = AdapterUtil.getAdNetworkPath(ReflectionFactor.AdTypeName.NATIVEAD.VALUE, nAdType);
            // The adapter class is looked up from the native ad type and the entry's ad type, and
            // must have a constructor taking exactly these nine parameter types in this order.
            AdNetworkAdapter = new Reflection<NativeAdBidmad>().createInstance(Reflection.getConstructor(adNetworkPath, NativeAdModule.class, AdEntry.class, ViewGroup.class, ImageView.class, TextView.class, TextView.class, ImageView.class, Button.class, ARPMEntry.class), this, mAdinfo, getNativeAdContainer(), getIconImage(), getTitleText(), getBodyText(), getMainImage(), getAdCallToAction(), labelInfo);


            // A class that cannot be built leaves the adapter null, which is turned into an
            // exception so the catch below moves on to the next entry.
            if (AdNetworkAdapter == null) {
                throw new Exception(adNetworkPath + " is not supported!!");
            } else {
                AdNetworkAdapter.loadAd();
            }
        } catch (Exception e) {
            // Any exception in this method, including one thrown from loadAd, is reported as error
            // 115 and handled as a network failure.
            BMAdError error = new BMAdError(115);
            error.printMsg(null, e.getMessage());
            loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
    }

    /**
     * Clears both this view and the container so the container and detail layout can be added
     * again without already having a parent.
     */
    final void removeNativeAdView() {
        removeAllViews();
        mContainerLayout.removeAllViews();
    }

    /**
     * After onEnded, pausing reloads a new ad instead; otherwise the current adapter is paused and
     * destroyed.
     */
    public void onPause() {
        if(getContext() != null) {
            if (isEnded) {
                isEnded = false;
                load();
            } else {
                if (AdNetworkAdapter != null) {
                    AdNetworkAdapter.onPause();
                    AdNetworkAdapter.onDestroy();
                }
            }
        }
    }

    /**
     * Every resume starts a full new load, not just a resume of the current adapter.
     */
    public void onResume() {
        if(getContext() != null) {
            load();
        }
    }

    /**
     * [Native Ad View & Listener Part]
     * - You must use this part
     */

    //[NativeAd UI]
    private View mDetailLayout;
    /**
     * A layout resource ID, inflated on each load by createDetailView.
     */
    private int mDetailLayoutID;
    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mBodyView;
    private ImageView mMainImageView;
    private Button mAdCallToAction;

    private int mMainImageID;
    private int mTitleID;
    private int mIconID;
    private int mTextID;
    private int mActionID;

    /**
     * Only stores the IDs; nothing is inflated until load calls createDetailView, so calling this
     * after load has no effect until the next load.
     */
    public void setViewForInteraction(int detailLayoutID, int mainImageViewID, int iconViewID, int textID, int titleID, int actionID) {

        try {
            this.mDetailLayoutID = detailLayoutID;
            this.setMainImageID(mainImageViewID);
            this.setIconID(iconViewID);
            this.setTextID(textID);
            this.setTitleID(titleID);
            this.setActionID(actionID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An ID missing from the layout leaves that view reference null instead of failing;
     * checkRequiredView and the null checks in loadHouseAd rely on this.
     */
    private void createDetailView() {

        try {
            // Inflating with a null parent means the root's layout parameters from the XML are not
            // applied.
            View detailLayout = LayoutInflater.from(getContext()).inflate(getDetailLayoutID(), null);

            mDetailLayout = detailLayout;

            ImageView mainImageView = detailLayout.findViewById(getMainImageID());
            ImageView iconView = detailLayout.findViewById(getIconID());
            TextView textView = detailLayout.findViewById(getTextID());
            TextView titleView = detailLayout.findViewById(getTitleID());
            Button actionButton = detailLayout.findViewById(getActionID());

            setMainImage(mainImageView);
            setIconImage(iconView);
            setBodyText(textView);
            setTitleText(titleView);
            setAdCallToAction(actionButton);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMainImageID(int mainImageID) {
        this.mMainImageID = mainImageID;
    }

    private void setTitleID(int titleID) {
        this.mTitleID = titleID;
    }

    private void setTextID(int textID) {
        this.mTextID = textID;
    }

    private void setIconID(int iconID) {
        this.mIconID = iconID;
    }

    private void setActionID(int actionID) {
        this.mActionID = actionID;
    }

    private int getMainImageID() {
        return mMainImageID;
    }

    private int getTitleID() {
        return mTitleID;
    }

    private int getTextID() {
        return mTextID;
    }

    private int getIconID() {
        return mIconID;
    }

    private int getActionID() {
        return mActionID;
    }

    /**
     * Null until createDetailView has inflated the layout successfully.
     */
    public View getNativeAdInnerContainer() {
        return this.mDetailLayout;
    }

    public FrameLayout getNativeAdContainer() {
        return this.mContainerLayout;
    }

    public int getDetailLayoutID() {
        return this.mDetailLayoutID;
    }

    public Activity getCurrentActivity() {
        return this.mActivity;
    }

    //[Setter & Getter]
    public void setIconImage(ImageView iconImage) {
        mIconView = iconImage;
    }

    public ImageView getIconImage() {
        return mIconView;
    }

    public void setTitleText(TextView titleText) {
        mTitleView = titleText;
    }

    public TextView getTitleText() {
        return mTitleView;
    }

    public void setBodyText(TextView bodyText) {
        mBodyView = bodyText;
    }

    public TextView getBodyText() {
        return mBodyView;
    }

    public void setMainImage(ImageView mainImage) {
        mMainImageView = mainImage;
    }

    public ImageView getMainImage() {
        return mMainImageView;
    }

    public void setAdCallToAction(Button adCallToAction) {
        mAdCallToAction = adCallToAction;
    }

    public Button getAdCallToAction() {
        return mAdCallToAction;
    }

    /**
     * [You can house ad by Using This Part]
     */
    private String sHouseTitleText;
    private String sHouseBodyText;
    private int iHouseIconImage;
    /**
     * Package-visible because the parsing callback and the failure paths test it against 0 to
     * decide between the house ad and an error.
     */
    int iHouseMainImage;
    private String sHouseButtonText;

    public void setHouseTitleText(String houseTitleText) {
        sHouseTitleText = houseTitleText;
    }

    public String getHouseTitleText() {
        return sHouseTitleText;
    }

    public void setHouseBodyText(String houseBodyText) {
        sHouseBodyText = houseBodyText;
    }

    public String getHouseBodyText() {
        return sHouseBodyText;
    }

    public void setHouseIconImage(int houseIconImage) {
        iHouseIconImage = houseIconImage;
    }

    public int getHouseIconImage() {
        return iHouseIconImage;
    }

    public void setHouseMainImage(int houseMainImage) {
        iHouseMainImage = houseMainImage;
    }

    public int getHouseMainImage() {
        return iHouseMainImage;
    }

    public void setHouseAdCallToActionText(String houseButtonText) {
        sHouseButtonText = houseButtonText;
    }

    public String getHouseAdCallToActionText() {
        return sHouseButtonText;
    }

    /**
     * Title and body are set only when both the view and the house text are non-null, while the
     * button text is set even if it is null. The layout is shown the way loadSuccess shows a
     * network's ad.
     */
    public void loadHouseAd() {
        LogUtil.write_Log("", "loadHouseAd : " + getHouseTitleText());
        // Clearing first lets the house ad replace a partly shown network ad and keeps the
        // container from being added twice.
        removeNativeAdView();

        if (getTitleText() != null) {
            if (getHouseTitleText() != null) {
                getTitleText().setText(getHouseTitleText());
            }
        }

        if (getBodyText() != null) {
            if (getHouseBodyText() != null) {
                getBodyText().setText(getHouseBodyText());
            }
        }

        // The icon is always replaced when the view exists, even if no house icon was set and the
        // resource ID is 0.
        if (getIconImage() != null) {
            ImageView houseIcon = getIconImage();
            houseIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            houseIcon.setImageResource(getHouseIconImage());
        }

        if (getMainImage() != null) {
            ImageView houseMain = getMainImage();
            houseMain.setAdjustViewBounds(false);
            houseMain.setScaleType(ImageView.ScaleType.FIT_XY);
            houseMain.setImageResource(getHouseMainImage());
        }

        LogUtil.write_Log("", "getAdCallToAction() : " + getAdCallToAction());
        if (getAdCallToAction() != null) {
            getAdCallToAction().setText(getHouseAdCallToActionText());
            getAdCallToAction().setVisibility(View.VISIBLE);
        }

        // Without an inflated detail layout nothing is attached or shown, although the callers
        // still report a successful load.
        if (getNativeAdInnerContainer() != null) {
            mContainerLayout.addView(getNativeAdInnerContainer());
            addView(mContainerLayout);
            mContainerLayout.setVisibility(View.VISIBLE);
        }
    }

}
