package com.biz.selly.cloud.models;

import com.biz.selly.cloud.beans.WST;

/**
 * Articles of the selected goods group.
 */
public class WST4WGRSearchModel extends EntityListModel<WST> {
}
