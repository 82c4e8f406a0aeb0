package com.prilatec.sdk.arpm;

/** The ARPM label of an ad view; no label is drawn in this build. */
public class ARPMLabel {
}
