package com.biz.selly.cloud.fragments;

/**
 * Stands in for the host of PRDDetailCommonFragment while none is attached.
 */
class NullFragmentCallbacks implements FragmentCallbacks {
}
