package com.biz.selly.cloud.fragments;

/**
 * Navigation beside the tablet article detail opened from the watched products.
 */
public class ABONaviListFragment extends WST7NaviListFragment {
}
