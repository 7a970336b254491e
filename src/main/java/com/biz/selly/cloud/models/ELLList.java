package com.biz.selly.cloud.models;

import com.biz.selly.cloud.beans.LIF;

import java.util.Vector;

/**
 * The suppliers (LIF) of the user, in the order the server lists them.
 */
public class ELLList extends Vector<LIF> {
}
