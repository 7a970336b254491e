package com.biz.selly.cloud.models;

import com.biz.selly.cloud.beans.ABO;

/**
 * The watched products (ABOs) of the user.
 */
public class ABOSearchModel extends EntityListModel<ABO> {
}
