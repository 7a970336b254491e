package com.biz.selly.cloud.fragments;

/**
 * Host of PRDDetailCommonFragment; the page asks nothing of it but to be this kind of host.
 */
public interface FragmentCallbacks {
}
