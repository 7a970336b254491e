package com.biz.selly.cloud.fragments;

/**
 * Navigation beside the tablet article detail opened from a shopping list's entries.
 */
public class EKPNaviListFragment extends WST7NaviListFragment {
}
