package com.biz.selly.cloud.models;

import com.biz.selly.cloud.beans.PRD;

/**
 * Products (PRD) found by the product search or fetched with their XML.
 */
public class PrdCollectionModel extends EntityListModel<PRD> {
}
