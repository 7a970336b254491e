package com.biz.selly.cloud.fragments;

/**
 * Navigation beside the tablet article detail opened from a basket's positions.
 */
public class BSPNaviListFragment extends WST7NaviListFragment {
}
