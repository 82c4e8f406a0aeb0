package com.prilatec.sdk.arpm.model;

/** The ARPM figures handed to an adapter; none are filled in this build. */
public class ARPMEntry {
}
