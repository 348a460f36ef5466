// Stand-in for HUAWEI HMS Core (no registry serves it): a refused HMS call.
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
