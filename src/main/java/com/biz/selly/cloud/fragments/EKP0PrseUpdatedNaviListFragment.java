package com.biz.selly.cloud.fragments;

/**
 * Navigation beside the tablet article detail opened from the own list's entries whose price changed.
 */
public class EKP0PrseUpdatedNaviListFragment extends WST7NaviListFragment {
}
