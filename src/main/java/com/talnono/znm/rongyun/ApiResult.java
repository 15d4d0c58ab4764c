package com.talnono.znm.rongyun;

import java.io.Serializable;

/**
 * The result part of a User response; no screen reads into it.
 */
public class ApiResult implements Serializable {
}
