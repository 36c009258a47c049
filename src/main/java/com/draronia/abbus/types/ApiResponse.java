/*
 * Holds a status code and message from an API reply; isSuccess counts status 200 or 0 as success,
 * so 404 fails.
 */
package com.draronia.abbus.types;

import com.draronia.common.types.ResultType;

public class ApiResponse implements ResultType {
    
    private int status;
    private String message;
    public void setStatus(int status) {
        this.status = status;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    
    public boolean isSuccess() {
        return this.status==200 || this.status == 0;
    }    

}
