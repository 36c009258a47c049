/*
 * Result object holding a username and password, both null until their setters are called.
 */
package com.draronia.abbus.types;

import com.draronia.common.types.ResultType;

public class AccountInfo implements ResultType {
    private String username;
    private String password;
    
    public void setUsername(String username) {
        this.username = username;
    }
    
    public void setPassword(String password) {
        this.password = password;
    }
    
    
}
