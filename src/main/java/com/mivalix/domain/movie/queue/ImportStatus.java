/*
 * Lifecycle states of a queue row, stored by name in its STATUS column; every state except NONE
 * has an is-method that tests for that one constant.
 */
package com.mivalix.domain.movie.queue;

public enum ImportStatus {
    
    NONE,

    QUEUED,
    
    IMPORTING,
    
    FAILED,
    
    SUCCESS,
    
    DELETED;

    public boolean isDelete() {
        return this == DELETED;
    }

    public boolean isSuccess() {
        return this == SUCCESS;
    }

    public boolean isQueued() {
        return this == QUEUED;
    }

    public boolean isImporting() {
        return this == IMPORTING;
    }

    public boolean isFailed() {
        return this == FAILED;
    }

}
