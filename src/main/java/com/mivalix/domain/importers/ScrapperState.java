/*
 * Holds one untyped value across calls, and getState casts it to whatever type the caller asks
 * for.
 */
package com.mivalix.domain.importers;

public class ScrapperState {
    private Object mState;
 
    @SuppressWarnings("unchecked")
    public <T> T getState() {
        return (T)mState;
    }

    public <T> void setState( IScrapper aScrapper, T aState ) {
        mState = aState;
    }
}
