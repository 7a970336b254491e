package com.biz.selly.cloud.models;

import com.biz.selly.cloud.beans.ESP;

/**
 * Cached price watches (ESP) of articles.
 */
public class EspCache extends ListModel<ESP> {
}
