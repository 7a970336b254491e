package com.biz.selly.cloud.fragments;

/**
 * Navigation beside the tablet article detail opened from the search hits.
 */
public class SearchResultNaviListFragment extends WST7NaviListFragment {
}
