package com.biz.selly.cloud.fragments;

/**
 * Navigation beside the tablet article detail opened from an own list's entries.
 */
public class EKP0NaviListFragment extends WST7NaviListFragment {
}
