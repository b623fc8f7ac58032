/*
 * Lists the person account states, each with a fixed numeric id from 1 to 8 that Person stores;
 * fromId scans the constants and returns null for any other id.
 */
package com.beldero.platform.user.core.person;

public enum Status  {
    PENDING(1),
    REJECTED(2),
    ACTIVE(3),
    SUSPENDED(4),
    INACTIVE(5),
    LOCKED(6),
    EXPIRED(7),
    UNACTIVATED(8);
    
    private int id;

    private Status(int statusId){
        this.id = statusId; 
    }
    
    public int getId(){
        return this.id;
    }
    
    public static final Status fromId(int id){
        for(Status item : values()){
            if(item.id ==id ){
                return item;
            }
        }
        return null;
    }
}
